// Stand-in for dav4jvm (at.bitfire.dav4jvm): a small WebDAV/CardDAV client on OkHttp with only what the app's
// CardDAV sync calls - PROPFIND, the sync-collection REPORT (RFC 6578) and the addressbook-multiget REPORT
// (RFC 6352) - whose multistatus answers are parsed with the JDK's DOM parser and handed to a callback.
package at.bitfire.dav4jvm

import at.bitfire.dav4jvm.exception.DavException
import at.bitfire.dav4jvm.exception.ForbiddenException
import at.bitfire.dav4jvm.property.AddressData
import at.bitfire.dav4jvm.property.GetCTag
import at.bitfire.dav4jvm.property.GetETag
import at.bitfire.dav4jvm.property.SyncToken
import java.io.IOException
import java.util.logging.Logger
import javax.xml.parsers.DocumentBuilderFactory
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.StatusLine
import org.w3c.dom.Element

interface Property {
    class Name(val namespace: String, val name: String) {
        override fun toString() = "{$namespace}$name"
    }
}

class PropStat(val status: StatusLine, val properties: List<Property>)

/** One <response> of a multistatus answer. */
class Response(val href: HttpUrl, val status: StatusLine?, val propstat: List<PropStat>) {
    enum class HrefRelation { SELF, MEMBER, OTHER }

    /** The properties of the propstats with a 2xx status, in the answer's order. */
    val properties: List<Property> get() = propstat.filter { it.status.code / 100 == 2 }.flatMap { it.properties }

    fun isSuccess() = status == null || status.code / 100 == 2

    /** The last segment of the href (the member's file name). */
    fun hrefName(): String = href.pathSegments.lastOrNull { it.isNotEmpty() } ?: ""
}

open class DavCollection(val httpClient: OkHttpClient, val location: HttpUrl, val log: Logger) {

    @Throws(IOException::class, DavException::class)
    fun propfind(depth: Int, reqProp: Array<Property.Name>, callback: (Response, Response.HrefRelation) -> Unit) {
        multistatus("PROPFIND", depth, "<propfind xmlns=\"DAV:\">${prop(reqProp)}</propfind>", callback)
    }

    /** Lists the members changed since [syncToken] (all of them without one); returns the new sync token. */
    @Throws(IOException::class, DavException::class)
    fun reportChanges(syncToken: String?, infiniteDepth: Boolean, limit: Int?, properties: Array<Property.Name>,
                      callback: (Response, Response.HrefRelation) -> Unit): List<Property> =
        multistatus("REPORT", 0, "<sync-collection xmlns=\"DAV:\"><sync-token>${escape(syncToken ?: "")}</sync-token>" +
                "<sync-level>${if (infiniteDepth) "infinite" else "1"}</sync-level>" +
                (limit?.let { "<limit><nresults>$it</nresults></limit>" } ?: "") + prop(properties) + "</sync-collection>", callback)

    protected fun prop(names: Array<Property.Name>) =
        names.joinToString("", "<prop>", "</prop>") { "<${it.name} xmlns=\"${escape(it.namespace)}\"/>" }

    protected fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    /** Sends the request and hands each <response> to [callback]; returns the answer's top-level properties. */
    @Throws(IOException::class, DavException::class)
    protected fun multistatus(method: String, depth: Int, body: String, callback: (Response, Response.HrefRelation) -> Unit): List<Property> {
        val request = Request.Builder().url(location).header("Depth", depth.toString())
            .method(method, body.toRequestBody("application/xml; charset=utf-8".toMediaType())).build()
        httpClient.newCall(request).execute().use { answer ->
            if (answer.code == 403) throw ForbiddenException("$method $location: ${answer.code} ${answer.message}")
            // In this stub, only 403 gets its own exception, and every other answer that is not
            // 207 becomes a plain DavException; dav4jvm throws HttpException subclasses for error
            // codes, such as UnauthorizedException and NotFoundException.
            if (answer.code != 207) throw DavException("$method $location: ${answer.code} ${answer.message}")
            val root = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                .newDocumentBuilder().parse(answer.body!!.byteStream()).documentElement
            val top = ArrayList<Property>()
            for (element in children(root)) when (element.localName) {
                "response" -> response(element)?.let { callback(it, relation(it.href)) }
                "sync-token" -> top.add(SyncToken(element.textContent.trim()))
            }
            return top
        }
    }

    private fun relation(href: HttpUrl): Response.HrefRelation {
        val self = location.encodedPath.trimEnd('/')
        val path = href.encodedPath.trimEnd('/')
        return when {
            path == self -> Response.HrefRelation.SELF
            path.substringBeforeLast('/') == self -> Response.HrefRelation.MEMBER
            else -> Response.HrefRelation.OTHER
        }
    }

    private fun response(element: Element): Response? {
        val href = children(element).firstOrNull { it.localName == "href" }?.textContent?.trim() ?: return null
        val url = location.resolve(href) ?: return null
        val status = children(element).firstOrNull { it.localName == "status" }?.let { StatusLine.parse(it.textContent.trim()) }
        val propstat = children(element).filter { it.localName == "propstat" }.mapNotNull { ps ->
            val code = children(ps).firstOrNull { it.localName == "status" } ?: return@mapNotNull null
            PropStat(StatusLine.parse(code.textContent.trim()),
                children(ps).filter { it.localName == "prop" }.flatMap { children(it) }.mapNotNull { property(it) })
        }
        return Response(url, status, propstat)
    }

    /**
     * Only getetag, sync-token, getctag and address-data become properties in this stub, and any
     * other element inside a prop is dropped; dav4jvm builds many more property types through its
     * property registry.
     */
    private fun property(element: Element): Property? {
        val text = element.textContent
        return when (element.namespaceURI to element.localName) {
            "DAV:" to "getetag" -> GetETag(text.trim().removePrefix("W/").trim('"'))
            "DAV:" to "sync-token" -> SyncToken(text.trim())
            GetCTag.NAME.namespace to "getctag" -> GetCTag(text.trim())
            AddressData.NAME.namespace to "address-data" -> AddressData(text)
            else -> null
        }
    }

    private fun children(element: Element): List<Element> =
        (0 until element.childNodes.length).mapNotNull { element.childNodes.item(it) as? Element }
}

class DavAddressBook(httpClient: OkHttpClient, location: HttpUrl, log: Logger) : DavCollection(httpClient, location, log) {

    /** Fetches the ETags and vCards of [urls] in one REPORT. */
    fun multiget(urls: List<HttpUrl>, vCard4: Boolean, callback: (Response, Response.HrefRelation) -> Unit) {
        val version = if (vCard4) " content-type=\"text/vcard\" version=\"4.0\"" else ""
        multistatus("REPORT", 1, "<CARD:addressbook-multiget xmlns=\"DAV:\" xmlns:CARD=\"${AddressData.NAME.namespace}\">" +
                "<prop><getetag/><CARD:address-data$version/></prop>" +
                urls.joinToString("") { "<href>${escape(it.encodedPath)}</href>" } + "</CARD:addressbook-multiget>", callback)
    }
}
