package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

/**
 * Base for the app's dialogs: no title bar, MyActionbarTheme.
 */
public class BaseDialogFragment extends DialogFragment {

	public BaseDialogFragment() {
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyActionbarTheme);
	}
	
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Only a MainFragmentActivity host that is unlocking the device (shown over the lock screen) lets the dialog show over
		// the lock screen, dismiss the keyguard, and keep the screen on.
		boolean secureScreen = (getActivity() != null && getActivity() instanceof MainFragmentActivity && ((MainFragmentActivity)getActivity()).getUnlockingDevice());
		if (secureScreen) {
			dialog.getWindow().setFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		return dialog;
	}
}
