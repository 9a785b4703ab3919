/*
 * Shows a dialer header with a number field, a call button and a transfer button, and keeps the
 * transfer button's visibility matched to transfer availability. onResume sets the visibility,
 * then the CallTransferManager callbacks and a PhoneStateListener update it. Both listeners are
 * registered in onResume and removed in onPause, so updates arrive only while the fragment is
 * resumed. onActivityCreated wires both buttons to the typed number in the shared input field.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.IntentListener;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;

/**
 * Dialer header. button1 dials the typed number. button2 starts a transfer and is shown only while
 * CallTransferManager reports transfer as available.
 */
public class DialerFragment extends BaseFragment implements IntentListener {

    /**
     * Call-state updates: going off-hook shows button2 if transfer is available, returning to idle
     * hides it whatever the availability, and ringing leaves it as it is. Each branch checks
     * getView() because no view may exist when the callback runs.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {

                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    if (CallTransferManager.isTransferAvailable()) {
                        if (getView() != null) {
                            // The grow-fade-in plays only when the button goes from hidden to
                            // shown, so repeated off-hook events don't replay it on a visible
                            // button.
                            if (getView().findViewById(R.id.button2).getVisibility() != View.VISIBLE) {
                                getView().findViewById(R.id.button2).startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getAppContext(), R.anim.grow_fadein));
                            }
                            getView().findViewById(R.id.button2).setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (getView() != null)
                        getView().findViewById(R.id.button2).setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialer_header, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads call adjustSoftInput, so the window mode is set whichever
        // overload the framework invokes.
        adjustSoftInput(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        adjustSoftInput(activity);
    }

    /**
     * Only an AppCompatActivity host is changed; other contexts leave the window mode as it was.
     * ADJUST_NOTHING stops the layout from resizing or panning when the keyboard opened in
     * onResume appears.
     */
    protected void adjustSoftInput(Context context) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * CallTransferManager calls this when availability changes, and it is registered only from
     * onResume to onPause. Unlike the call-state path, it also hides button2 during a call once
     * transfer becomes unavailable.
     */
    @Override
    public void onTransferAvailabilityChanged(Intent intent) {
        if (CallTransferManager.isTransferAvailable()) {
            if (getView().findViewById(R.id.button2).getVisibility() != View.VISIBLE) {
                getView().findViewById(R.id.button2).startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getAppContext(), R.anim.grow_fadein));
            }
            getView().findViewById(R.id.button2).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.button2).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same show-or-hide rule as onTransferAvailabilityChanged, for refresh notifications.
     */
    @Override
    public void onTransferAvailabilityRefreshed(Intent intent) {
        if (CallTransferManager.isTransferAvailable()) {
            if (getView().findViewById(R.id.button2).getVisibility() != View.VISIBLE) {
                getView().findViewById(R.id.button2).startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getAppContext(), R.anim.grow_fadein));
            }
            getView().findViewById(R.id.button2).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.button2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Declared final so both click listeners can capture the same field.
        final EditText phoneNumberInput = (EditText) getView().findViewById(R.id.phonenumberinput);
        ImageButton callButton = (ImageButton) getView().findViewById(R.id.button1);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumberInput != null) {
                    // An empty field makes the tap do nothing. After a call starts the field is
                    // cleared, so a second tap does not dial the same number again.
                    if (!"".equals(phoneNumberInput.getText().toString())) {
                        EvrizoCallsManager.getInstance().callContact(phoneNumberInput.getText().toString(), getActivity(), null, null);
                        phoneNumberInput.setText("");
                    }
                }
            }
        });

        ImageButton secondButton = (ImageButton) getView().findViewById(R.id.button2);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickeView) {
                // The typed number is passed as both number arguments, and the field is not
                // cleared, unlike the call path. The cast requires the host to be an
                // AppCompatActivity.
                CallTransferManager.startTransfer((AppCompatActivity) getActivity(), phoneNumberInput.getText().toString(), phoneNumberInput.getText().toString(), new CallTransferManager.TransferListener() {
                    @Override
                    public void onTransferFailed(CallTransferManager.Transport channel, int responseCode, String error) {
                        // A failure shows an alert keyed "transferfailed" with the error text from
                        // the callback.
                        EvrizoAlertsManager.getInstance().showAlert("transferfailed", error, true);
                    }

                    @Override
                    public void onTransferStarted(CallTransferManager.Transport channel, MobileConfig.TransferTypes type, String transferNumber) {
                        // A confirmation toast appears only for a blind transfer over HTTP; other
                        // type and channel pairs show nothing here.
                        if (type == MobileConfig.TransferTypes.BLIND_TRANSFER && channel == CallTransferManager.Transport.HTTP)
                            Toast.makeText(EvrizoApplication.getAppContext(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE unregisters phoneStateListener, so no call-state callbacks reach the
        // fragment while it is paused.
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        CallTransferManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events sent while the fragment was paused were not received, so visibility is recomputed
        // from the current availability before the listeners are registered again.
        if (CallTransferManager.isTransferAvailable()) {
            if (getView().findViewById(R.id.button2).getVisibility() != View.VISIBLE) {
                getView().findViewById(R.id.button2).startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getAppContext(), R.anim.grow_fadein));
            }
            getView().findViewById(R.id.button2).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.button2).setVisibility(View.GONE);
        }
        TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        CallTransferManager.addListener(this);
        // Focuses the number field and asks for the keyboard so the user can type at once;
        // SHOW_IMPLICIT lets the system decline if the keyboard was not explicitly requested.
        getView().findViewById(R.id.phonenumberinput).requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getView().findViewById(R.id.phonenumberinput), InputMethodManager.SHOW_IMPLICIT);
    }
}
