/*
 * Passes a Volley error on to an RxJava emitter as the stream's error.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class VcardErrorListener implements Response.ErrorListener {
   public final ObservableEmitter emitter;

   public VcardErrorListener(ObservableEmitter emitter) {
      this.emitter = emitter;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // tryOnError drops the error and returns false when the emitter is already disposed, instead
      // of sending it to RxJava's global error handler.
      this.emitter.tryOnError(error);
   }
}
