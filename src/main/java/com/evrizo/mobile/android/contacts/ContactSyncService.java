package com.evrizo.mobile.android.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ContactSyncAdapter;

/**
 * Service to provide contact sync adapter
 */

public class ContactSyncService extends Service {
	// Storage for an instance of the sync adapter
	public static ContactSyncAdapter syncAdapter;

	/**
	 * Return the binder of the sync adapter.
	 */
	@Override
	public final IBinder onBind(Intent intent)
	{
		// Android calls onCreate before onBind, so the adapter exists by this point.
		return syncAdapter.getSyncAdapterBinder();
	}

	/**
	 * Instantiate the sync adapter object.
	 */
	@Override
	public final void onCreate()
	{
		super.onCreate();
		// Create the sync adapter as a singleton.
		if (null == syncAdapter) {
			// Static, so all service instances share the one adapter built from the application
			// context.
			syncAdapter = new ContactSyncAdapter(getApplicationContext());
		}
	}
}
