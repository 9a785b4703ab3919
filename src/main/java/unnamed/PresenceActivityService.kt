package unnamed

import com.android.volley.Request
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.PersonalPresenceManager
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

/** Sets or clears the own presence activity; each call is one request, emitted as the server's answer. */
object PresenceActivityService {
    @JvmStatic
    fun setActivity(activityId: String): Observable<String> = Observable.create { emitter ->
        val uri = PersonalPresenceManager.getInstance().presenceUri()
        if (uri == null) {
            emitter.tryOnError(IllegalStateException("No presence address configured"))
            return@create
        }
        val body = JSONObject().put("activity", JSONObject().put("id", activityId)).toString()
        EvrizoApplication.getInstance().volleyManager.engineManager.add(
            ApiRequest(Request.Method.PUT, uri.toString(), body, { answer: String? ->
                emitter.onNext(answer ?: "")
                emitter.onComplete()
            }, { error -> emitter.tryOnError(error) })
        )
    }

    /** An empty activity id clears the activity. */
    @JvmStatic
    fun clearActivity(): Observable<String> = setActivity("")
}
