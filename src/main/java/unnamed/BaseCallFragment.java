package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.evrizo.R;

/**
 * A full-screen call screen over the main activity. Back minimizes the call to its overlay (the activity is told);
 * the screen closes itself when its calls are over.
 */
public abstract class BaseCallFragment extends DialogFragment {

    /** The activity hosting the screen is told when the user minimizes the call. */
    public interface CallMinimizeListener {
        void onCallMinimized();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyMaterialTheme);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (CallStateManager.hasActiveCall() && getActivity() instanceof CallMinimizeListener) {
            ((CallMinimizeListener) getActivity()).onCallMinimized();
        }
    }

    /** Closes the screen; with minimize set, the call goes on in the overlay. */
    public void dismissDialog(boolean minimize, boolean allowStateLoss) {
        if (minimize && CallStateManager.hasActiveCall() && getActivity() instanceof CallMinimizeListener) {
            ((CallMinimizeListener) getActivity()).onCallMinimized();
        }
        if (!isAdded()) {
            return;
        }
        if (allowStateLoss || isStateSaved()) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** Shows the call controls again, e.g. after a second incoming call hid them. */
    public void prepareCallView() {
        View controls = getView() != null ? getView().findViewById(R.id.controls) : null;
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }
    }
}
