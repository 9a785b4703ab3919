/*
 * Turns alert broadcasts into views stacked in an AlertContainer, which is the fragment's whole
 * view. The receiver is registered in onResume and unregistered in onPause. It passes an "Alert"
 * extra to showAlert and clears every alert on a "remove" extra. showAlert picks a header layout
 * and hideability by alert type and fills in icon, text and buttons. Clicks are routed back to
 * EvrizoAlertsManager by alert id: performAction for action buttons and dismiss for the cross.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.ui.AlertContainer;

/**
 * Shows alerts broadcast by EvrizoAlertsManager inside an AlertContainer. Alerts are received only
 * between onResume and onPause.
 */
public class AlertFragment extends BaseFragment {

	/**
	 * Created in onCreateView; the receiver uses it, so alerts are only handled after the view
	 * exists.
	 */
	AlertContainer alertContainer;

	private final BroadcastReceiver alertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Compares the action case-insensitively, then handles only the first matching extra:
			// "Alert" takes priority over "remove".
			if (intent.getAction().equalsIgnoreCase(EvrizoAlertsManager.ACTION_ALERT)) {
				if (intent.hasExtra("Alert")) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle bundle = intent.getExtras();
							showAlert((EvrizoAlertsManager.Alert) bundle.getParcelable("Alert"));
						}
					});
				} else if (intent.hasExtra("remove")) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alertContainer.clearAlerts();
						}
					});
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		alertContainer = new AlertContainer(getActivity());
		return alertContainer;
	}

	@Override
	public void onPause() {
		try {
			// Unregistering a receiver that is not registered throws, so the exception is
			// swallowed to keep onPause from failing.
			getActivity().unregisterReceiver(alertReceiver);
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public void onResume() {
		IntentFilter intentAlertFilter = new IntentFilter(EvrizoAlertsManager.ACTION_ALERT);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		ContextCompat.registerReceiver(getActivity(), alertReceiver, intentAlertFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// The manager is resumed only after the receiver is in place.
		EvrizoAlertsManager.getInstance().resume();
		super.onResume();
	}

	/**
	 * An icon value of -1 keeps the layout's default image. CONFIRMATION, ERROR and WARNING make
	 * the container hideable, while INFO, INFO_ACTION and INFO_DUBBLE_ACTION do not.
	 */
	private void showAlert(final EvrizoAlertsManager.Alert alert){
		View alertHeader = null;

		switch (alert.type) {
		case TYPE_CONFIRMATION:
			alertHeader = inflateHeader(getActivity().getLayoutInflater(), R.layout.alert_confirmation_header);
			if (alert.icon != -1) {
				((ImageView) alertHeader.findViewById(R.id.warning_image)).setImageResource(alert.icon);
			}
			alertContainer.setHideable(true);
			break;
		case TYPE_ERROR:
			alertHeader = inflateHeader(getActivity().getLayoutInflater(), R.layout.alert_error_header);
			if (alert.icon != -1) {
				((ImageView) alertHeader.findViewById(R.id.warning_image)).setImageResource(alert.icon);
			}
			alertContainer.setHideable(true);
			break;
		case TYPE_INFO:
			alertHeader = inflateHeader(getActivity().getLayoutInflater(), R.layout.alert_info_header);
			if (alert.icon != -1) {
				((ImageView) alertHeader.findViewById(R.id.warning_image)).setImageResource(alert.icon);
			}
			alertContainer.setHideable(false);
			break;
		case TYPE_WARNING:
			alertHeader = inflateHeader(getActivity().getLayoutInflater(), R.layout.alert_warning_header);
			if (alert.icon != -1) {
				((ImageView) alertHeader.findViewById(R.id.warning_image)).setImageResource(alert.icon);
			}
			alertContainer.setHideable(true);
			break;
		case TYPE_INFO_ACTION:
			alertHeader = inflateHeader(getActivity().getLayoutInflater(), R.layout.alert_info_action_header);
			if (alert.icon != -1) {
				((ImageView) alertHeader.findViewById(R.id.warning_image)).setImageResource(alert.icon);
			}
			alertContainer.setHideable(false);
			if (!TextUtils.isEmpty(alert.actionButtonText)) {
				Button actionButton = (Button) alertHeader.findViewById(R.id.action_button);
				actionButton.setText(alert.actionButtonText);
				// Fires on ACTION_UP only; returning true consumes every touch, so the button's
				// normal click handling never runs.
				actionButton.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								EvrizoAlertsManager.getInstance().performAction(alert.id, null);
							}
							return true;
						}
					});
			} else {
				alertHeader.findViewById(R.id.action_button_layout).setVisibility(View.GONE);
			}
			break;
		case TYPE_INFO_DUBBLE_ACTION:
			alertHeader = inflateHeader(getActivity().getLayoutInflater(), R.layout.alert_info_double_action_header);
			if (alert.icon != -1) {
				((ImageView) alertHeader.findViewById(R.id.warning_image)).setImageResource(alert.icon);
			}
			alertContainer.setHideable(false);
			// In the two-button layout, alert.message is the first button's label and
			// actionButtonText the second's. The "actionButton" value 1 or 2 tells the manager
			// which one was pressed.
			if (!TextUtils.isEmpty(alert.message)) {
				View action1Layout = alertHeader.findViewById(R.id.action1_layout);
				Button action1Button = (Button) action1Layout.findViewById(R.id.action1_button);
				action1Button.setText(alert.message);
				action1Layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Bundle bundle = new Bundle();
							bundle.putInt("actionButton", 1);
							EvrizoAlertsManager.getInstance().performAction(alert.id, bundle);

						}
						return true;
					}
				});
			}
			if (!TextUtils.isEmpty(alert.actionButtonText)) {
				View action2Layout = alertHeader.findViewById(R.id.action2_layout);
				Button action2Button = (Button) action2Layout.findViewById(R.id.action2_button);
				action2Button.setText(alert.actionButtonText);
				action2Layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Bundle bundle = new Bundle();
							bundle.putInt("actionButton", 2);
							EvrizoAlertsManager.getInstance().performAction(alert.id, bundle);
						}
						return true;
					}
				});
			}
			break;
		}
		// replace the 701/702 BCS warnings with custom strings
		if (alert.message.contains("701 BCS")) {
			alert.message = getString(R.string.http_warning_701);
		} else if (alert.message.contains("702 BCS")) {
			alert.message = getString(R.string.http_warning_702);
		}

		// The alert id doubles as the view tag, so a repeated alert is found and updated instead
		// of stacked.
		alertHeader.setTag(alert.id);
		// For an alert already on screen, only its text is refreshed and the newly inflated header
		// is dropped, so its icon, buttons and cross setup are not applied.
		if (alertContainer.findViewWithTag(alert.id) != null) {
			TextView header = (TextView)alertContainer.findViewWithTag(alert.id).findViewById(R.id.error_header_text);
			if (header != null) {
				header.setText(alert.message);
			}
			return;
		} else {
			TextView header = (TextView)alertHeader.findViewById(R.id.error_header_text);
			if (header != null) {
				header.setText(alert.message);
				// Only the WARNING_702 alert makes its text a link, which opens the server's
				// "/forgot-pwd" page in a browser.
				if(alert.id.equals(EvrizoAlertsManager.AlertCode.WARNING_702.name())) {
					alertHeader.findViewById(R.id.error_header_text).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								Uri uri = Uri.parse(AppConfig.getInstance().getString(AppConfig.ConfigKey.ServerAddress, "") + "/forgot-pwd");
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(intent);
							}
							return true;
						}
					});
				}
			}
		}

		// Dismissable alerts get a visible cross that asks the manager to dismiss by id, while
		// others hide it.
		if (alert.dismissable) {
			alertHeader.findViewById(R.id.cross_icon).setVisibility(View.VISIBLE);
			alertHeader.findViewById(R.id.cross_icon).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						EvrizoAlertsManager.getInstance().dismiss(alert.id);
					}
					return true;
				}
			});
		} else {
			alertHeader.findViewById(R.id.cross_icon).setVisibility(View.GONE);
		}
		alertContainer.addAlert(alertHeader);
	}

	private View inflateHeader(LayoutInflater inflater, int resourceId) {
		// Inflated without a parent, so the root's XML layout parameters are not applied until the
		// container adds it.
		return inflater.inflate(resourceId, null);
	}
}
