package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The alert headers of AlertFragment, newest on top. A hideable container goes away when it is
 * tapped; a new alert shows it again.
 */
public class AlertContainer extends LinearLayout {
	private boolean hideable = true;

	public AlertContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setOnClickListener(v -> {
			if (hideable) {
				setVisibility(View.GONE);
			}
		});
	}

	public void setHideable(boolean hideable) {
		this.hideable = hideable;
	}

	public void addAlert(View header) {
		addView(header, 0);
		setVisibility(View.VISIBLE);
	}

	public void clearAlerts() {
		removeAllViews();
	}
}
