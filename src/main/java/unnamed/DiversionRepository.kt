/*
 * Works in two ways. Blocking Observable and plain calls read and replace the activity-to-number
 * mappings through the engine's mapping service. Suspend functions call the diversion REST
 * endpoints on the IO dispatcher through Volley futures. LineRulesFinder and DiversionHelper pick
 * a line's rules or a rule's number out of a fetched Diversion.
 */
package unnamed

import android.net.Uri
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMapping
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMappings
import com.evrizo.engine.sdk.DiversionMappingServiceListener
import com.evrizo.engine.sdk.DiversionService
import com.evrizo.engine.sdk.OperationResult
import com.evrizo.engine.sdk.impl.DiversionMappingServiceImpl
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The user's call-diversion rules on the back end: /api/user/diversion/{user} holds the rules of
 * each line, /api/user/diversion/{user}/active the number calls are diverted to now ("" for none).
 * A failed request gives null. The number each presence activity diverts to is read and written
 * through the engine's diversion mapping service.
 */
object DiversionRepository {
    private const val TAG = "DiversionRepository"

    /**
     * Returns this single object whatever application is passed.
     */
    @JvmStatic
    fun getInstance(application: EvrizoApplication): DiversionRepository = this

    /**
     * The cached service and the engine it was built for; mappingService() builds a new service
     * whenever the engine object differs by identity.
     */
    private var mappingService: DiversionMappingServiceImpl? = null
    private var mappingEngine: Any? = null

    /** The engine's activity diversion mapping service (one for each engine). */
    @Synchronized
    private fun mappingService(): DiversionMappingServiceImpl {
        val engine = EvrizoApplication.getInstance().engineManager.engine
        if (mappingEngine !== engine) {
            mappingService = DiversionMappingServiceImpl(engine.diversionMappingService)
            mappingEngine = engine
        }
        return mappingService!!
    }

    /** Sends a query (or, with [set], a change) through the engine and waits for its answer; a failed one throws. */
    private fun awaitMappings(set: Boolean, send: (DiversionMappingServiceImpl, String, String, String) -> Unit): DiversionMappings {
        val service = mappingService()
        // Engine callbacks hand their answers to the waiting caller through this queue. If the
        // engine delivered callbacks on the calling thread, the answer could not arrive before the
        // timeout.
        val answers = LinkedBlockingQueue<Pair<DiversionService.DiversionRequestStatus, OperationResult>>()
        val listener = object : DiversionMappingServiceListener {
            override fun OnDiversionsUpdated(mappings: List<com.evrizo.engine.sdk.DiversionMapping>) = Unit
            override fun OnQueryDiversionsMapping(status: DiversionService.DiversionRequestStatus, result: OperationResult) {
                // Each request kind queues only its own callback, so a query answer cannot end a
                // pending set, and a set answer cannot end a pending query.
                if (!set) answers.add(status to result)
            }
            override fun OnSetDiversionsMapping(status: DiversionService.DiversionRequestStatus, result: OperationResult) {
                if (set) answers.add(status to result)
            }
        }
        // The listener is added before the request is sent, so an immediate answer is not lost.
        // The finally block removes it on every path, including timeouts and failures.
        service.AddDiversionMappingListener(listener)
        try {
            val user = AuthConfig.getUserId()
            // A missing user id throws IllegalStateException before anything is sent.
            check(user.isNotEmpty()) { "No user" }
            send(service, user, AuthConfig.ticket(), MobileConfig.getInstance().getString(MobileConfig.Keys.SessionId, ""))
            // Waits at most 30 seconds. poll returns null on timeout, and that null becomes a
            // TimeoutException.
            val (status, result) = answers.poll(30, TimeUnit.SECONDS) ?: throw TimeoutException("no answer to the diversion mappings")
            // Any status other than Success throws IOException carrying the status and the
            // result's message.
            if (status != DiversionService.DiversionRequestStatus.Success) throw IOException("diversion mappings: $status, ${result.message}")
        } finally {
            service.RemoveDiversionMappingListener(listener)
        }
        // The mappings returned are read from the service's own list after the answer, so a save
        // returns what the service holds once the write is done.
        return DiversionMappings().apply {
            service.GetDiversions().forEach { m ->
                diversionMappingList.add(DiversionMapping().apply { activityId = m.GetActivityId(); phoneNumber = m.GetPhoneNumber() })
            }
        }
    }

    /** The activity-to-diversion mappings; fails with the request's error. */
    fun loadMappings(): Observable<DiversionMappings> = Observable.fromCallable {
        // fromCallable does the blocking wait when the Observable is subscribed, on the
        // subscribing scheduler. The callers shown subscribe on Schedulers.io().
        awaitMappings(false) { service, user, ticket, session -> service.QueryDiversions(user, ticket, session, "Ticket") }
    }

    /** Replaces all the mappings with [mappings]; blocks, throws when the request fails. */
    fun saveMappings(mappings: DiversionMappings) {
        // Each app mapping becomes an engine mapping with the same activity id and number, and the
        // whole list is sent as one.
        val list = mappings.diversionMappingList.map { com.evrizo.engine.sdk.DiversionMapping(it.activityId, it.phoneNumber) }
        awaitMappings(true) { service, user, ticket, session -> service.SetDiversions(user, ticket, session, "Ticket", list) }
    }

    private fun diversionUri(): Uri? {
        val server = AuthConfig.getServerAddress()
        val user = AuthConfig.getUserId()
        // Null when the server address or user id is null or empty. Otherwise server S and user u
        // give S/api/user/diversion/u, with u path-encoded by appendPath.
        if (server.isNullOrEmpty() || user.isNullOrEmpty()) return null
        return Uri.parse("$server/api/user/diversion/").buildUpon().appendPath(user).build()
    }

    /**
     * Blocks on the Volley future on the IO dispatcher and adds jsonver=2 to the query. Any
     * failure, including the 30-second timeout, is logged and gives null.
     */
    private suspend fun get(uri: Uri): String? = withContext(Dispatchers.IO) {
        try {
            val future = RequestFuture.newFuture<String>()
            EvrizoApplication.getInstance().volleyManager.engineManager
                .add(ApiRequest(Request.Method.GET, uri.buildUpon().appendQueryParameter("jsonver", "2").build().toString(), future, future))
            future.get(30, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger2.error(TAG, "Diversion request failed: $uri", e)
            null
        }
    }

    /** Sets ({"phoneNumber"}) or, with a null number, deletes the rule ruleType of the line (PRIMARY, SECONDARY). */
    private suspend fun sendRule(line: String, ruleType: String, number: String?): Boolean = withContext(Dispatchers.IO) {
        // Builds the path <diversion uri>/<line>/<ruleType>, for example …/PRIMARY/CFWD_ALL. With
        // no diversion uri it gives false and sends nothing.
        val uri = diversionUri()?.buildUpon()?.appendPath(line)?.appendPath(ruleType)?.build() ?: return@withContext false
        try {
            val future = RequestFuture.newFuture<String>()
            val queue = EvrizoApplication.getInstance().volleyManager.engineManager
            // A null number selects DELETE; any other number selects PUT with the JSON body.
            if (number == null) queue.add(ApiRequest(Request.Method.DELETE, uri.toString(), future, future))
            else queue.add(ApiRequest(Request.Method.PUT, uri.toString(), JSONObject().put("phoneNumber", number).toString(), future, future))
            future.get(30, TimeUnit.SECONDS)
            // True as soon as any response arrives within 30 seconds; the response body is not
            // read.
            true
        } catch (e: Exception) {
            Logger2.error(TAG, "Diversion rule request failed: $uri", e)
            false
        }
    }

    suspend fun createRule(line: String, ruleType: String, number: String): Boolean = sendRule(line, ruleType, number)

    suspend fun deleteRule(line: String, ruleType: String): Boolean = sendRule(line, ruleType, null)

    /**
     * Null when the uri is missing, the request fails or Gson cannot parse the body, so callers
     * cannot tell these cases apart.
     */
    suspend fun fetchDiversion(): Diversion? {
        val uri = diversionUri() ?: return null
        val body = get(uri) ?: return null
        return try {
            Gson().fromJson(body, Diversion::class.java)
        } catch (e: Exception) {
            Logger2.error(TAG, "Unreadable diversion", e)
            null
        }
    }

    suspend fun fetchActiveNumber(): String? {
        val uri = diversionUri()?.buildUpon()?.appendPath("active")?.build() ?: return null
        val body = get(uri) ?: return null
        return try {
            // optString gives "" when "number" is absent, so a missing field reads the same as no
            // diversion. A body that is not JSON gives null and is not logged.
            JSONObject(body).optString("number", "")
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * Takes the first line whose order type matches; any later line of the same type is ignored.
 */
object LineRulesFinder {
    /** The rules of the line of lineType, or null. */
    @JvmStatic
    fun find(diversion: Diversion, lineType: UserDiversionLineRules.LineType): UserDiversionLineRules? =
        diversion.userDiversionLineRules.firstOrNull { it.lineOrderType == lineType }
}

/**
 * Only the first line of the given type is searched, and rules with a null or blank number are
 * skipped there. A blank first rule therefore falls through to the next rule of the same type.
 */
object DiversionHelper {
    /** The number of the first rule of ruleType on the line of lineType, or null. */
    @JvmStatic
    fun getPhoneNumber(
        lineRules: List<UserDiversionLineRules>,
        lineType: UserDiversionLineRules.LineType,
        ruleType: UserDiversionRules.RuleType,
    ): String? = lineRules.firstOrNull { it.lineOrderType == lineType }
        ?.userDiversionRules
        ?.firstOrNull { it.diversionRoutingRulesType == ruleType && !it.phoneNumber.isNullOrBlank() }
        ?.phoneNumber
}
