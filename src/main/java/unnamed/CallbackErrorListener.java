package unnamed;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.call.FailedCallbackTryingDirectException;

/**
 * The callback request failed: the number is dialled directly instead, and the callback screen is
 * told which of the two happened (direct call started, or no app could place it).
 */
public final class CallbackErrorListener implements Response.ErrorListener {
    public final CallbackBroadcaster owner;

    public CallbackErrorListener(CallbackBroadcaster owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context context = EvrizoApplication.Companion.getInstance();
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", owner.number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            CallbackBroadcaster.sendCallbackBroadcast(new FailedCallbackTryingDirectException(error), false);
        } catch (ActivityNotFoundException e) {
            CallbackBroadcaster.sendCallbackBroadcast(e, false);
        }
    }
}
