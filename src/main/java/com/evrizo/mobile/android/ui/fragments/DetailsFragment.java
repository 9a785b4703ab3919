/*
 * Shows one contact's details, presence and call history, all keyed by the "contact.id" argument.
 * Three cursor loaders feed onLoadFinished. Id 0 (contact data rows) goes to bindDetailRows and
 * then setupTransfer; id 1 (presence row) goes to bindPresence and then setupFutureEvents; id 2
 * (call logs) goes to bindLogs. Presence edits go through PresenceManager, whose callbacks reload
 * every loader. Fields such as phoneNumber, displayName, contactStatus and the access rights are
 * written by the binders and read later by click handlers and onPrepareOptionsMenu, so they hold
 * what the last finished load wrote. onResume registers listeners and reloads; onPause unregisters
 * them and destroys the loaders.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.CallDialer;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.ContactsManager.PresenceAccesRight;
import com.evrizo.mobile.android.DirectoryField;
import com.evrizo.mobile.android.DirectoryRegistry;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.IntentListener;
import com.evrizo.mobile.android.MenuConfig;
import com.evrizo.mobile.android.NetworkUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.Role;
import com.evrizo.mobile.android.ShareManager;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.TransferManager;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.data.avatar.AvatarCache;
import com.evrizo.mobile.android.data.avatar.AvatarStorage;
import com.evrizo.mobile.android.data.avatar.loader.AvatarLoader;
import com.evrizo.mobile.android.data.remote.ApiClient;
import com.evrizo.mobile.android.belrazo.CollaborationManager;
import com.evrizo.mobile.android.presence.PresenceCallback;
import com.evrizo.mobile.android.presence.PresenceManager;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.util.PresenceUtils;

import e.a.g_2;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Acts as the callback for all three cursor loaders. It also takes contact and presence
 * notifications through IntentListener and the swipe-to-refresh gesture through OnRefreshListener.
 */
public class DetailsFragment extends BaseFragment implements LoaderCallbacks<Cursor>,IntentListener, OnRefreshListener {

	/**
	 * The widget and data being used
	 */
	private String displayName;

	/**
	 * Contact id taken from the "cid" column of the type-1 (preferred number) data row. The header
	 * call button passes it to CallDialer together with phoneNumber.
	 */
	private String contactCid;

	/**
	 * Number from the type-1 data row. setupTransfer shows the transfer layout only when this is
	 * non-empty, so bindDetailRows must run before it.
	 */
	private String phoneNumber;

	/**
	 * Address from the type-3 data row, used by the header mail button. It stays null until a
	 * contact with an email row is bound.
	 */
	private String emailAddress;

	/**
	 * Number from type-7 data rows, used by the header SMS button. When there are several type-7
	 * rows, the last one read wins.
	 */
	private String smsNumber;

	/**
	 * Null until the first presence row is bound; setupFutureEvents treats null as NONE. Null
	 * presence columns also map to NONE.
	 */
	private ContactsManager.PresenceAccesRight futurePresenceAccess = null;

	/**
	 * Each of these rights is read by bindPresenceDetails, and WRITE switches the matching widget
	 * from a read-only text view to an editable control.
	 */
	private ContactsManager.PresenceAccesRight roleAccess = null;

	private ContactsManager.PresenceAccesRight activityAccess = null;

	private ContactsManager.PresenceAccesRight noteAccess = null;

	/**
	 * Created lazily on the first setupFutureEvents call that passes the visibility check. Later
	 * calls clear it and reload it instead of building a new one.
	 */
	private FutureEventsPanel futureEventsPanel = null;

	private Spinner roleSpinner;

	private Spinner activitySpinner;

	private ImageButton customActivityButton;

	/**
	 * Raw "act_exp" value from the presence row, handed unchanged to the end-time dialog. Null,
	 * empty or "never" means no end time is shown.
	 */
	private String expiryTime = "";

	/**
	 * True when the "avail" column is "1", false when it is "0". Any other value leaves the
	 * previous value in place.
	 */
	private boolean availability = false;

	/**
	 * Name of a ContactsManager.ContactStatus constant, or null. It chooses the menu icon and
	 * decides which remove or block dialog is shown.
	 */
	String contactStatus = null;

	private SetPresenceEndTimeFragment endTimeFragment;

	/**
	 * Set on the first touch of the activity spinner. Until then, selection events raised by
	 * setAdapter or setSelection do not send updates. Nothing in this class sets it back to false.
	 */
	private boolean activitySpinnerTouched = false;

	private boolean roleSpinnerTouched = false;

	/**
	 * Assigned only in bindPresenceDetails' WRITE branch. updatePresence shows it without a null
	 * check, so it must run only after that branch.
	 */
	private ProgressBar activityProgressBar;

	private ProgressBar roleProgressBar;

	/**
	 * Role id read from the presence row. The role spinner compares the picked role against it so
	 * that reselecting the current role sends nothing.
	 */
	private String roleId;

	/**
	 * Activity id read from the presence row. The activity spinner compares the picked entry
	 * against it, and findActivityPosition uses it to preselect the entry.
	 */
	private String activityId;

	/**
	 * Null until setupTransfer runs. setTransferEnabled returns early while it is null, so
	 * transfer events that arrive first are ignored.
	 */
	private View transferLayout = null;

	/**
	 * Last note read from the presence row. showNoteDialog compares the edited text with it so
	 * that unchanged text is not sent.
	 */
	private String note;

	/**
	 * A boxed Boolean that stays null before the first presence bind. The chat row built by
	 * bindDetailRows uses Boolean.TRUE.equals so that null counts as false.
	 */
	private Boolean collaborationEnabled;

	/**
	 * Created by the first bindLogs after each resume and released and nulled in onPause. A fresh
	 * resume therefore builds a new presenter over the cleared logs panel.
	 */
	private LogsPresenter logsPresenter;

	private SwipeRefreshLayout swipeContainer;

	/**
	 * Only delegates to the superclass; no state is set up here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Destroys loaders 1, 2 and 0 instead of restarting them. Because onPause calls it, no cursor
	 * callbacks arrive while the fragment is paused, and the next reloadLoaders sees getLoader
	 * return null and uses initLoader.
	 */
	private void restartLoaders() {

		/**
		 * Destroy all loaders
		 */

		getLoaderManager().destroyLoader(1);
		getLoaderManager().destroyLoader(2);
		getLoaderManager().destroyLoader(0);
	}

	/**
	 * @return the selected activity from the spinner. return null if we have not yet populated spinner
	 */
	private UserActivity getSelectedActivity() {

		// The count check covers a spinner that was never given an adapter, and the read-only
		// presence mode, where the spinner is left unpopulated.
		if (activitySpinner != null && activitySpinner.getCount() > 0) {
			return (UserActivity) activitySpinner.getSelectedItem();
		}
		return null;
	}

	/**
	 * Called when a presence event occurs, or any other event that means that all our data we might be showing has
	 * changed for instance a call was ended, or contact state was changed.
	 * We restart all our loaders here so that we can update ui from scratch with fresh data
	 */
	private void reloadLoaders() {

		// Returns without doing anything once the fragment is detached. Delayed handler posts and
		// PresenceManager callbacks can arrive after that, and the loader manager and arguments
		// belong to an attached fragment.
		if (isAdded()) {


			// initLoader is used when the loader is absent (first load, or after onPause destroyed
			// it). restartLoader is used otherwise so that it discards the old cursor and queries
			// again with the same arguments. The presence loader is requested first.
			if (getLoaderManager().getLoader(1) == null) {
				getLoaderManager().initLoader(1, getArguments(), this);
			} else {
				getLoaderManager().restartLoader(1, getArguments(), this);
			}

			if (getLoaderManager().getLoader(0) == null) {
				getLoaderManager().initLoader(0, getArguments(), this);
			} else {
				getLoaderManager().restartLoader(0, getArguments(), this);
			}

			if (getLoaderManager().getLoader(2) == null) {
				getLoaderManager().initLoader(2, getArguments(), this);
			} else {
				getLoaderManager().restartLoader(2, getArguments(), this);
			}

		}

	}

	/**
	 * This method will refresh the contact and reload our data
	 */
	private void refreshContact() {

		// Asks the contacts manager to refresh this contact by display name. The loaders are then
		// reloaded 300 ms later instead of at once; with no name known yet they reload
		// immediately.
		PresenceUtils.refresh(getActivity());
		if (!TextUtils.isEmpty(displayName)) {
			String name = displayName;
			if (!TextUtils.isEmpty(name)) {
				ContactsManager.getInstance().refreshContact(name);
			} else {
                ContactsManager.getInstance().refreshContacts(true);
			}

			// new Handler() binds to the calling thread's looper, so reloadLoaders runs on that
			// thread after the delay and passes through its isAdded guard.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadLoaders();
				}
			}, 300);
		} else {
			// reload anyway
			reloadLoaders();
		}

	}

	/**
	 * This method will show a confirmation dialog when we delete a contact
	 */
	private void showDeleteDialog() {

		// Confirming deletes the presence rows and detaches logs, then leaves this screen;
		// cancelling only dismisses.
		String message = getString(R.string.delete_contact_confirmation_message);

		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(R.string.button_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {

						// The contact's ContactsProvider.CONTACT_PRESENCE_URI rows are deleted first. Then
						// ContactsProvider.LOGS_URI rows that point at the contact get their contactId
						// and displayName blanked. Each change is notified so observing loaders
						// reload.
						getActivity().getContentResolver().delete(ContactsProvider.CONTACT_PRESENCE_URI, "id = ?", new String[]{getArguments().getString("contact.id")});
						getActivity().getContentResolver().notifyChange(ContactsProvider.CONTACT_PRESENCE_URI, null);
						// unlink the call log entries from the contact

						ContentValues values = new ContentValues();
						// Call log rows are kept but blanked, so the history survives while no
						// longer pointing at the deleted contact id.
						values.put("contactId", "");
						values.put("displayName", "");
						getActivity().getContentResolver().update(ContactsProvider.LOGS_URI, values, "contactId = ?", new String[]{getArguments().getString("contact.id")});
						getActivity().getContentResolver().notifyChange(ContactsProvider.LOGS_URI, null);
						// The contact manager is told after the provider rows change, so anything
						// it triggers sees the updated tables.
						ContactsManager.onContactDeleted(getArguments().getString("contact.id"));
						// Pops this fragment off the back stack, since the contact it shows no
						// longer exists.
						getFragmentManager().popBackStack();

						dialog.dismiss();
					}
				})

				.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				})

				.setTitle(R.string.delete_contact)
				.create().show();
	}


	/**
	 * This method will show a confirmation dialog when we remove a contact
	 */
	private void showRemoveContactDialog() {

		// Favorite and VIP contacts get a confirmation dialog, and VIP uses its own title. Blocked
		// contacts are changed without a dialog. CONTACT or null status does nothing.
		if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.FAVORITE.name()) ||
				TextUtils.equals(contactStatus, ContactsManager.ContactStatus.VIP.name())) {

			String message = getString(R.string.un_favorite_contact_confirmation_message);
			String title = getString(R.string.remove_from_favorites);
			if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.VIP.name())) {

				title = getString(R.string.remove_from_vip);
			}

			new AlertDialog.Builder(getActivity())
					.setMessage(message)
					.setPositiveButton(R.string.button_ok, new OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							// With the contact-status feature on, only the status is cleared and
							// the contact stays. Otherwise the contact is removed, and the second
							// argument is true for ids containing "internal".
							if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureContactStatus, false)) {
								ContactsManager.getInstance().clearContactStatus(getArguments().getString("contact.id"));
							} else {
                                ContactsManager.getInstance().removeContact(getArguments().getString("contact.id"), getArguments().getString("contact.id").contains("internal"));

							}
							dialog.dismiss();
						}
					})

					.setNegativeButton(R.string.button_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					})

					.setTitle(title)
					.create().show();
		} else {

			// Blocked contacts are unblocked straight away with the same feature-dependent choice
			// as the dialog branch.
			if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.BLOCKED.name())) {

				if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureContactStatus, false)) {
                    ContactsManager.getInstance().clearContactStatus(getArguments().getString("contact.id"));
				} else {
                    ContactsManager.getInstance().removeContact(getArguments().getString("contact.id"), getArguments().getString("contact.id").contains("internal"));

                  }
			}


		}

	}

	/**
	 * This method will show a confirmation dialog when we block a contact
	 */
	private void showBlockDialog() {


		// The title formats the display name into the string resource; the message alone decides
		// whether the dialog appears.
		String title = getString(R.string.block_contact, displayName);
		String message = "";

		// Favorite or VIP gets a message saying blocking also unfavorites. CONTACT gets the plain
		// message. Blocked or null status leaves the message empty.
		if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.FAVORITE.name()) || TextUtils.equals(contactStatus, ContactsManager.ContactStatus.VIP.name())) {
			message = getString(R.string.block_and_unfavorite_contact_confirmation_message);
		} else {
			if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.CONTACT.name())) {
				message = getString(R.string.block_contact_confirmation_message);
			}
		}

		// An empty message means no dialog, so blocking an already blocked or unlisted contact
		// does nothing.
		if (!TextUtils.isEmpty(message)) {
			new AlertDialog.Builder(getActivity())
					.setMessage(message)
					.setPositiveButton(R.string.button_ok, new OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {


                            ContactsManager.getInstance().blockContact(getArguments().getString("contact.id"));
							dialog.dismiss();
						}
					})

					.setNegativeButton(R.string.button_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					})

					.setTitle(title)
					.create().show();
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Each loader id maps to one query built from the "contact.id" argument. onLoadFinished
		// dispatches on the same ids, so the two switches must stay in step.
		switch (id) {
			case 0:
				// contact details

				Uri uri = Uri.withAppendedPath(
						ContactsProvider.CONTACT_DATA_URI, args.getString("contact.id"));
                // Contact data rows come from a URI with the id appended, with no projection,
                // selection or sort.
                Loader<Cursor> loader = new CursorLoader(getActivity(), uri, null, null, null, null);
				return loader;
			case 1:
				// presence

                Loader<Cursor> presenceLoader = (new CursorLoader(getActivity(), ContactsProvider.CONTACT_PRESENCE_URI, null, "id = ?", new String[]{args.getString("contact.id")}, null));
				// Presence rows are selected by "id = ?". bindPresence reads only the first row.
				return presenceLoader;

			case 2:
				// call logs
                Loader<Cursor> logsLoader = (new CursorLoader(getActivity(), ContactsProvider.LOGS_URI, null, "contactId = ?",
						new String[]{args.getString("contact.id")}, "startTime desc"));

				// Logs are selected by "contactId = ?" and ordered newest first by startTime.
				return logsLoader;
		}

		// An unknown id yields no loader.
		return null;
	}

	/**
	 * Nothing is released here; the views keep whatever was last bound.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {

	}

	@Override
	public void onResume() {
		super.onResume();

		// clear logs panel
		LinearLayout logs = ((LinearLayout) getActivity().findViewById(R.id.logs));
		// Empties the logs container. onPause dropped the presenter, so the one created in the
		// next bindLogs starts from an empty panel.
		logs.removeAllViews();
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Registers for contact and presence notifications, which arrive as onContactChanged and
        // onPresenceChanged.
        EvrizoApplication.getInstance().addIntentListener(this);
		// Loaders were destroyed in onPause, so this call creates them again with initLoader.
		reloadLoaders();
        // From here on, transfer availability changes toggle the transfer layout through
        // setTransferEnabled.
        TransferManager.addListener(transferListener);
	}

	private TransferManager.TransferStateListener transferListener = new TransferManager.TransferStateListener() {



		@Override
		public void onTransferUnavailable() {
			// Only enables or dims the layout set up by setupTransfer; visibility is left
			// unchanged.
			setTransferEnabled(false);
		}

		@Override
		public void onTransferAvailable() {
			setTransferEnabled(true);
		}
	};

	@Override
	public void onPause() {
		((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Each registration made in onResume is undone here, so no callbacks reach a paused
        // fragment.
        EvrizoApplication.getInstance().removeIntentListener(this);
  		// Destroys rather than restarts, as restartLoaders' own code shows.
  		restartLoaders();
		TransferManager.removeListener(transferListener);
		// Releasing and nulling the presenter makes the first bindLogs after the next resume
		// create a new one.
		if (logsPresenter != null) {
			logsPresenter.release();
            logsPresenter = null;
        }
		// Audio routing is reset only when no call is in progress, so leaving this screen during a
		// call keeps the current route.
		if (!CallDialer.getInstance().isInCall(getActivity())) {
            EvrizoApplication.getInstance().getCallService().getCallEngine().getAudioController().resetAudioRoute();
            EvrizoApplication.getInstance().getCallService().getCallEngine().getAudioController().stopRtcAudioManager();
		}
		super.onPause();
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
				// Going off-hook refreshes only the presence row, for example to show the in-call
				// state.
				case TelephonyManager.CALL_STATE_OFFHOOK:

					getLoaderManager().restartLoader(1, getArguments(), DetailsFragment.this);
					break;

				// Returning to idle reloads all three loaders, so the call log and presence both
				// pick up the finished call.
				case TelephonyManager.CALL_STATE_IDLE:

					reloadLoaders();
					break;
			}

		}

	};

	/**
	 * Set by bindPresence from the "inlist" column and read by onPrepareOptionsMenu. Both flags
	 * stay false until the first presence row arrives.
	 */
	boolean inList = false;

	boolean canEdit = false;

    @Override
	public void onPrepareOptionsMenu(Menu menu) {

		/**
		 * the delete button only shows for internal contacts
		 */
		if (getArguments().getString("contact.id").contains("internal") && canEdit) {
			// Delete appears only for ids containing "internal" that are also editable, which
			// means canEdit was set from a presence row.
			menu.findItem(R.id.delete).setVisible(true);

		} else {
			menu.findItem(R.id.delete).setVisible(false);

		}

		/**
		 * Show contact list state for editable contacts
		 */
		if (canEdit) {
			/**
			 * SHow open star icon when this field is not set.
			 */
			if (TextUtils.isEmpty(contactStatus)) {
				// With no status, the star is filled when the contact is in the list and hollow
				// when it is not.
				if (inList) {
					menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star);
				} else {

					menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star_hollow);
				}

			} else {
				// Each known status maps to one icon; an unknown status name leaves the icon as
				// inflated.
				if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.BLOCKED.name())) {
					menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_block);
				} else if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.VIP.name())) {
					menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_heart);
				} else if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.CONTACT.name())) {
					menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star_hollow);

				} else if (TextUtils.equals(contactStatus, ContactsManager.ContactStatus.FAVORITE.name())) {
					menu.findItem(R.id.actionbar_menu).setIcon(R.drawable.ic_navbar_star);
				}
			}

		} else {
			// Contacts of type INHERITED or local (canEdit false) hide the status menu entirely.
			menu.findItem(R.id.actionbar_menu).setVisible(false);

		}


		/**
		 * Disable adding and removing if there is no network
		 */
		if (!NetworkUtils.isOnline(getActivity())) {
			// Offline, add and remove are disabled and their icons drawn at alpha 128, half of the
			// full 255 restored in the online branch.
			menu.findItem(R.id.menu_add_contact).setEnabled(false);
			menu.findItem(R.id.menu_remove_contact).setEnabled(false);
			menu.findItem(R.id.menu_add_contact).getIcon().setAlpha(128);
			menu.findItem(R.id.menu_remove_contact).getIcon().setAlpha(128);
		}
		else
		{
			// explicitly enable menu item
			menu.findItem(R.id.menu_add_contact).setEnabled(true);
			menu.findItem(R.id.menu_remove_contact).setEnabled(true);
			menu.findItem(R.id.menu_add_contact).getIcon().setAlpha(255);
			menu.findItem(R.id.menu_remove_contact).getIcon().setAlpha(255);
		}




		/**
		 * Block and VIP items only show when the contact status feature is enabled
		 */
		if (!AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureContactStatus, false)) {

			// Block and VIP entries follow the contact-status feature flag, which defaults to
			// false when unset.
			menu.findItem(R.id.menu_block_contact).setVisible(false);
			menu.findItem(R.id.menu_vip_contact).setVisible(false);
		} else {

			menu.findItem(R.id.menu_block_contact).setVisible(true);
			menu.findItem(R.id.menu_vip_contact).setVisible(true);
		}
		super.onPrepareOptionsMenu(menu);
	}

	private void setupTransfer() {


		// The layout lives in the activity's view tree, so it is looked up after the content has
		// been inflated and attached.
		transferLayout = getActivity().findViewById(R.id.transferLayout);

		// Both transfer support and a preferred phone number are required, so this depends on
		// bindDetailRows having set phoneNumber just before.
		if (TransferManager.isTransferAvailable(getActivity()) && !TextUtils.isEmpty(phoneNumber)) {

			transferLayout.setVisibility(View.VISIBLE);
			transferLayout.setClickable(true);

			// Dims to 0.7 on press and restores on release or cancel. Returning false lets the
			// click listener still receive the gesture.
			transferLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {

					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							transferLayout.setAlpha(0.7f);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							transferLayout.setAlpha(1f);
							break;
						default:
							break;
					}

					return false;
				}
			});

			// Transfers the preferred number. The click handler reads phoneNumber and displayName
			// when clicked, so it uses the latest bound values.
			transferLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// do transfer here
					TransferManager.transfer((AppCompatActivity)getActivity(), phoneNumber, displayName,
                            new TransferManager.TransferCallback() {
                        @Override
						public void onTransferCompleted(TransferManager.TransferChannel id, AppConfig.CallTransferType transferType,
                                      String transferredNumber) {
							// A success toast is shown only for a blind transfer over HTTP; other
							// completions pass silently.
							if (transferType == AppConfig.CallTransferType.BLIND_TRANSFER && id == TransferManager.TransferChannel.HTTP) {

								Toast.makeText(EvrizoApplication.getInstance(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onTransferFailed( TransferManager.TransferChannel id, int reason, String message) {
                            // Failures surface as a "transferfailed" alert carrying the message
                            // from TransferManager.
                            EvrizoAlertsManager.getInstance().showAlert("transferfailed", message, true);

						}
					});
				}
			});
			// The layout starts dimmed and disabled while a call is active; transferListener
			// updates it afterwards.
			if (TransferManager.isCallActive()) {

				setTransferEnabled(false);
			} else {
				setTransferEnabled(true);
			}

		} else {

			// The manager is told transfer is unavailable, and the layout is removed from the
			// flow.
			TransferManager.setAvailable(false);
			transferLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_details_fragment_v2, container, false);

		swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// Setup refresh listener which triggers new data loading
		swipeContainer.setOnRefreshListener(this);
		// Only the swipe container is wired here; all contact data is bound later by the loaders.
		swipeContainer.setSize(SwipeRefreshLayout.DEFAULT);

		return v;
	}



	/**
	 * Opens an edit dialog seeded with the given note; OK sends the text only when it differs from
	 * the stored note.
	 */
	private void showNoteDialog(String note) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.presence_note_tile);
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.edittext_with_clear_button, null);
		// The clear button follows the text: hidden when empty, visible otherwise. setText("")
		// empties the field and so also hides it through the watcher.
		final ImageView clearButton = ((ImageView) root.findViewById(R.id.clearButtonImageView));
        final EditText noteText = ((EditText) root.findViewById(R.id.NoteEditText));
        noteText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.length() == 0) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
                noteText.setText("");
            }
        });
		// Single-line text with sentence capitalisation, and the keyboard action set to Done.
		noteText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        noteText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// With a note present, the cursor is placed at its end. For a note of length 5 the
		// selection index is 5.
		if (note != null) {
			noteText.setText(note);
			noteText.setSelection(note.length());
		}
		builder.setView(root);
		builder.setPositiveButton(getString(R.string.button_ok), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String updatedNote = noteText.getText().toString();
				// A null stored note always sends, even when the new text is empty. Otherwise,
				// equal text skips the request.
				if (DetailsFragment.this.note == null || !DetailsFragment.this.note.equals(updatedNote)) {

					String contactId = getArguments().getString("contact.id");
					// Both outcomes reload the loaders so the panel shows the server's value;
					// failure also shows a toast.
					PresenceManager.getInstance().updateNote(contactId, updatedNote, getActivity(), new PresenceCallback() {

						@Override
						public void onFailure() {

							reloadLoaders();
							Toast.makeText(EvrizoApplication.getInstance(), R.string.failed_to_update_presence, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess() {

							reloadLoaders();
						}
					});
				}
			}
		});
		// Cancel has no action beyond the dialog's own dismissal.
		builder.setNegativeButton(getString(R.string.button_cancel), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}

	private int findActivityPosition(String activityId) {

		if (!TextUtils.isEmpty(activityId) && activitySpinner != null) {

			// Linear scan over the adapter. It returns -1 for an empty id, a missing spinner or an
			// id not in the list. The first matching position wins.
			for (int i = 0; i < activitySpinner.getAdapter().getCount(); i++) {

				if (((UserActivity) activitySpinner.getAdapter().getItem(i)).getId().equals(activityId)) {

					return i;
				}
			}
		}
		// Callers treat -1 as "leave the selection alone".
		return -1;
	}

	private int findRolePosition(String roleId) {

		// Same scan as findActivityPosition but over Role items, with the same -1 result for
		// empty, missing or unmatched ids.
		if (!TextUtils.isEmpty(roleId) && roleSpinner != null) {

			for (int i = 0; i < roleSpinner.getAdapter().getCount(); i++) {

				if (((Role) roleSpinner.getAdapter().getItem(i)).getId().equals(roleId)) {

					return i;
				}
			}
		}
		return -1;
	}

	private void bindPresence(Cursor cursor) {
		// Header, actions and presence panels are looked up in the activity's view tree, so this
		// needs the fragment's views to be attached.
		View header = getActivity().findViewById(R.id.header);
		View actionsView = getActivity().findViewById(R.id.actions);
		View presenceView = getActivity().findViewById(R.id.presence);
		if (cursor.moveToFirst()) {

			// Only the first presence row is used; an empty cursor skips straight to the
			// visibility check at the end.
			String listStatus = cursor.getString(cursor.getColumnIndex("inlist"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			// INHERITED and local types cannot be edited; any other type, including null, can be.
			if (TextUtils.equals(type, "INHERITED") || "local".equals(type)) {

				canEdit = false;
			} else {
				canEdit = true;
			}
			// Only the string "1" counts as in the list; null or any other value means not.
			if (TextUtils.equals("1", listStatus)) {
				inList = true;
			} else {
				inList = false;
			}

			/**
			 * Get access rights
			 */

			String futurePresenceAccess = cursor.getString(cursor.getColumnIndex("futurePresenceAccess"));

			// Each access column maps through fromString, and null maps to NONE. These are
			// assigned before bindPresenceDetails, which reads them to choose read-only or
			// editable widgets.
			if (futurePresenceAccess != null) {
				this.futurePresenceAccess = PresenceAccesRight.fromString(futurePresenceAccess);
			} else {

				this.futurePresenceAccess = PresenceAccesRight.NONE;
			}

			String actAccess = cursor.getString(cursor.getColumnIndex("activityAccess"));
			if (actAccess != null) {
				this.activityAccess = PresenceAccesRight.fromString(actAccess);
			} else {
				this.activityAccess = PresenceAccesRight.NONE;
			}

			String noteAccess = cursor.getString(cursor.getColumnIndex("noteAccess"));
			if (noteAccess != null) {
				this.noteAccess = PresenceAccesRight.fromString(noteAccess);
			} else {
				this.noteAccess = PresenceAccesRight.NONE;
			}

			String roleAccess = cursor.getString(cursor.getColumnIndex("roleAccess"));
			if (roleAccess != null) {
				this.roleAccess = PresenceAccesRight.fromString(roleAccess);
			} else {
				this.roleAccess = PresenceAccesRight.NONE;
			}

			// Evaluated before the chat-button branch below and kept for the chat row click
			// handlers, which read it when clicked.
			collaborationEnabled = hasCollaboration(cursor);
			bindPresenceDetails(cursor, presenceView);
			contactStatus = cursor.getString(cursor.getColumnIndex("contactStatus"));
			// invalidateOptionsMenu that will trigger onPrepareOptionsMenu later
			getActivity().invalidateOptionsMenu();

			// Built from first and last name. For fname "A" and lname "B" the result is "A B";
			// with only fname "A" it is "A"; with both empty it is "".
			displayName = TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fname"))) ? "" : cursor.getString(cursor.getColumnIndex("fname"));
			displayName = displayName + ((TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("lname"))) ? "" : (" " + cursor.getString(cursor.getColumnIndex("lname")))));
			((TextView) header.findViewById(R.id.detail_header_name)).setText(displayName);

			// The message button needs a non-null caps value containing "MESSAGE" and the chats
			// menu enabled. The isNull check comes first so contains is never called on null.
			if (!cursor.isNull(cursor.getColumnIndex("caps")) && cursor.getString(cursor.getColumnIndex("caps")).contains("MESSAGE") && MenuConfig.getInstance().isEnabled("menu_chats", getActivity())) {

				// show MESSAGE button

				Drawable d;
				// An idle value of 1 picks the idle chat icon; null or any other value picks the
				// normal one.
				if (!cursor.isNull(cursor.getColumnIndex("idle")) && cursor.getInt(cursor.getColumnIndex("idle")) == 1) {
					d = getResources().getDrawable(R.drawable.ic_content_chat_idle);
				} else {
					d = getResources().getDrawable(R.drawable.ic_content_chat_normal);
				}
				actionsView.findViewById(R.id.action_chat).setVisibility(View.VISIBLE);
				actionsView.findViewById(R.id.action_chat_divider).setVisibility(View.VISIBLE);
				((ImageView) actionsView.findViewById(R.id.action_chat)).setImageDrawable(d);
			}

			// With collaboration, a chat row is also shown in the data table and the header chat
			// button is forced to the normal icon.
			if (collaborationEnabled) {
				// show chat button
				LinearLayout table = (LinearLayout) getActivity().findViewById(R.id.vcard);
				// The row is shared by tag with bindDetailRows' type-2 branch, so whichever runs
				// first creates it and the other rebinds it.
				View row = table.findViewWithTag("DATA_TYPE_CHAT");
				if (row == null) {
					row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
					row.setTag("DATA_TYPE_CHAT");
					table.addView(row);
				}

				row.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
				((TextView) row.findViewById(R.id.text1)).setText(getResources().getString(R.string.detail_start_chat_title));
				row.findViewById(R.id.text2).setVisibility(View.GONE);
				((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_chat_normal);
				row.findViewById(R.id.second_action_button).setClickable(false);

				// The presence row's own id is captured for the click; the type-2 branch uses the
				// data row's cid instead.
				final String id = cursor.getString(cursor.getColumnIndex("id"));

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", id);
						bundle.putString("displayname", displayName);
						// Collaboration starts directly only when it is enabled for the contact,
						// the feature flag is on and the manager is connected; otherwise the host
						// activity opens a chat.
						boolean collaborationAvailable = CollaborationManager.getInstance(getActivity().getApplication()).isConnected();
						if (collaborationEnabled && AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureCollaboration, false) && collaborationAvailable) {

							// start collaboration directly
							CollaborationManager.getInstance(getActivity().getApplication()).startCollaboration(id, (MainFragmentActivity) getActivity(), null);
						} else {
							((CollaborationFragment.CollaborationHost)getActivity()).openChat(bundle);
						}
					}
				});

				Drawable d;
				d = getResources().getDrawable(R.drawable.ic_content_chat_normal);
				actionsView.findViewById(R.id.action_chat).setVisibility(View.VISIBLE);
				actionsView.findViewById(R.id.action_chat_divider).setVisibility(View.VISIBLE);
				((ImageView) actionsView.findViewById(R.id.action_chat)).setImageDrawable(d);

			}
			// SMS actions need "SMS" in caps; they stay as inflated when caps is null.
			if (!cursor.isNull(cursor.getColumnIndex("caps")) && cursor.getString(cursor.getColumnIndex("caps")).contains("SMS")) {

				actionsView.findViewById(R.id.action_sms).setVisibility(View.VISIBLE);
				actionsView.findViewById(R.id.action_sms_divider).setVisibility(View.VISIBLE);
			}
			final ImageView photo = ((ImageView) header.findViewById(R.id.detail_header_photo));
			// The photo is tagged with the contact id it is being loaded for.
			photo.setTag(cursor.getString(cursor.getColumnIndex("id")));

			// Fade-in is attached only while no image is set, so reloads of an already shown photo
			// do not animate again.
			if (photo.getDrawable() == null) {

				photo.setAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getInstance(), R.anim.fadein));

			}

			// The avatar load uses a memory cache, storage and the remote avatar service. Its
			// callback methods below set the bitmap or fall back to the default avatar.
			String id = cursor.getString(cursor.getColumnIndex("id"));
			new AvatarLoader(new AvatarCache(),
					new AvatarStorage(),
					ApiClient.getInstance(getActivity()).getAvatarService()).load(id, null)
					.b(e.a.n.b_2.b()).a(io.reactivex.android.b.a_2.a()).a(new g_2<Bitmap>() {

				@Override
				public void a(@NonNull e.a.i.b_2 disposable) {
				}

				@Override
				public void a(@NonNull Bitmap bitmap) {

					// Sets the loaded bitmap and requests a redraw.
					photo.setImageBitmap(bitmap);
					photo.invalidate();
					photo.postInvalidate();
				}

				@Override
				public void a(@NonNull Throwable error) {

					if (photo.getContext() != null) {
						// On failure the default avatar drawable is used, provided the view still
						// has a context.
						photo.setImageDrawable(ContextCompat.getDrawable(photo.getContext(), R.drawable.ic_avatar));
					}
				}

				@Override
				public void c() {

				}
			});

		}

		// Internal contacts never show presence. Otherwise the panel is made visible when the
		// cursor is empty or its first row is not PERSONAL. PERSONAL rows keep the GONE set in
		// bindPresenceDetails.
		if (getArguments() != null && getArguments().getString("contact.id").contains("internal")) {

			presenceView.setVisibility(View.GONE);
		} else if (!cursor.moveToFirst() || !"PERSONAL".equals(cursor.getString(cursor.getColumnIndex("type")))) {
			presenceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_add_contact) {

			// Adding is skipped when the contact is already a favorite.
			if (!TextUtils.equals(contactStatus, ContactsManager.ContactStatus.FAVORITE.name())) {

				// With the contact-status feature, adding marks the contact as a favorite. Without
				// it, ids containing "internal" go through the static internal add and others
				// through the instance add.
				if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureContactStatus, false)) {
                    ContactsManager.getInstance().addFavorite(getArguments().getString("contact.id"));
				} else {
					if (getArguments().getString("contact.id").contains("internal")) {
						ContactsManager.addInternalContact(getArguments().getString("contact.id"));
					} else {
						ContactsManager.getInstance().addContact(getArguments().getString("contact.id"));

					}

				}
			}
			return true;
		} else if (item.getItemId() == R.id.menu_remove_contact) {
			showRemoveContactDialog();
			return true;
		} else if (item.getItemId() == R.id.delete) {
			// Delete shows its dialog, then continues to the superclass result instead of
			// returning true here.
			showDeleteDialog();
		} else if (item.getItemId() == R.id.menu_block_contact) {

			showBlockDialog();
			return true;
		} else if (item.getItemId() == R.id.menu_vip_contact) {

			// VIP is requested only when the contact is not already VIP.
			if (!TextUtils.equals(contactStatus, ContactsManager.ContactStatus.VIP.name())) {
                ContactsManager.getInstance().addVip(getArguments().getString("contact.id"));
			}
			return true;
		} else if (item.getItemId() == R.id.share) {

			// Sharing passes only the contact id; ShareManager builds the shared content.
			String id = getArguments().getString("contact.id");
			ShareManager.getInstance(getActivity()).shareContact(id);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contact_details_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
		// fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public void onContactChanged(Intent intent) {
		// Any contact change reloads all three loaders, since any displayed field may be affected.
		reloadLoaders();
	}

	private boolean hasCollaboration(Cursor cursor) {

		// True only when the "collaboration" column is "1" and caps is non-null and contains
		// "COLLABORATION". For caps "MESSAGE,SMS" with collaboration "1" the result is false.
		return "1".equals(cursor.getString(cursor.getColumnIndex("collaboration"))) && !cursor.isNull(cursor.getColumnIndex("caps")) && cursor.getString(cursor.getColumnIndex("caps")).contains("COLLABORATION");
	}

	private void bindPresenceDetails(Cursor cursor, View presenceView) {

		/**
		 * Personal contacts hide the presence panel
		 */

		if ("PERSONAL".equals(cursor.getString(cursor.getColumnIndex("type")))) {
			// PERSONAL contacts hide the panel, but the widgets below are still bound.
			presenceView.setVisibility(View.GONE);
		}
		/**
		 * Note
		 */
		TextView note = ((TextView) presenceView.findViewById(R.id.noteTextField));
        // The stored note is what showNoteDialog both pre-fills and compares against.
        this.note = cursor.getString(cursor.getColumnIndex("note"));
        note.setText(this.note);
		// WRITE access adds an edit icon and opens the note dialog on click. Other access levels
		// clear the compound drawables.
		if (noteAccess == PresenceAccesRight.WRITE) {
			note.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_content_edit, 0);
			note.setClickable(true);
			note.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNoteDialog(DetailsFragment.this.note);
				}
			});
		} else {
			note.setCompoundDrawables(null, null, null, null);
		}
		/**
		 * Activity
		 */

		final TextView activityTextView = ((TextView) presenceView.findViewById(R.id.activity_textview));

		String activityName = "";

		activityId = cursor.getString(cursor.getColumnIndex("act_id"));
		// Unknown ids either return null, which leaves the name "", or throw
		// IllegalActivityIdException, which also yields "". A null name becomes "".
		try {

			if (DirectoryRegistry.getInstance().getUserActivity(activityId) != null) {
				activityName = DirectoryRegistry.getInstance().getUserActivity(activityId).getName();
				if (activityName == null) {
					activityName = "";
				}
			}
		} catch (IllegalActivityIdException e) {
			activityName = "";
		}
		expiryTime = cursor.getString(cursor.getColumnIndex("act_exp"));
		String expiryTimeFormated = "";

		/**
		 * Parse the expiry string and show in the activity layout
		 */

		if (expiryTime != null && expiryTime.length() > 0 && !expiryTime.equals("never")) {
			// The raw value is parsed and reformatted for display. An empty result leaves the
			// expiry line hidden in read-only mode and omitted from the spinner in edit mode.
			expiryTimeFormated = NetworkUtils.formatDate(NetworkUtils.parseDate(cursor.getString(cursor.getColumnIndex("act_exp"))), getActivity().getApplicationContext());
		}

		/**
		 * Availability
		 */
		Drawable availabilityDrawable = null;

		// "1" gives the green icon and sets availability true; "0" gives red and sets it false.
		// Null or other values leave no icon and keep the previous flag.
		if ("1".equals(cursor.getString(cursor.getColumnIndex("avail")))) {

			availabilityDrawable = getResources().getDrawable(R.drawable.ic_presence_green);
			availability = true;
		} else {

			if ("0".equals(cursor.getString(cursor.getColumnIndex("avail")))) {
				availabilityDrawable = getResources().getDrawable(R.drawable.ic_presence_red);
                availability = false;
            }

		}
		// An in-call value of "1" overrides either availability icon with the line-state icon.
		if ("1".equals(cursor.getString(cursor.getColumnIndex("incall")))) {
			availabilityDrawable = getResources().getDrawable(R.drawable.ic_line_state);

		}
		activitySpinner = (Spinner) presenceView.findViewById(R.id.activity_spinner);
		customActivityButton = (ImageButton) presenceView.findViewById(R.id.custom_activity_button);

		// WRITE access shows the activity spinner, which lists every directory activity, in place
		// of the text view.
		if (activityAccess == PresenceAccesRight.WRITE) {

			roleProgressBar = (ProgressBar) presenceView.findViewById(R.id.progress_bar_role);
			activityProgressBar = (ProgressBar) presenceView.findViewById(R.id.progress_bar_activity);
			activityTextView.setVisibility(View.GONE);
			presenceView.findViewById(R.id.activity_spinner_layout).setVisibility(View.VISIBLE);

			final ActivityAdapter activityAdapter = new ActivityAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, DirectoryRegistry.getInstance().getUserActivities());
            // The adapter is told the current activity's icon, name and formatted expiry. Its
            // getView shows these for the entry whose id matches activityId, instead of the
            // entry's defaults.
            activityAdapter.setStatus(availabilityDrawable, activityName, expiryTimeFormated, activityId);
			activityAdapter.setDropDownViewResource(R.layout.spinner_activity_layout);

			activitySpinner.setAdapter(activityAdapter);

			// The current activity is preselected without animation; -1 (unknown id) leaves the
			// spinner on its first entry.
			int actPosition = findActivityPosition(activityId);

			if (actPosition > -1 && activitySpinner.getAdapter().getCount() > 0) {
				activitySpinner.setSelection(actPosition, false);
			}
			// Selection events also fire from setAdapter and setSelection. The touched flag and
			// the id comparison keep these from sending updates.
			activitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					ActivityAdapter adapter = ((ActivityAdapter) activitySpinner.getAdapter());

					UserActivity activtyAtPosition = activityAdapter.getItem(position);

					// Sends only after a user touch and only for a different activity. The status
					// override is reset to the new id with no name, so getView shows that entry's
					// own name and icon. The change is sent with unchanged availability (null) and
					// end time "never".
					if (activitySpinnerTouched && activtyAtPosition != null && !TextUtils.equals(activityId, activtyAtPosition.getId())) {

						// update current adapter to reflect the current activity

						adapter.setStatus(null, null, null, activtyAtPosition.getId());
						activitySpinner.setSelection(position);
						String contactId = getArguments().getString("contact.id");
						updatePresence(contactId, activtyAtPosition.getId(), null, "never");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Any touch marks the spinner as user-driven. Returning false lets the spinner handle
			// the touch normally.
			activitySpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// garantuee that the spinner was actually tapped by user
					activitySpinnerTouched = true;
					return false;
				}
			});
			customActivityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Opens the end-time dialog with the current expiry, selected activity and
					// availability. The result returns to onActivityResult with request code 1000.
					endTimeFragment = new SetPresenceEndTimeFragment();
					Bundle arguments = new Bundle();
					arguments.putString("expiry_time", expiryTime);

					UserActivity activity = getSelectedActivity();

					if (activity != null) {
						arguments.putString("activity_id", activity.getId());
					}

					arguments.putBoolean("availability", availability);
					arguments.putBoolean("contacts_presence", true);

					endTimeFragment.setArguments(arguments);
					endTimeFragment.show(getFragmentManager().beginTransaction(), "endtimefragment");
					// Target fragment and request code 1000 tie the dialog's result to
					// onActivityResult below.
					endTimeFragment.setTargetFragment(DetailsFragment.this, 1000);

				}
			});


			// The button dims to 0.5 while pressed and returns to full alpha on release or cancel;
			// returning false keeps click handling.
			customActivityButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							customActivityButton.setAlpha(0.5f);
							break;
						case MotionEvent.ACTION_UP:
							customActivityButton.setAlpha(1f);
							break;
                        case MotionEvent.ACTION_CANCEL:
                            customActivityButton.setAlpha(1f);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        } else {


            // Read-only mode shows the activity name with the availability or in-call icon in
            // front.
            activityTextView.setVisibility(View.VISIBLE);
            presenceView.findViewById(R.id.activity_spinner_layout).setVisibility(View.GONE);
            activityTextView.setCompoundDrawablesWithIntrinsicBounds(availabilityDrawable, null, null, null);
            activityTextView.setText(activityName);

            // The expiry line appears only when a formatted end time exists, with the time in
            // bold.
            if (!TextUtils.isEmpty(expiryTimeFormated)) {

                TextView expirytime = ((TextView) presenceView.findViewById(R.id.activity_expiry_textview));
                expirytime.setText(Html.fromHtml(getString(R.string.presence_activity_ends) + " <b>" + expiryTimeFormated + "</b>"));
                expirytime.setVisibility(View.VISIBLE);
            }

			/**
			 * Expiry time is only update-able if we are editable
			 */

        }

		/**
		 * Role
		 */

		TextView role = ((TextView) presenceView.findViewById(R.id.roleTextField));
		roleSpinner = (Spinner) presenceView.findViewById(R.id.role_spinner);

		// WRITE access swaps the role text for a spinner over every directory role.
		roleId = cursor.getString(cursor.getColumnIndex("role"));
		if (roleAccess == PresenceAccesRight.WRITE) {
			roleProgressBar = (ProgressBar) presenceView.findViewById(R.id.progress_bar_role);
			role.setVisibility(View.GONE);
			roleSpinner.setVisibility(View.VISIBLE);

			final RoleAdapter roleAdapter = new RoleAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, DirectoryRegistry.getInstance().getRoles());
            roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            roleSpinner.setAdapter(roleAdapter);

			// The current role is preselected when found; -1 leaves the first role selected.
			int rolePosition = findRolePosition(roleId);
			if (rolePosition > -1) {
				roleSpinner.setSelection(rolePosition);
			}

			roleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Ignores selections until the user has touched the spinner, so the
					// preselection above sends nothing.
					if (roleSpinnerTouched) {

						RoleAdapter adapter = ((RoleAdapter) roleSpinner.getAdapter());

						Role roleAtPosition = roleAdapter.getItem(position);

						// Reselecting the current role is skipped; otherwise the progress bar
						// shows until the callback fires.
						if (roleAtPosition != null && !TextUtils.equals(roleId, roleAtPosition.getId())) {

                            String contactId = getArguments().getString("contact.id");

                            roleProgressBar.setVisibility(View.VISIBLE);
                            PresenceManager.getInstance().updateRole(contactId, roleAtPosition.getId(), getActivity(), new PresenceCallback() {
                                @Override
								public void onSuccess() {

									// Either outcome queues reloadLoaders on a new Handler instead
									// of calling it inline, then hides the progress bar; failure
									// also shows a toast.
									new Handler().post(new Runnable() {

										@Override
										public void run() {

											reloadLoaders();
										}
									});
									roleProgressBar.setVisibility(View.GONE);

								}

								@Override
								public void onFailure() {

									new Handler().post(new Runnable() {

										@Override
										public void run() {
											reloadLoaders();
										}
									});
									roleProgressBar.setVisibility(View.GONE);
									Toast.makeText(EvrizoApplication.getInstance(), R.string.failed_to_update_presence, Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Same touch flag pattern as the activity spinner. Returning false keeps the spinner's
			// own handling.
			roleSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// garantuee that the spinner was actually tapped by user
					roleSpinnerTouched = true;
					return false;
				}
			});

		} else {
			// Read-only roles show the directory name. An unknown or null name leaves "", and an
			// illegal id is printed and also leaves "".
			String roleName = "";
			try {
				if (DirectoryRegistry.getInstance().getRole(roleId) != null) {
					roleName = DirectoryRegistry.getInstance().getRole(roleId).getName();
					if (roleName == null) {
						roleName = "";
					}
				}

			} catch (IllegalRoleIdException e) {
				e.printStackTrace();
			}
			role.setText(roleName);
			role.setVisibility(View.VISIBLE);
			roleSpinner.setVisibility(View.GONE);

		}

	}

	/**
	 * Spinner adapter over user activities. The closed view can show an overridden name, end time
	 * and icon for one activity id, set through setStatus.
	 */
	public static class ActivityAdapter extends ArrayAdapter<UserActivity> {

        private Drawable statusIcon = null;

        private String statusName = null;

        private String statusEnds = null;

        private String statusActivityId = null;

        /**
         * Private copy of the items in insertion order. getItem indexes this list, while the view
         * methods use the superclass items; both hold the same items in the same order.
         */
        LinkedList<UserActivity> activities = null;

		/**
		 * The collection is copied, then added to the superclass in the same order.
		 */
		public ActivityAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull Collection<UserActivity> objects) {
			super(context, resource);
			activities = new LinkedList<UserActivity>(objects);
			addAll(activities);
		}

		/**
		 * Use this to make the spinner item non activity specific
		 */
		public void setStatus(Drawable statusIcon, String statusName, String statusEnd, String activityId) {
			// The override applies only to the item whose id equals activityId. A null name falls
			// back to the item's own name, and a null icon falls back to its availability colour.
			this.statusIcon = statusIcon;
			this.statusName = statusName;
			this.statusEnds = statusEnd;
			this.statusActivityId = activityId;
		}

		@Override
		public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {

			UserActivity activity = super.getItem(position);
			// NO_ACTIVITY_SET always gets a freshly inflated view. A recycled view could still
			// carry another entry's presence icon, and this entry never sets one.
			if (view == null || "NO_ACTIVITY_SET".equals(activity.getId())) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_activity_layout, null);
			}

			TextView text = ((TextView) view.findViewById(R.id.text1));
			TextView text2 = ((TextView) view.findViewById(R.id.text2));

			text.setText(activity.getName());
			// Real activities get a green or red icon from isAvailable, 8 px from the text.
			if (!"NO_ACTIVITY_SET".equals(activity.getId())) {
				if (activity.isAvailable()) {
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_green, 0, 0, 0);
				} else {
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_red, 0, 0, 0);
				}
				text.setCompoundDrawablePadding(8);
			}
			text.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_evrizo_gray));
			// Converts 10 dp to pixels for top and bottom padding; at a display density of 2.0
			// that is 20 px.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
			view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);

			return view;
		}

		@Override
		public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {

			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_activity_layout, null);
			}

			TextView text = ((TextView) view.findViewById(R.id.text1));
			TextView text2 = ((TextView) view.findViewById(R.id.text2));
			// The time layout is hidden on every bind because recycled views may still show it
			// from an earlier bind.
			view.findViewById(R.id.time_layout).setVisibility(View.GONE);
			UserActivity activity = super.getItem(position);

			// Only the item matching the status id uses the override; all other items show their
			// own name and availability icon.
			if (statusActivityId != null && TextUtils.equals(statusActivityId, activity.getId())) {
				// we need to update the view
				if (statusName != null) {
					text.setText(statusName);

					if (!TextUtils.isEmpty(statusEnds)) {
						text2.setText(Html.fromHtml(getContext().getString(R.string.presence_activity_ends) + " <b>" + statusEnds + "</b>"));
						view.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
					}

				} else {
					text.setText(activity.getName());
				}

				// An explicit status icon, such as the in-call icon, wins; otherwise the icon
				// follows the activity's availability.
				if (statusIcon != null) {
					text.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null);
				} else {
					if (activity.isAvailable()) {
						text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_green, 0, 0, 0);
					} else {
						if (!activity.isAvailable()) {
							text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_red, 0, 0, 0);
						}
					}
				}

			} else {
				text.setText(activity.getName());
				if (activity.isAvailable()) {
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_green, 0, 0, 0);
				} else {
					if (!activity.isAvailable()) {
						text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_red, 0, 0, 0);
					}
				}

			}

			text.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_evrizo_gray));
			text2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_evrizo_gray));
			return view;
		}

		@Nullable
		@Override
		public UserActivity getItem(int position) {

			// Returns null for an empty list. An index past the end throws from LinkedList.get.
			if (activities != null && activities.size() > 0) {
				return activities.get(position);
			}
			else {
				return null;
			}
		}

	}

	/**
	 * Spinner adapter that shows each role's name in the app's gray text colour, with extra
	 * padding in the drop-down.
	 */
	public static class RoleAdapter extends ArrayAdapter<Role> {

		public RoleAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull Collection<Role> objects) {
			super(context, resource);

            // The roles are copied into a new list before being added to the adapter.
            addAll(new LinkedList<Role>(objects));
		}

		@Override
		public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, null);
			}

			Role role = super.getItem(position);
			TextView text1 = ((TextView) view.findViewById(android.R.id.text1));
			text1.setText(role.getName());
			text1.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_evrizo_gray));
			// 10 dp top and bottom padding, converted with the display density just as in
			// ActivityAdapter.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
			view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
			return view;
		}

		@Override
		public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {

			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, null);
			}

			Role role = super.getItem(position);
			final TextView text1 = ((TextView) view.findViewById(android.R.id.text1));
			text1.setText(role.getName());
			text1.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_evrizo_gray));

			return view;
		}
	}

	/**
	 * Sends the activity, availability and end time of a contact
	 */
	private void updatePresence(String id, String activity, Boolean status, String endTime) {

		// Called only from the activity spinner and the end-time result, both set up in
		// bindPresenceDetails' WRITE branch, which assigns activityProgressBar.
		activityProgressBar.setVisibility(View.VISIBLE);
		// A null status leaves availability unchanged. The endTime string is passed through as
		// given, for example "never", "nextworkingday" or a time from the dialog.
		PresenceManager.getInstance().updateActivity(id, activity, status, endTime, getActivity(), new PresenceCallback() {

			@Override
			public void onFailure() {

				// Both outcomes queue reloadLoaders on a new Handler and hide the progress bar;
				// failure also shows a toast.
				new Handler().post(new Runnable() {

					@Override
					public void run() {

						reloadLoaders();
					}
				});
				activityProgressBar.setVisibility(View.GONE);
				Toast.makeText(EvrizoApplication.getInstance(), R.string.failed_to_update_presence, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {

				new Handler().post(new Runnable() {

					@Override
					public void run() {

						reloadLoaders();
					}
				});

				activityProgressBar.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onPresenceChanged(Intent intent) {
		// reload to reflect the change
		reloadLoaders();
	}

	private void bindLogs(Cursor cursor) {
		// Marks the log title view with a "sticky" tag under TAG_STICKY; the container reading
		// that tag decides what it means.
		getActivity().findViewById(R.id.logtitle).setTag(R.id.TAG_STICKY, "sticky");
		if (logsPresenter == null) {

			// save a reference to the logs root panel
			LinearLayout logs = ((LinearLayout) getActivity().findViewById(R.id.logs));
			// One presenter per resume cycle, bound to the logs panel that onResume cleared.
			logsPresenter = new LogsPresenter(logs, getActivity());
		}
        // Each new logs cursor is handed to the same presenter.
        logsPresenter.bind(cursor);
    }

    private void setupActionButtons() {

        // Rewired after every load. The handlers read phoneNumber, contactCid, emailAddress and
        // smsNumber when clicked, so they use the latest values.
        getActivity().findViewById(R.id.actions).findViewById(R.id.action_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialer.getInstance().call(phoneNumber, getActivity(), contactCid, null);
            }
        });


        final View actions = getActivity().findViewById(R.id.actions);
        actions.findViewById(R.id.action_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("id", getArguments().getString("contact.id"));
                bundle.putString("displayname", displayName);
                ((CollaborationFragment.CollaborationHost)getActivity()).openChat(bundle);

			}
		});

		// Opens a mailto: intent for the stored address; the address is null if no email row was
		// bound.
		actions.findViewById(R.id.action_mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
				startActivity(intent);

			}
		});

		// Opens an smsto: intent for the stored SMS number, taken from the last type-7 row.
		actions.findViewById(R.id.action_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", smsNumber, null));
				startActivity(intent);

			}
		});
	}
	private void setupFutureEvents() {

		// Null before the first presence bind is treated as NONE, which keeps the panel hidden.
		if (futurePresenceAccess == null) {
			futurePresenceAccess = PresenceAccesRight.NONE;
		}
		LinearLayout futureViewsLayout = (LinearLayout) getActivity().findViewById(R.id.future_events_layout);

		final String contactId = getArguments().getString("contact.id");
		// Hidden for ids ending in "@fnr" after trimming, and for contacts without any
		// future-presence access.
		if (!contactId.trim().endsWith("@fnr") && futurePresenceAccess != PresenceAccesRight.NONE) {
			getActivity().findViewById(R.id.future).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.futuretitle).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.futuretitle).setTag(R.id.TAG_STICKY, "sticky");

			((TextView) getActivity().findViewById(R.id.future_title)).setText(getString(R.string.schedule_presence_title) + " - " + getString(R.string.today));
            if (futureEventsPanel == null) {
				futureEventsPanel = new FutureEventsPanel(contactId);
			}
			// On each presence load the panel is cleared and loaded again into the same layout.
			futureEventsPanel.clear();
			futureEventsPanel.load(getActivity(), futureViewsLayout);
			// "More" passes all four access rights to the host activity's future-events screen.
			getActivity().findViewById(R.id.future_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainFragmentActivity)getActivity()).showFutureEvents(contactId, futurePresenceAccess,
                            activityAccess, roleAccess, noteAccess);
                }
            });
		} else {
			getActivity().findViewById(R.id.future).setVisibility(View.GONE);
		}
	}

	private void setTransferEnabled(boolean enable) {

		// Transfer events can arrive before setupTransfer has found the layout; those events are
		// ignored.
		if (transferLayout == null) {
			return;
		}
		transferLayout.setEnabled(enable);
		if (enable) {
			transferLayout.setAlpha(1.0f);
		} else {
			// Disabled transfer is drawn at 0.7 alpha, the same value as a pressed touch.
			transferLayout.setAlpha(0.7f);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1000 is the request code given to the end-time dialog in bindPresenceDetails.
		if (requestCode == 1000) {

            switch (resultCode) {
                // Result code 1 carries the chosen option in extras; result code 0 is a cancel and
                // does nothing.
                case 1:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String selectedOption = extras.getString("selected_option", null);

						if (!TextUtils.isEmpty(selectedOption)) {
							// activityId comes from the extras when present, else from the
							// spinner's selection. Availability stays null (unchanged) unless the
							// extras carry it.
							String activityId = null;
							Boolean available = null;
							String endTime = "";

							if (extras.containsKey("activity_id")) {
                                activityId = extras.getString("activity_id");
							}
							else {
                                if (getSelectedActivity() != null) {
									activityId = getSelectedActivity().getId();
								}
							}
							if (extras.containsKey("availability")) {
                                available = extras.getBoolean("availability");
							}

							// "never" and "until_next" send "never" or "nextworkingday" only when
							// an activity id is known. "set_end_time" sends the new expiry only if
							// the dialog flagged it as changed. Every other case sends "".
							if (selectedOption.equals("never")) {
								if (activityId != null) {
									endTime = "never";
								}
							}
							else if (selectedOption.equals("set_end_time")) {
                                if (extras.getBoolean("expiry_time_changed", false)) {
                                    endTime = extras.getString("expiry_time", null);
								}
							}
							else if (selectedOption.equals("until_next")) {
								if (activityId != null) {
									endTime = "nextworkingday";
								}

							}

							// Always sends, even when endTime stayed "" and no activity id was
							// found.
							updatePresence(getArguments().getString("contact.id"), activityId, available, endTime);
						}


					}
					break;

				case 0:
					break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refreshes the logs presenter when one exists, then the contact, which reloads the
		// loaders.
		if (logsPresenter != null) {
			logsPresenter.refresh();
		}
		refreshContact();
		// The swipe indicator is stopped after a fixed 2000 ms, whether or not the refresh has
		// finished.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				swipeContainer.setRefreshing(false);
			}
		}, 2000);
	}

    private void bindDetailRows(Cursor cursor) {

		// Name, street, city, region and postcode are collected across rows; the name ends up in
		// the header info line after the loop and is "" when there is no type-100 row.
		String nameString = "";
        String streetString = "";
        String cityString = "";
        String regionString = "";
        String postcodeString = "";


		// Rows go into the vcard table, which also holds the chat row that bindPresence can add.
		LinearLayout table = (LinearLayout) getActivity().findViewById(R.id.vcard);
		// Phone and generic field rows are inflated anew for each cursor row, so old ones are
		// removed first. Single rows (preferred number, email, chat, address) are reused by tag
		// instead.
		while (table.findViewWithTag("DATA_TYPE_PHONENUMBER") != null) {
			table.removeView(table.findViewWithTag("DATA_TYPE_PHONENUMBER"));
		}
		while (table.findViewWithTag("DATA_TYPE_FIELD") != null) {
			table.removeView(table.findViewWithTag("DATA_TYPE_FIELD"));
		}
		// moveToNext from the loader's starting position before the first row visits every row;
		// the "type" column picks the branch.
		while (cursor.moveToNext()) {
			View row;
			switch (cursor.getInt(cursor.getColumnIndex("type"))) {
				// Type 100 holds name parts. For data2 "B" and data1 "A" the line reads "B, A";
				// with only data1 "A" it reads "A".
				case 100:

					String givenName = cursor.getString(cursor.getColumnIndex("data1"));
					String fname = cursor.getString(cursor.getColumnIndex("data2"));

					if (!TextUtils.isEmpty(fname)) {
						nameString = fname;
					}
					if (!TextUtils.isEmpty(givenName)) {
						if (!TextUtils.isEmpty(fname)) {
							nameString = nameString + ", ";
						}
						nameString = nameString + givenName;
					}

					break;
				case 1:

					// Phone
					row = table.findViewWithTag("DATA_TYPE_PREFERRED_NUMBER");
					// The preferred number row is found by tag or created once, then rebound on
					// each load.
					if (row == null) {
						row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
						row.setTag("DATA_TYPE_PREFERRED_NUMBER");
						table.addView(row);
					}

					final String number = cursor.getString(cursor.getColumnIndex("data1"));
					// Sets the fields used by the header call button and setupTransfer, which runs
					// right after this method.
					phoneNumber = number;
					final String id = cursor.getString(cursor.getColumnIndex("cid"));
					contactCid = id;

					row.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
					((TextView) row.findViewById(R.id.text1)).setText(getResources().getString(R.string.detail_call_title));
					((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_call);
					((ImageView) row.findViewById(R.id.second_action_button)).setClickable(true);
					// A data2 of 1 shows the in-call subtitle; otherwise the subtitle is hidden.
					if (cursor.getInt(cursor.getColumnIndex("data2")) == 1) {
						((TextView) row.findViewById(R.id.text2)).setText(getResources().getString(R.string.detail_start_call_incall));
						((TextView) row.findViewById(R.id.text2)).setVisibility(View.VISIBLE);
					} else {
						((TextView) row.findViewById(R.id.text2)).setVisibility(View.GONE);
					}
					row.findViewById(R.id.second_action_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CallDialer.getInstance().call(number, getActivity(), id, null);
						}
					});

					// With transfer available, the row gets a transfer icon but the row itself is
					// set to GONE; without transfer, the icon is hidden and the row shown.
					if (TransferManager.isTransferAvailable(getActivity())) {
						row.findViewById(R.id.action_icon_three).setVisibility(View.VISIBLE);
						row.findViewById(R.id.action_icon_three).setClickable(true);
						row.findViewById(R.id.action_icon_three).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// do transfer here
								TransferManager.transfer((AppCompatActivity)getActivity(), number, displayName,
                                        new TransferManager.TransferCallback() {
                                    @Override
									public void onTransferCompleted(TransferManager.TransferChannel id, AppConfig.CallTransferType transferType,
                                                  String transferredNumber) {
										if (transferType == AppConfig.CallTransferType.BLIND_TRANSFER && id == TransferManager.TransferChannel.HTTP) {
											Toast.makeText(EvrizoApplication.getInstance(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onTransferFailed(TransferManager.TransferChannel id, int reason, String message) {
                                        EvrizoAlertsManager.getInstance().showAlert("transferfailed", message, true);

									}
								});
							}
						});
						row.findViewById(R.id.action_icon_three_divider).setVisibility(View.VISIBLE);
						row.setVisibility(View.GONE);
					} else {
						row.findViewById(R.id.action_icon_three).setVisibility(View.GONE);
						row.findViewById(R.id.action_icon_three_divider).setVisibility(View.GONE);
						row.setVisibility(View.VISIBLE);
					}


					break;
				// Each type-7 row gets its own row; the SMS icon and the call icon both use this
				// row's number.
				case 7:
					// Phone
					row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
					row.setTag("DATA_TYPE_PHONENUMBER");
					table.addView(row);

					final String phone = cursor.getString(cursor.getColumnIndex("data1"));
					final String phoneContactId = cursor.getString(cursor.getColumnIndex("cid"));
					// Overwritten by each type-7 row, so the header SMS button uses the last one
					// read.
					smsNumber = phone;

					row.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
					((ImageView) row.findViewById(R.id.second_action_button)).setVisibility(View.VISIBLE);
					((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_sms);


					((ImageView) row.findViewById(R.id.second_action_button)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							startActivity(new Intent(Intent.ACTION_SENDTO,
									Uri.fromParts("smsto", phone, null)));
						}
					});
					row.findViewById(R.id.second_action_button).setClickable(true);

					((TextView) row.findViewById(R.id.text1)).setText(R.string.detail_call_title);
					((TextView) row.findViewById(R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("data1")));
					ImageView actionIcon = ((ImageView) row.findViewById(R.id.action_icon));
					actionIcon.setVisibility(View.VISIBLE);
					actionIcon.setClickable(true);
					actionIcon.setImageResource(R.drawable.ic_content_call);
					actionIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {


							CallDialer.getInstance().call(phone, getActivity(), phoneContactId, null);

						}
					});

					// The transfer icon here transfers this row's number, not the preferred one.
					if (TransferManager.isTransferAvailable(getActivity())) {

						row.findViewById(R.id.action_icon_three).setVisibility(View.VISIBLE);
						row.findViewById(R.id.action_icon_three).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// do transfer here
								TransferManager.transfer((AppCompatActivity)getActivity(), phone, displayName,
                                        new TransferManager.TransferCallback() {
                                    @Override
									public void onTransferCompleted(TransferManager.TransferChannel id, AppConfig.CallTransferType transferType,
                                                  String transferredNumber) {
										if (transferType == AppConfig.CallTransferType.BLIND_TRANSFER && id == TransferManager.TransferChannel.HTTP) {

											Toast.makeText(EvrizoApplication.getInstance(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onTransferFailed(TransferManager.TransferChannel id, int reason, String message) {
                                        EvrizoAlertsManager.getInstance().showAlert("transferfailed", message, true);

									}
								});
							}
						});
						row.findViewById(R.id.action_icon_three).setClickable(true);
						row.findViewById(R.id.action_icon_three_divider).setVisibility(View.VISIBLE);
					} else {

						row.findViewById(R.id.action_icon_three).setVisibility(View.GONE);
						row.findViewById(R.id.action_icon_three_divider).setVisibility(View.GONE);

					}

					break;
				// The email row is reused by tag and makes the mail action visible. An address
				// row (type 15) hides it only when there is no email row.
				case 3:

					// Email
					row = table.findViewWithTag("DATA_TYPE_EMAIL");
					if (row == null) {
						row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
						row.setTag("DATA_TYPE_EMAIL");
						table.addView(row);
					}

					((View) getActivity().findViewById(R.id.actions).findViewById(R.id.action_mail)).setVisibility(View.VISIBLE);
					((View) getActivity().findViewById(R.id.actions).findViewById(R.id.action_mail_divider)).setVisibility(View.VISIBLE);
					row.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
					((TextView) row.findViewById(R.id.text1)).setText(R.string.detail_email_title);
					((TextView) row.findViewById(R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("data1")));
					((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_email);
					((ImageView) row.findViewById(R.id.second_action_button)).setClickable(false);

					final String email = cursor.getString(cursor.getColumnIndex("data1"));
					// Stored for the header mail button; the row's own click uses the captured
					// copy.
					this.emailAddress = email;
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
							startActivity(intent);
						}
					});
					break;
				// Type 2 fills the chat row shared with bindPresence's collaboration branch.
				case 2:


					// Chat
					row = table.findViewWithTag("DATA_TYPE_CHAT");
					if (row == null) {
						row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
						row.setTag("DATA_TYPE_CHAT");
						table.addView(row);
					}

					row.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
					((TextView) row.findViewById(R.id.text1)).setText(getResources().getString(R.string.detail_start_chat_title));
					// A data2 of 1 shows the away subtitle with the idle icon; otherwise the
					// subtitle is hidden and the normal icon used.
					if (cursor.getInt(cursor.getColumnIndex("data2")) == 1) {
						((TextView) row.findViewById(R.id.text2)).setText(getResources().getString(R.string.detail_start_chat_state_away));
						((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_chat_idle);

					} else {
						((TextView) row.findViewById(R.id.text2)).setVisibility(View.GONE);
						((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_content_chat_normal);

					}
					((ImageView) row.findViewById(R.id.second_action_button)).setClickable(false);
					final String chatId = cursor.getString(cursor.getColumnIndex("cid"));
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putString("id", chatId);
							bundle.putString("displayname", displayName);
							boolean collaborationAvailable = CollaborationManager.getInstance(getActivity().getApplication()).isConnected();
							// Same direct-collaboration rule as the presence chat row, with a null
							// flag treated as false.
							if (Boolean.TRUE.equals(collaborationEnabled)  && AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureCollaboration, false) && collaborationAvailable) {

								// start collaboration directly
								CollaborationManager.getInstance(getActivity().getApplication()).startCollaboration(chatId, (MainFragmentActivity) getActivity(), null);
							} else {
								((CollaborationFragment.CollaborationHost)getActivity()).openChat(bundle);
							}
						}
					});

					// The row is hidden when the chats menu is disabled, though its click listener
					// stays set.
					if (!MenuConfig.getInstance().isEnabled("menu_chats", getActivity())) {
						row.setVisibility(View.GONE);
					}

					break;
				case 15:

					// Address
					row = table.findViewWithTag("DATA_TYPE_ADDRESS");
					// This hides the mail action only when there is no email row.
					if (row == null) {
						row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
						row.setTag("DATA_TYPE_ADDRESS");
						table.addView(row);
					}



					if (table.findViewWithTag("DATA_TYPE_EMAIL") == null) {
						((View) getActivity().findViewById(R.id.actions).findViewById(R.id.action_mail)).setVisibility(View.INVISIBLE);
						((View) getActivity().findViewById(R.id.actions).findViewById(R.id.action_mail_divider)).setVisibility(View.INVISIBLE);
					}
					row.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
					((TextView) row.findViewById(R.id.text1)).setText(R.string.add_local_contact_section_header_address);

					// Non-empty parts are joined in street, region, city, postcode order, each
					// followed by a newline. Street "S" and city "C" give "S\nC\n".
					String addressString = "";
					streetString = cursor.getString(cursor.getColumnIndex("data1"));
					regionString = cursor.getString(cursor.getColumnIndex("data3"));
					cityString = cursor.getString(cursor.getColumnIndex("data2"));
					postcodeString = cursor.getString(cursor.getColumnIndex("data4"));

					if (!TextUtils.isEmpty(streetString)) {
						addressString = streetString + "\n";
					}
					if (!TextUtils.isEmpty(regionString)) {
						addressString = addressString + regionString + "\n";
					}
					if (!TextUtils.isEmpty(cityString)) {
						addressString = addressString + cityString + "\n";
					}
					if (!TextUtils.isEmpty(postcodeString)) {
						addressString = addressString + postcodeString + "\n";
					}

					((TextView) row.findViewById(R.id.text2)).setText(addressString);

					break;
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				// Types 8 to 14 are free-text fields, each given a new row.
				case 14:

					// Generic text
					row = LayoutInflater.from(getActivity()).inflate(R.layout.detail_row, null);
					row.setTag("DATA_TYPE_FIELD");
					// Rows whose data1 is empty or the literal text "null" are inflated but never
					// added, so they never show.
					if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("data1")))
							&& !"null".equals(cursor.getString(cursor.getColumnIndex("data1")))) {
						table.addView(row);
					}

					row.findViewById(R.id.divider1).setVisibility(View.INVISIBLE);

					// With directory fields off, every field gets the same generic title. With
					// them on, the label comes from the directory field, or its id when the label
					// is empty, or the raw data2 key when no field is registered.
					if (!AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureDirectoryFields, false)) {

						String title = getString(R.string.detail_field_title);
						((TextView) row.findViewById(R.id.text1)).setText(title);

					} else {

						String type = cursor.getString(cursor.getColumnIndex("data2"));
						DirectoryField field = DirectoryRegistry.getInstance().getField(cursor.getString(cursor.getColumnIndex("data2")));
						if (field != null) {
							if (TextUtils.isEmpty(field.getLabel())) {
								((TextView) row.findViewById(R.id.text1)).setText(field.getId());
							} else {
								((TextView) row.findViewById(R.id.text1)).setText(field.getLabel());
							}

						} else {
							((TextView) row.findViewById(R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("data2")));
						}

					}
					if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("data1")))
							&& !"null".equals(cursor.getString(cursor.getColumnIndex("data1")))) {

						((TextView) row.findViewById(R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("data1")));
					}

					break;

				default:
					break;
			}
		}
		((TextView) getActivity().findViewById(R.id.header).findViewById(R.id.detail_header_info)).setText(nameString + "");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// Dispatches on the ids created in onCreateLoader.
		int loaderId = loader.getId();

		switch (loaderId) {
			case 0:


				// Detail rows are bound before setupTransfer because the transfer layout depends
				// on the phoneNumber bound here.
				bindDetailRows(cursor);
				setupTransfer();
				break;
			case 1:

				// Presence is bound before setupFutureEvents so the future-presence access right
				// is already set.
				bindPresence(cursor);
				setupFutureEvents();
				break;
			case 2:
				bindLogs(cursor);
				break;

			default:
				break;
		}

		// Action buttons are rewired after every load, whichever loader finished.
		setupActionButtons();
		// getView is non-null only while the view exists; loads arrive after onResume, once
		// onCreateView has run.
		getView().invalidate();
	}

}
