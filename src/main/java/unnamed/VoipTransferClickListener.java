package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.evrizo.engine.sdk.Call;

/**
 * Confirms the blind transfer of a VoIP call to the chosen number.
 */
public final class VoipTransferClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Call call;
    public final String number;

    public VoipTransferClickListener(Context context, Call call, String number) {
        this.context = context;
        this.call = call;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (call != null) {
            CallStateManager.getInstance().pendingTransferIds.add(call.getUniqueId());
            call.blindTransfer(number);
        }
    }
}
