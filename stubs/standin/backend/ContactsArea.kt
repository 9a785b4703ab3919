// Stand-in back end (see BackendServer.kt): the contacts directory and each user's own contact list with
// its statuses (CONTACT, FAVORITE, VIP, BLOCKED). Requests follow the app's callers: ContactInfoManager.
// searchContacts (GET <api>/contacts?includeFields=true[&query=]), ContactInfoApiService (GET
// <api>/contacts/{id}?includeFields=true), ContactSearchManager (GET <api>/contacts/search[?query=]), ContactsManager.addContact, ContactPhotoSubscriber (body
// "add") and the status updates (PUT <api>/contacts/{id}, optional body {"contactStatus": ...}), removal (DELETE <api>/contacts/{id}), and
// AddEditPrivateContact (POST <api>/contacts/{own address}/private: a new private contact). The directory
// service (JWT, "Authorization: Bearer"): DirectoryContactsRepositoryImpl (GET <scp>/v2/directory/sources/
// {the user's DirectorySourceId}/contacts/{id}) and DirectoryContactsManager (GET <scp>/v2/directory/contacts/
// search?filter=: the first match); both answer one ContactDto. Contact pictures (ContactInfoManager.ContactImageUris:
// GET <api>/{id}/image) and the user's CardDAV address-book settings (<scp>/v2/addressbook/settings: ContactsSyncUtil
// reads them with the ticket, AddressBookManager stores them with the JWT).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object ContactsArea {

    /** The directory: contact id -> contact (ContactDTO fields). */
    fun directory(server: BackendServer) = server.stateOf("contacts.directory") { ConcurrentHashMap<String, JSONObject>() }

    /** Each user's list: user id -> (contact id -> status). */
    private fun lists(server: BackendServer) =
        server.stateOf("contacts.lists") { ConcurrentHashMap<String, ConcurrentHashMap<String, String>>() }

    fun listOf(server: BackendServer, userId: String): ConcurrentHashMap<String, String> =
        lists(server).getOrPut(userId) { ConcurrentHashMap() }

    /** Contact pictures: contact id -> PNG. */
    private fun images(server: BackendServer) = server.stateOf("contacts.images") { ConcurrentHashMap<String, ByteArray>() }

    /** Sets a contact's picture; its "image" (the picture's version) counts up. */
    fun setImage(server: BackendServer, id: String, png: ByteArray) {
        images(server)[id] = png
        directory(server).getValue(id).let { it.put("image", it.optInt("image") + 1) }
    }

    /** Each user's CardDAV address-book settings (AddressBookSettings fields). */
    fun addressBook(server: BackendServer, user: AuthArea.User): JSONObject =
        server.stateOf("contacts.addressbook") { ConcurrentHashMap<String, JSONObject>() }.getOrPut(user.userId) {
            JSONObject().put("orgId", 1).put("username", user.address).put("syncConfigType", "OFF")
        }

    /** Adds a directory contact; with [status], also to [owner]'s list. */
    fun addContact(
        server: BackendServer, id: String, firstname: String, lastname: String, number: String,
        owner: String? = null, status: String? = null,
    ): JSONObject {
        val contact = JSONObject().put("id", id).put("contactEntryId", id).put("firstname", firstname)
            .put("lastname", lastname).put("preferredNumber", number).put("type", "directory")
            .put("phonenumbers", JSONArray().put(JSONObject().put("number", number).put("type", "work")))
        directory(server)[id] = contact
        if (owner != null && status != null) listOf(server, owner)[id] = status
        return contact
    }

    private fun view(contact: JSONObject, list: Map<String, String>): JSONObject {
        val copy = JSONObject(contact.toString())
        val status = list[copy.getString("id")]
        copy.put("inlist", status != null)
        if (!copy.has("displayName")) copy.put("displayName", "${copy.optString("firstname")} ${copy.optString("lastname")}".trim())
        if (status != null) copy.put("contactStatus", status)
        return copy
    }

    private fun matches(contact: JSONObject, query: String): Boolean =
        listOf("firstname", "lastname", "preferredNumber").any { contact.optString(it).contains(query, ignoreCase = true) }

    private fun json(body: JSONObject, status: Int = 200) = BackendServer.Response(status, body.toString())

    private val unauthorized = BackendServer.Response(401, "{\"error\":\"no valid ticket\"}")
    private val notFound = BackendServer.Response(404, "{\"error\":\"no such contact\"}")

    /** A directory contact as the directory service sends it (ContactDto fields); private contacts are not in it. */
    private fun directoryView(contact: JSONObject?): BackendServer.Response {
        if (contact == null || contact.optString("type") == "PERSONAL") return notFound
        val dto = JSONObject().put("id", contact.getString("id")).put("type", contact.optString("type"))
            .put("label", "${contact.optString("firstname")} ${contact.optString("lastname")}".trim())
            .put("phoneNumber", contact.optString("preferredNumber")).put("companyName", contact.optString("company"))
        contact.optString("address").takeIf { it.isNotEmpty() }?.let { dto.put("userName", it.substringBefore('@')) }
        return json(dto)
    }

    fun register(server: BackendServer) {
        server.route("GET", "/v2/directory/sources/{source}/contacts/{id}") { req ->
            val user = AuthArea.bearerUser(server, req) ?: return@route unauthorized
            if (req.params["source"] != user.config["DirectorySourceId"]) return@route notFound
            directoryView(directory(server)[req.params.getValue("id")])
        }
        server.route("GET", "/api/{id}/image") { req ->
            AuthArea.userOf(server, req) ?: return@route unauthorized
            images(server)[req.params["id"]]?.let { BackendServer.Response(200, contentType = "image/png", bytes = it) } ?: notFound
        }
        server.route("GET", "/v2/addressbook/settings") { req ->
            json(addressBook(server, AuthArea.bearerUser(server, req) ?: AuthArea.userOf(server, req) ?: return@route unauthorized))
        }
        server.route("PUT", "/v2/addressbook/settings") { req ->
            val user = AuthArea.bearerUser(server, req) ?: return@route unauthorized
            val settings = addressBook(server, user)
            JSONObject(req.body).let { body -> body.keys().forEach { settings.put(it, body.get(it)) } }
            json(settings)
        }
        server.route("GET", "/v2/directory/contacts/search") { req ->
            AuthArea.bearerUser(server, req) ?: return@route unauthorized
            val filter = req.query["filter"].orEmpty()
            directoryView(directory(server).values.filter { it.optString("type") != "PERSONAL" && matches(it, filter) }
                .minByOrNull { it.getString("id") })
        }
        // The list, and the same search under <api>/contacts/search?query= (ContactSearchManager.SearchUris).
        val contactList = BackendServer.Handler { req ->
            val user = AuthArea.userOf(server, req) ?: return@Handler unauthorized
            val list = listOf(server, user.userId)
            val query = req.query["query"].orEmpty()
            // Without a query the user's own list, with one the directory entries that match it.
            // A private contact is seen only by the user who owns it.
            val found = directory(server).values.filter {
                val listed = list.containsKey(it.getString("id"))
                if (query.isEmpty()) listed else matches(it, query) && (listed || it.optString("type") != "PERSONAL")
            }.sortedBy { it.getString("id") }
            val array = JSONArray()
            found.forEach { array.put(view(it, list)) }
            json(JSONObject().put("contact", array).put("query", query))
        }
        server.route("GET", "/api/contacts", contactList)
        server.route("GET", "/api/contacts/search", contactList)
        server.route("GET", "/api/contacts/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val id = req.params.getValue("id")
            // A user of the back end is a contact under its address too, with its presence.
            val member = AuthArea.users(server).values.firstOrNull { it.address == id }
            val contact = directory(server)[id] ?: member?.let {
                JSONObject().put("id", id).put("contactEntryId", id).put("type", "directory").put("address", id)
                    .put("firstname", it.config["UserDisplayName"] ?: it.userId)
            } ?: return@route notFound
            val reply = view(contact, listOf(server, user.userId))
            // The presence carries what the caller may do with it (PresenceArea.rights).
            if (member != null) reply.put("presence", JSONObject(PresenceArea.presenceOf(server, id).toString())
                .also { p -> PresenceArea.rights(server, user, id).let { r -> r.keys().forEach { p.put(it, r.get(it)) } } })
            // The own entry's directory fields (ProfileArea), when the caller asks for them.
            if (member != null && req.query["includeFields"] == "true") ProfileArea.fieldsOf(server, id)?.let { reply.put("fields", it) }
            json(reply)
        }
        server.route("PUT", "/api/contacts/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val id = req.params.getValue("id")
            val contact = directory(server)[id] ?: return@route notFound
            // A body that is not a JSON object ("add") adds the contact without a status.
            val body = if (req.body.trimStart().startsWith("{")) JSONObject(req.body) else JSONObject()
            val list = listOf(server, user.userId)
            list[id] = body.optString("contactStatus").ifEmpty { list[id] ?: "CONTACT" }
            json(view(contact, list))
        }
        server.route("POST", "/api/contacts/{address}/private") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            if (req.params["address"] != user.address) return@route BackendServer.Response(403, "{\"error\":\"not your address book\"}")
            val body = JSONObject(req.body.ifBlank { "{}" })
            val id = "private-" + (directory(server).size + 1)
            val numbers = body.optJSONArray("phoneNumbers") ?: JSONArray()
            val phonenumbers = JSONArray()
            for (i in 0 until numbers.length()) {
                val n = numbers.getJSONObject(i)
                // Numbers are stored without the formatting the app shows (spaces, dashes, brackets).
                val number = n.optString("phoneNumber").filter { it.isDigit() || it == '+' }
                phonenumbers.put(JSONObject().put("number", number).put("type", n.optString("type")))
            }
            val contact = JSONObject().put("id", id).put("contactEntryId", id).put("type", "PERSONAL")
                .put("phonenumbers", phonenumbers)
            for (key in listOf("firstname", "lastname", "company", "department", "email")) {
                if (body.has(key)) contact.put(key, body.getString(key))
            }
            if (phonenumbers.length() > 0) contact.put("preferredNumber", phonenumbers.getJSONObject(0).getString("number"))
            directory(server)[id] = contact
            // Without a status, one shown in the default list is a favourite (the form's "Add as favourite").
            listOf(server, user.userId)[id] = body.optString("contactStatus")
                .ifEmpty { if (body.optBoolean("showInDefaultContactList")) "FAVORITE" else "CONTACT" }
            json(view(contact, listOf(server, user.userId)), 201)
        }
        server.route("DELETE", "/api/contacts/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            if (listOf(server, user.userId).remove(req.params["id"]) == null) notFound
            else BackendServer.Response(204)
        }
    }
}
