/*
 * Shows the contact list inside a retained ListFragment and routes every row action from it.
 * Cursors come from the app's contacts provider through the LoaderManager: loader id 0 loads the
 * full list and loader id 1 loads a search. SearchHandler debounces typed queries into
 * loadContacts, and onLoadFinished swaps each result into ContactCursorAdapter. The adapter picks
 * one of six row types and fills a ContactViewHolder tag on each contact row. onCreateContextMenu
 * reads that tag and puts intents on menu items; onContextItemSelected reads their extras and
 * calls managers, or calls startAction to open a number-picker dialog backed by DetailAdapter.
 * Photos are decoded by two AsyncTask types into an LruCache keyed by the photo view's tag, and
 * two receivers registered in onResume and unregistered in onPause trigger photo refetches and
 * list reloads.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.CallDialer;
import com.evrizo.mobile.android.CallUriBuilder;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.DirectoryRegistry;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.ImFeatures;
import com.evrizo.mobile.android.MenuConfig;
import com.evrizo.mobile.android.NetworkUtils;
import com.evrizo.mobile.android.PermissionManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.SearchCursorLoader;
import com.evrizo.mobile.android.ShareManager;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.TransferManager;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.contacts.LocalContacts;
import com.evrizo.mobile.android.logging.AppLogger;
import com.evrizo.mobile.android.belrazo.CollaborationManager;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own loader callback and swipe-refresh listener. onCreate requires the host
 * activity to implement Callbacks. Several menu actions also cast the host to
 * MainFragmentActivity, AppCompatActivity or CollaborationFragment.CollaborationHost, so a host
 * lacking these fails with a ClassCastException when that action runs.
 */
public class ContactListFragment extends
		ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Host activity, cast in onCreate; onListItemClick notifies it only for rows whose contactType
	 * is not "local".
	 */
	private Callbacks callbacks;
    /**
     * Created only when still null in onCreate, so the retained instance keeps the same adapter
     * across activity recreation; onActivityCreated attaches it to the list again.
     */
    ContactCursorAdapter contactAdapter;
    /**
     * Two-element array {id, name} taken from the remove item's "contact.id" extra; startAction
     * case 1 indexes it with idIndex and nameIndex.
     */
    private String[] contactInfo;
     /**
      * Photo bitmaps keyed by the string tag of the photo ImageView (a contact id), with the size
      * counted in kilobytes by the sizeOf override built in onCreate.
      */
     private LruCache<String, Bitmap> thumbnailCache;
     /**
      * Static, so it is shared by every instance of the fragment. SearchHandler sets it, onPause
      * copies it into pendingQuery, and redrawReceiver reloads with it.
      */
     private static String currentQuery = "";
    private final static String TAG = "ContactListFragment";
	/**
	 * The presence, chat and in-call drawables are loaded once in onCreate and reused by bindView
	 * as compound drawables of the activity line.
	 */
	private Drawable presenceGreen;
	private Drawable presenceRed;
	private Drawable sendMessage;
	private Drawable idleMessage;
	private Drawable lineState;


    /**
     * Set in onCreateOptionsMenu; onPause, onResume, onRefresh and onListItemClick all read it
     * from there.
     */
    private SearchView searchView;
    private MenuItem searchMenuItem;

    /**
     * Built together with rootView; onRefresh starts a refresh and onLoadFinished ends the
     * spinner.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Positions inside contactInfo, matching the {cId, name} array that onCreateContextMenu puts
     * on the remove item.
     */
    private int idIndex = 0, nameIndex = 1;

    /**
     * Query saved by onPause. onResume puts it back into the search view, and onCreateOptionsMenu
     * uses it when currentQuery is empty and then resets it to "".
     */
    private String pendingQuery = "";


    /**
     * Written by context items 101, 103 and 107 just before startAction runs. An id containing "@"
     * reads its numbers from the app provider; any other id is treated as a device contact id.
     */
    private String selectedContactId;

    /**
     * Running PhotoLoadTask instances. Each one removes itself in onPostExecute, and onPause
     * cancels and clears whatever is left.
     */
    private ArrayList<PhotoLoadTask> photoTasks = new ArrayList<PhotoLoadTask>();


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setListAdapter(null);
        setListAdapter(contactAdapter);
        getActivity().setDefaultKeyMode(Activity.DEFAULT_KEYS_SHORTCUT);
        // footerView and rootView survive on the retained instance, so the footer is added to the
        // reused list view only on the first pass and not stacked again on recreation.
        if (footerView == null) {
            footerView = (LayoutInflater.from(getActivity()).inflate(R.layout.rounded_list_footer, null));
            getListView().addFooterView(footerView);
        }
        // Long presses on rows now reach onCreateContextMenu, which builds the per-contact
        // actions.
        registerForContextMenu(getListView());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		applyInputMode(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		applyInputMode(context);
	}

	/**
	 * Dispatches on the item ids 101 to 111 that onCreateContextMenu assigns. Each case reads the
	 * extras that the same id's intent received there, so a key renamed on one side must be
	 * renamed on the other. Cases that return true consume the click; ids 109, 110, 111 and
	 * unknown ids continue to super.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        String id = null;
        switch (item.getItemId()) {
        // Call: stores the contact id and opens the number-picker dialog in call mode (action 3).
        case 101:
            String name = item.getIntent().getStringExtra("name");
            selectedContactId = item.getIntent().getStringExtra("contact.id");
            startAction(3, name);
            return true;
        case 102:
            // Opens the collaboration only when IM features are enabled and the menu marked the
            // contact as able to collaborate. Otherwise it shows a toast and passes the whole
            // extras bundle (id, displayname, collaboration) to the host's openChat.
            if (ImFeatures.isEnabled() && item.getIntent().getExtras().getBoolean("collaboration", false)) {
                List<String> list = new ArrayList<String>();
                list.add(item.getIntent().getStringExtra("id"));
                CollaborationManager.getInstance(getActivity().getApplication()).openCollaboration(item.getIntent().getStringExtra("id"), (MainFragmentActivity)getActivity(), null);
            } else {
            	Toast.makeText(EvrizoApplication.getContext(), "Collaboration not initialized", Toast.LENGTH_SHORT).show();
                CollaborationFragment.CollaborationHost host = (CollaborationFragment.CollaborationHost) getActivity();
                host.openChat(item.getIntent().getExtras());
            }
            return true;
        // SMS: same as call, but startAction 4 builds the picker in SMS mode.
        case 103:
            name = item.getIntent().getStringExtra("name");
            selectedContactId = item.getIntent().getStringExtra("contact.id");
            startAction(4, name);
            return true;
        case 104:
            name = item.getIntent().getStringExtra("name");
            // For this item "contact.id" holds a String array {id, name}, not a single string, so
            // it is read with getStringArrayExtra into contactInfo.
            contactInfo = item.getIntent().getStringArrayExtra("contact.id");
            startAction(1, name);
            return true;
        case 105:
            // Device contacts carry a "lookup" extra and are added through the host's
            // addLocalContact; other contacts are added by id through ContactsManager.
            if (item.getIntent().hasExtra("lookup")) {
                ((MainFragmentActivity)getActivity()).addLocalContact(item.getIntent().getStringExtra("lookup"), null);
            } else {
                ContactsManager.getInstance().addContact(item.getIntent().getStringExtra("contact.id"));
            }
            return true;
        case 106:
            // The intent is the mailto ACTION_SENDTO built in the menu. When no app handles it,
            // ActivityNotFoundException is caught and only a toast is shown.
            try {
                startActivity(item.getIntent());
            } catch (ActivityNotFoundException e) {
                Toast.makeText(EvrizoApplication.getContext(), "Could not find a email application", Toast.LENGTH_LONG).show();
            }
            return true;
        case 107:
            name = item.getIntent().getStringExtra("name");
            // A CALL action means the row had a preferred number, so the transfer goes straight to
            // it. The "transfer" action means no number was known, so action 6 lets the user pick
            // one.
            if (item.getIntent() != null && item.getIntent().getAction().equals("android.intent.action.CALL")) {
                TransferManager.transfer((AppCompatActivity) getActivity(),
                item.getIntent().getStringExtra("prefNumber"),
                name, new TransferManager.TransferCallback() {
    				@Override
    				public void onTransferDone(
    						TransferManager.TransferChannel channel, AppConfig.CallTransferType type,
    						String response) {
    					// Only a blind transfer over the HTTP channel gets a success toast; other
    					// successful transfers show nothing here.
    					if (type == AppConfig.CallTransferType.BLIND_TRANSFER && channel == TransferManager.TransferChannel.HTTP) {
    			        	Toast.makeText(EvrizoApplication.getContext(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
    			        }
    				}

    				@Override
    				public void onTransferFailed(
    						TransferManager.TransferChannel channel, int errorCode,
    						String errorMsg) {
    					  // Handle error for transfer failure
    		               EvrizoAlertsManager.getInstance().showAlert("transferfailed", errorMsg, true);
    				}
                });
            } else if (item.getIntent() != null && item.getIntent().getAction().equals("transfer")) {
                selectedContactId = item.getIntent().getStringExtra("contact.id");
                startAction(6, name);
            }
            return true;
        case 108:
            // Shares the contact by id; this item exists only for non-device contacts.
            id = item.getIntent().getStringExtra("contact.id");
            ShareManager.getInstance(getActivity()).shareContact(id);
            return true;
        case 109:
            CollaborationManager.getInstance(getActivity().getApplication()).openCollaboration(item.getIntent().getStringExtra("contact.id"), (MainFragmentActivity)getActivity(), null);
            break;
        case 110:
            // Builds a one-person participant list from the row's id and name and opens the invite
            // dialog with isStream true. The dialog reports back to this fragment with request
            // code 7.
            Participant participant = new Participant();
            participant.setId(item.getIntent().getStringExtra("contact.id"));
            participant.setFirstName(item.getIntent().getStringExtra("name"));
            ArrayList<Participant> arr = new ArrayList<Participant>();
            arr.add(participant);
            InviteToCollaborationFragment fgmt = new InviteToCollaborationFragment();
            Bundle b = new Bundle();
            b.putParcelableArrayList("participants", arr);
            b.putBoolean("isStream", true);
            fgmt.setArguments(b);
            fgmt.show(((AppCompatActivity)getActivity()).getSupportFragmentManager().b(), "add_collab");
        	fgmt.setTargetFragment(this, 7);
            break;
        case 111:
            // Invites the single contact into the session whose id is in the "sessionId" extra.
            String targetId = item.getIntent().getStringExtra("contact.id");
            ArrayList<String> list = new ArrayList<String>();
            list.add(targetId);
            CollaborationManager.getInstance(getActivity().getApplication()).inviteToSession(item.getIntent().getStringExtra("sessionId"), list);
            break;
        default:
            break;
        }
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        // Keeps the fields (adapter, rootView, cache, queries) when the activity is recreated,
        // which the null checks in onCreate, onActivityCreated and onCreateView depend on.
        setRetainInstance(true);

        presenceGreen = getResources().getDrawable(R.drawable.ic_presence_green);
        presenceRed = getResources().getDrawable(R.drawable.ic_presence_red);
        idleMessage = getResources().getDrawable(R.drawable.ic_content_chat_idle);
        sendMessage = getResources().getDrawable(R.drawable.ic_content_chat_normal);
        lineState = getResources().getDrawable(R.drawable.ic_line_state);

	  	// Get max available VM memory, exceeding this amount will throw an
	  	// OutOfMemory exception. Stored in kiloBytes as LruCache takes an
	  	// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
	  	// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;
        // Example: with a 256 MB heap, maxMemory/1024 is 262144 KB and the cache holds 32768 KB. A
        // 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39 KB.
        thumbnailCache = new LruCache<String, Bitmap>(cacheSize) {
		         @Override
		         protected int sizeOf(String key, Bitmap bitmap) {
		             // The cache size will be measured in kilobytes rather than
		             // number of items.
		    		 return bitmap.getByteCount() / 1024;
		         }
		     };
		// Starts with no cursor; the first onLoadFinished supplies one through swapCursor.
		if (contactAdapter == null) {
			contactAdapter = new ContactCursorAdapter(getActivity(), null);
		}
		// Notify the context activity in case it needs to know of item selections
		try {
			// A failed cast is thrown again with the activity's name, so a host without Callbacks
			// fails at creation rather than at the first row tap.
			callbacks = (Callbacks) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement Callbacks");
		}
	}
    /**
     * Builds the per-contact actions from the ContactViewHolder of the pressed row. Every item
     * gets an id from 101 to 110, an order value and an intent whose extras onContextItemSelected
     * reads. Header and footer rows carry no holder, so they get no menu.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
	     // Compared by identity with the fragment's own list view, so only that list and an
	     // AdapterContextMenuInfo produce a menu.
	     if( v != rootView.findViewById(android.R.id.list)  || menuInfo == null
	             || !(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
	             return;
	         }
	         ContactViewHolder tag = (ContactViewHolder) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.getTag();
	         if (tag == null) {
                return;
             }
	         // Rows bound from the device contacts provider carry "local"; this drives the chat,
	         // remove, add and share choices below.
	         boolean personal = "local".equals(tag.contactType);
	         String cId = tag.contactId;
	         String name = tag.nameView.getText().toString();
	         
	         menu.setHeaderTitle(name);
	         // The call item is added for every contact row.
	         MenuItem item = menu.add(0, 101, 1, R.string.context_menu_call);
	         
	         Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
	         intent.putExtra("name", name);
	         intent.putExtra("contact.id", cId);
	         
	         item.setIntent(intent);

	         // TransferManager decides whether a transfer is possible. When the row has a phone
	         // number, the intent carries an attended-transfer URI with the CALL action; otherwise
	         // it carries the plain "transfer" action. Case 107 tells the two apart by that
	         // action.
	         if (TransferManager.isTransferPossible(getActivity())) {
	             MenuItem transferItem = menu.add(0, 107, 1, R.string.transfer);
	             String prefNumber = tag.phoneNumber;
	             if (prefNumber != null) {
	                 Intent transferIntent = new Intent("android.intent.action.CALL",
	                 CallUriBuilder.build(prefNumber, AppConfig.CallTransferType.ATTENDED_TRANSFER));
	                 transferIntent.putExtra("contact.id", cId);
	                 transferIntent.putExtra("prefNumber", tag.phoneNumber);
	                 transferIntent.putExtra("name", name);
	                 transferItem.setIntent(transferIntent);
	             } else {
	                 Intent transferIntent = new Intent("transfer");
	                 transferIntent.putExtra("contact.id", cId);
	                 transferIntent.putExtra("name", name);
	                 transferItem.setIntent(transferIntent);
	             }
	         }
	         
	         // Chat needs a non-device contact that has the MESSAGE capability or can collaborate,
	         // and the "menu_chats" menu must be enabled in MenuConfig.
	         if ((tag.hasMessage || tag.canCollaborate() ) && !personal) {
	        	 if (MenuConfig.getInstance().isMenuEnabled("menu_chats", getActivity())) {
		        	 item = menu.add(0, 102, 2, R.string.context_menu_im);
		    	     Bundle bundle = new Bundle();
		    	     bundle.putString("id", cId);
		    	     bundle.putString("displayname", name);
		    	     bundle.putBoolean("collaboration", tag.canCollaborate());
		    	     item.setIntent(new Intent().putExtras(bundle));
	        	 }
	         }
	         // hasSms comes from "SMS" in the caps column and is always false for device contacts,
	         // so they never get this item.
	         if (tag.hasSms) {
	             item = menu.add(0, 103, 3, R.string.context_menu_sms);
	             intent = new Intent(getActivity(), MainFragmentActivity.class);

	             intent.putExtra("contact.id", cId);
	             intent.putExtra("name", name);
	             intent.setData((Uri.parse("sms:")));
	             item.setIntent(intent);
	         }
	         // INHERITED contacts get neither add nor remove. The other contacts get remove when
	         // they are in the list and add when they are not.
	         boolean inherited = "INHERITED".equals(tag.contactType);
	         if (tag.isInList && !inherited) {
	        	 item = menu.add(0, 104, 5, R.string.context_menu_remove);
	        	 if (personal) {
	        		 if (AppConfig.getInstance().isEnabled(AppConfig.ConfigKey.FeatureContactStatus, false)) {
	        			 ContactsManager.getInstance().deleteContact(cId);
	        		 } else {
	        			 ContactsManager.getInstance().removeContact(cId, cId.contains("internal"));
	        		 }
	        	 } else {
		        	 // Non-device removals send the {id, name} array that startAction case 1 needs
		        	 // for its confirmation text.
		        	 intent = new Intent(getActivity(), MainFragmentActivity.class);
		        	 intent.putExtra("contact.id", new String[] {cId, name});
		        	 intent.putExtra("name", name);
		        	 item.setIntent(intent);
	        	 }
	         } else if (!inherited) {
	        	 item = menu.add(0, 105, 5, R.string.context_menu_add);
	        	 // Device contacts also pass their lookup key, which case 105 uses to pick the
	        	 // addLocalContact path.
	        	 if (personal) {
	        		 intent = new Intent(getActivity(), MainFragmentActivity.class);
	        		 intent.putExtra("contact.id", cId);
	        		 intent.putExtra("lookup", tag.lookupKey);
	        		 item.setIntent(intent);
	        	 } else {
	        		 intent = new Intent(getActivity(), MainFragmentActivity.class);
	        		 intent.putExtra("contact.id", cId);
	        		 item.setIntent(intent);
	        	 }
	         }
	         // Only non-device contacts can be shared.
	         if (!personal) {
	        	 item = menu.add(0, 108, 6, R.string.share_contact);
		         Bundle bundle = new Bundle();
		         bundle.putString("contact.id", cId);
		         item.setIntent(new Intent().putExtras(bundle));
	         }
		     // Reads this contact's detail rows of type "3". When there is one, the data1 column
		     // of the first row becomes the mailto address of the email item. The cursor is closed
		     // right after.
		     Cursor cursor = getActivity().getContentResolver().query(ContactsProvider.DETAILS_URI, null, "cid = ? AND type = ?", new String[]{cId, "3"}, null);
		     if (cursor.getCount() > 0) {
		    	 if (cursor.moveToFirst()) {
		    			 menu.add(0, 106, 4, R.string.detail_email_title)
		    			 .setIntent(new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
		    					    "mailto", cursor.getString(cursor.getColumnIndex("data1")), null)));
		    	 }
		     }
		     cursor.close();
		     // The stream submenu uses id 99 and puts its create item in group 1. It appears only
		     // when the collaboration feature is enabled and the row can collaborate.
		     if (AppConfig.getInstance().isEnabled(AppConfig.ConfigKey.FeatureCollaboration, false) && tag.canCollaborate()) {
		    	 Intent intent2 = new Intent();
		    	 intent2.putExtra("contact.id", cId);
		    	 intent2.putExtra("name", tag.nameView.getText().toString());
		    	 SubMenu conferences = menu.addSubMenu(0, 99, 7, getString(R.string.stream_title));
		    	 conferences.setHeaderTitle(getString(R.string.stream_title));
		    	 item = conferences.add(1, 110, 1, getString(R.string.create_stream));
		    	 item.setIntent(intent2);
		         CollaborationManager.getInstance(EvrizoApplication.getContext()).hasActiveSession();
	     	 }
    }

	/**
	 * Id 1 is the search loader: the query is appended to CONTACTS_URI and also passed to
	 * SearchCursorLoader, so its bundle must hold "query". Id 0 loads the whole contact table. Any
	 * other id returns null.
	 */
	@Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    	AppLogger.debug(TAG, "onCreateLoader " + id);
    	switch(id) {
    	case 1:
    		return new SearchCursorLoader(getActivity(), Uri.withAppendedPath(ContactsProvider.CONTACTS_URI, bundle.getString("query")), null, null, null, null, bundle.getString("query"));
    	case 0:
    		// Now create and return a CursorLoader that will take care of
            // creating a Cursor for the data being displayed.
            return new CursorLoader(getActivity(), ContactsProvider.CONTACTS_URI, null, null, null, null);
    	default:
    		return null;
    	}
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contacts_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        ((AppCompatActivity) getActivity()).getSupportActionBar().a(new ColorDrawable(ContextCompat.a(getActivity(), android.R.color.transparent)));
        searchView = (SearchView) MenuItemCompat.c(searchMenuItem);
         // The search view is made unfocusable, so building the menu does not pull focus into the
         // search field.
         searchView.setFocusable(false);
         searchView.setFocusableInTouchMode(false);
         searchView.setOnQueryTextListener(queryListener);
         String query = currentQuery;
         // A live currentQuery takes precedence; pendingQuery is used only when currentQuery is
         // empty, and is then reset so it is applied once. In both cases MenuItemCompat.b is
         // applied to the search item.
         if (!(android.text.TextUtils.isEmpty(query))) {
             MenuItemCompat.b(searchMenuItem);
             searchView.clearFocus();
         } else if (!(android.text.TextUtils.isEmpty(pendingQuery))) {
             query = pendingQuery;
             pendingQuery = "";
             MenuItemCompat.b(searchMenuItem);
             searchView.clearFocus();
         }
         final String finalQuery = query;
         // The chosen text is set 100 ms later with submit true. When both queries are empty, an
         // empty string is set.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 searchView.setQuery(finalQuery, true);
             }
         }, 100);
	}

    /**
     * Kept on the retained instance: rootView is inflated once and returned again by later
     * onCreateView calls, and footerView marks that the footer is already attached.
     */
    View footerView;
    View rootView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// Inflated only once, and the swipe listener is set with it, so recreation reuses the same
    	// view tree and refresh wiring.
    	if (rootView == null) {
            AppLogger.debug("creating", "root");
            rootView = inflater.inflate(R.layout.contact_list_fragment, container, false);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        }

        SharedPreferences preferences = getActivity().getSharedPreferences("com.evrizo.mobile.android.wizard", 0);
        // True whenever the "show" key exists, whatever its value. For example, a stored false
        // still gives true through contains. onLoadFinished repeats this test to hide the progress
        // indicator again.
        boolean firstInstall = preferences.contains("show") || preferences.getBoolean("show", false);
        if (firstInstall && getActivity() != null) {
        	getActivity().setProgressBarIndeterminateVisibility(true);
        }
		return rootView;
	}

    @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        // The footer row has no tag, so taps on it are ignored.
        if (v.getTag() == null) {
            return;
        }
		// Non-device contacts go to the host with only the id and the displayed name (the other
		// three arguments are null). When searchView.f() is false, MenuItemCompat.a is applied to
		// the search item first. Device contacts open the view intent built from their id and
		// lookup key.
		if (!"local".equals(((ContactViewHolder)v.getTag()).contactType)) {
            if (searchView != null && !searchView.f()) {
                if (searchMenuItem != null) {
                    MenuItemCompat.a(searchMenuItem);
                }
            }
             callbacks.onContactSelected(((ContactViewHolder)v.getTag()).contactId,
                    ((ContactViewHolder)v.getTag()).nameView.getText().toString(), null, null, null);
		} else {
            startActivity(LocalContacts.getInstance().getViewIntent(((ContactViewHolder)v.getTag()).contactId,
            (((ContactViewHolder)v.getTag()).lookupKey)));
		}
	}
    @Override
	public void onLoaderReset(Loader<Cursor> loader) {
		AppLogger.debug(TAG, "loader reset " + loader.getId());
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The dialer dialog reports back to this fragment with request code 100. The item is
		// always passed on to super as well.
		if (item.getItemId() == R.id.menu_dialer) {
			DialerDialogFragment fgmt = new DialerDialogFragment();
			fgmt.show(((AppCompatActivity)getActivity()).getSupportFragmentManager().b(), "add");
			fgmt.setTargetFragment(this, 100);
		}
		return super.onOptionsItemSelected(item);
	}

        @Override
	public void onPause() {
		super.onPause();
        if (searchView != null) {
            // Detaching the listener stops text changes during the pause from posting delayed
            // searches.
            searchView.setOnQueryTextListener(null);
        }
        // Cancelled tasks do not run onPostExecute, so they never remove themselves; the clear
        // empties the list instead.
        for (PhotoLoadTask task : photoTasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
        photoTasks.clear();
        // Saves the live query so onResume or the next onCreateOptionsMenu can put it back.
        pendingQuery = currentQuery;

        if (searchView != null && !searchView.f()) {
            if (searchMenuItem != null) {
                MenuItemCompat.a(searchMenuItem);
            }
        }
   // These match the two registrations in onResume. Unregistering a receiver that is not
   // registered throws IllegalArgumentException, so the two calls must stay paired.
   getActivity().unregisterReceiver(this.imageSyncReceiver);
   		getActivity().unregisterReceiver(this.redrawReceiver);
	}

    @Override
    public void onRefresh() {
        // Reads the text from the search view made in onCreateOptionsMenu. A non-empty query asks
        // ContactsManager for a server search; an empty one asks for a full refresh.
        String query = searchView.getQuery().toString();
        AppLogger.debug(TAG, "SearchQuery : " +query);
        if (!(TextUtils.isEmpty(query))) {
            ContactsManager.getInstance().searchContacts(query);
        } else {
           ContactsManager.getInstance().refreshContacts(true);
        }
        final String searchQuery = query;
        // Reloads the local loader 100 ms later with the same query, and onLoadFinished then stops
        // the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadContacts(searchQuery);
            }
        }, 100);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 1 on Android M or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 1) {
            // goToSettings stays true only when no permission was denied. rationale is recomputed
            // at each denied entry, so the last denied entry decides it.
            boolean goToSettings = true;
            boolean rationale = true;
            for (int i =0 ; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    AppLogger.info("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    rationale = PermissionManager.getInstance().shouldShowRationale((AppCompatActivity) getActivity());
                    goToSettings = false;
                }
            }
                    // Example: one denial with rationale true shows the reason dialog. With
                    // rationale false, the denied dialog is shown unless PermissionManager has
                    // recorded the denial as handled. When everything is granted, both flags stay
                    // true and nothing is shown.
                    if (!rationale) {
                           if (!PermissionManager.getInstance().isDenialHandled(getActivity(), PermissionManager.StoragePermission.Contacts)) {
                               // user has rejected the permission and chose not to be asked again
                               showPermissionDeniedDialog(getActivity());
                           }
                    } else {
                        if (!goToSettings) {
                            showPermissionReasonDialog(getActivity());
                        }
                    }
        }
    }

    /**
     * Offers a retry that asks for the contacts permission again through this fragment, so the
     * answer comes back to onRequestPermissionsResult. Cancel does nothing.
     */
    public void showPermissionReasonDialog(Context ctx) {
        // User denied the permission and hasn't marked the 'never show again' checkbox. therefore app can show an explanation
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.a(true);
        alertDialogBuilder.b(R.string.contacts_permission_reason);
        alertDialogBuilder.c(R.string.contacts_permission);
        alertDialogBuilder.c(R.string.button_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                PermissionManager.getInstance().requestContactsPermission(ContactListFragment.this);
            }
        });
        alertDialogBuilder.a(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialogBuilder.c();
    }
    /**
     * The last dialog built by startAction. DetailAdapter row clicks dismiss it after starting the
     * call, SMS or transfer.
     */
    private Dialog dialog;
	@Override
	public void onResume() {
		super.onResume();
        ((MainFragmentActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.tab_title_contacts));
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts from this app; onPause
        // unregisters both.
        ContextCompat.registerReceiver(getActivity(), this.imageSyncReceiver, new IntentFilter("IMAGE_SYNC_STATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), this.redrawReceiver, new IntentFilter("redraw_contact_list"), ContextCompat.RECEIVER_NOT_EXPORTED);
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
            // Restores the query saved in onPause when it is not empty and searchView.f() is true.
            // This path does not reset pendingQuery.
            String query = pendingQuery;
            if (!(android.text.TextUtils.isEmpty(query))) {
                if (searchView.f()) {
                    if (searchMenuItem != null) {
                        MenuItemCompat.b(searchMenuItem);
                        searchView.setQuery(query, true);
                    }
                }
            }
        }
	}

    /**
     * Holds the fragment only through a weak reference, so delayed search messages do not keep a
     * destroyed fragment alive.
     */
    private Handler searchHandler = new SearchHandler(this);


    /**
     * i returns false. h turns each text change into a delayed message for searchHandler.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean i(String query) {
            return false;
        }

        @Override
        public boolean h(String arg0) {
            // Debounce typing: only the last query within 500 ms triggers a search
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.what = 1;
            msg.obj = arg0;
            // Example: typing "a", "ab" and "abc" 200 ms apart leaves only the "abc" message,
            // which is handled 500 ms after the last keystroke.
            if (searchHandler.hasMessages(1)) {
                searchHandler.removeMessages(1);
            }
            searchHandler.sendMessageDelayed(msg, 500);
            return true;
        }
    };


    /**
     * The host gets the selected contact. This fragment fills only the id and the name.
     */
    public static interface Callbacks {
		public void onContactSelected(String id, String name, ContactDTO contactDTO, VcardDTO vcardDTO, Bitmap bitmap);
	}

    /**
     * The first bitmap stored for a key stays. A later bitmap for the same key is not stored while
     * the first is cached, and a null bitmap is ignored.
     */
    public void cacheThumbnail(final String query, final Bitmap thumbnail) {
    	if (getCachedThumbnail(query) == null) {
   		 	if (thumbnail != null) {
   		 		thumbnailCache.put(query, thumbnail);
   		 	}
    	}
	}

	public Bitmap getCachedThumbnail(final String query) {
		return thumbnailCache.get(query);
	}

	/**
	 * Used for device-contact photos. The key is the view's tag, and the id argument is used only
	 * when the tag is null (callers pass 0, giving key "0"). On a miss the image is cleared, and a
	 * tracked PhotoLoadTask starts only while the fragment is added.
	 */
	public void loadThumbnail(int id, ImageView photo) {
		String endKey = String.valueOf(id);
		Object tagKey = photo.getTag();
		Bitmap thumbnail = getCachedThumbnail(tagKey != null ? (String) tagKey : endKey);
		if (thumbnail != null) {
			photo.setImageBitmap(thumbnail);
		} else {
			photo.setImageBitmap(null);
			if (isAdded()) {
				final PhotoLoadTask loadThumbnailTask = new PhotoLoadTask();
                photoTasks.add(loadThumbnailTask);
				loadThumbnailTask.execute(photo);
			}
		}
	}

	/**
	 * Same cache lookup for app-provider contacts, but the ThumbnailTask it starts is not put in
	 * photoTasks, so onPause does not cancel it.
	 */
	public void setThumbnail(int id, ImageView photo) {
		String endKey = String.valueOf(id);
		Object tagKey = photo.getTag();
		Bitmap thumbnail = getCachedThumbnail(tagKey != null ? (String) tagKey : endKey);
		if (thumbnail != null) {
			photo.setImageBitmap(thumbnail);
		} else {
			photo.setImageBitmap(null);
			final ThumbnailTask loadThumbnailTask = new ThumbnailTask();
			loadThumbnailTask.execute(photo);
		}
	}

    /**
     * Set as the tag of every contact row by newView and refilled by bindView on each bind.
     * Context menus and row clicks read it later. contactType is "local" for device contacts and
     * otherwise the row's "type" column.
     */
    private class ContactViewHolder {
		public String contactId;
        public boolean hasMessage;
        public boolean hasSms;
        public boolean hasFullCollab;
        public boolean hasPartialCollab;
        public boolean isCollaboration;
		public String contactType;
		public String lookupKey;
		public boolean isInList;
		public String phoneNumber;
        public TextView nameView;
        public TextView noteView;
        public TextView activityView;
        public TextView expiryView;
        public ImageView photoView;

        /**
         * Needs the collaboration flag plus at least one capability. For example, "collaboration"
         * = 1 with caps containing only "MESSAGE" gives false.
         */
        public boolean canCollaborate() {
        	return isCollaboration && (hasFullCollab || hasPartialCollab);
        }
    }

	/**
	 * Chooses among six row types from the cursor position and from which columns the cursor has.
	 * It fills the header, device and app-contact layouts accordingly.
	 */
	private class ContactCursorAdapter extends
			CursorAdapter {
		private final LayoutInflater inflater;

		public ContactCursorAdapter(Context context, Cursor c) {
			// The third argument true asks the base CursorAdapter to requery automatically.
			super(context, c, true);
			inflater = LayoutInflater.from(context);
		}

        /**
         * Uses the contact's DISPLAY_NAME. When that is empty, it takes the company from the
         * contact's Organization data row. It returns that value as it is, which can be null or
         * empty when no such row exists.
         */
        private String getDisplayName(Cursor c) {
            String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            if (TextUtils.isEmpty(name)) {
                // Fall back to the company name of the device contact
                Cursor rawCursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                        ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                                + " = ?", new String[] { c.getString(c.getColumnIndex(ContactsContract.Contacts._ID)),
                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }, null);
                // moveToFirst fails on an empty result, so the count check decides whether a
                // company is read.
                rawCursor.moveToFirst();
                if (rawCursor.getCount() > 0){
                   name = rawCursor.getString(rawCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                }
                rawCursor.close();
            }
            return name;
        }

		/**
		 * Type 1 fills a compact device row, and types 2 and 5 fill a header from the upper-cased
		 * "label" column. Every other type fills a full row, and a full row whose cursor has no
		 * "id" column is treated as a device contact.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
             if (cursor == null || cursor.isClosed()) {
                return;
             }
            // getItemViewType moves the same cursor to the position it is given; passing the
            // current position leaves the cursor where binding expects it.
            int type = getItemViewType(cursor.getPosition());
			switch (type) {
				case 1: {
					ContactViewHolder tag = (ContactViewHolder) view.getTag();
		            tag.nameView.setText(getDisplayName(cursor));
                    // The tag is the cache key and the value that photo tasks compare in
                    // onPostExecute, so a recycled row does not show another contact's photo.
                    tag.photoView.setTag(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    loadThumbnail(0, tag.photoView);
                    tag.hasMessage = false;
                    tag.hasSms = false;
                    tag.hasFullCollab = false;
		        	tag.contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		        	tag.lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
		        	tag.isInList = false;
		        	tag.contactType = "local";
		        	if (cursor.getColumnIndex("lookup") != -1) {
		        		tag.lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
		        	} else {
		        		tag.lookupKey = "";
		        	}
					break;
                }
				case 2:
				case 5: {
					TextView htextView = (TextView) view.findViewById(R.id.TextView01);
					htextView.setText(cursor.getString(cursor.getColumnIndex("label")).toUpperCase());
					break;
                }
				default: {
					ContactViewHolder tag = (ContactViewHolder) view.getTag();
					// Device cursors reach the full-row layouts at the first and last positions
					// (types 4 and 3). This branch clears the presence, note and expiry parts that
					// an app contact would fill.
					if (cursor.getColumnIndex("id") == -1) {
						// Device contact shown in a full contact row
			            tag.nameView.setText(getDisplayName(cursor));
			            tag.activityView.setCompoundDrawables(null, null, null, null);
	                    tag.photoView.setTag(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
	                    loadThumbnail(0, tag.photoView);
	                    tag.hasMessage = false;
	                    tag.hasSms = false;
	                    tag.hasFullCollab = false;
	                    tag.hasPartialCollab = false;
	                    tag.isCollaboration = false;
			        	tag.contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			        	tag.isInList = false;
			        	tag.contactType = "local";
			        	if (cursor.getColumnIndex("lookup") != -1) {
			        		tag.lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
			        	} else {
			        		tag.lookupKey = "";
			        	}
	                    tag.activityView.setText("");
	                    tag.noteView.setText("");
	                    tag.activityView.setVisibility(View.GONE);
	                    tag.noteView.setVisibility(View.GONE);
	                    tag.activityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			            tag.expiryView.setVisibility(View.GONE);
						break;
					}
		        	// From here on, the row is an app-provider contact that has "id" and "type"
		        	// columns.
		        	tag.contactId = cursor.getString(cursor.getColumnIndex("id"));
		        	tag.contactType = cursor.getString(cursor.getColumnIndex("type"));
                    tag.photoView.setTag(tag.contactId);
			        setThumbnail(0, tag.photoView);

		        	String firstN = cursor.getString(cursor.getColumnIndex("fname"));
		        	String lastN = cursor.getString(cursor.getColumnIndex("lname"));
                    String orgName = (cursor.getColumnIndex("company") != -1) ? cursor.getString(cursor.getColumnIndex("company")) : "";
		        	if (firstN == null) {
		        		firstN = "";
		        	}
		        	if (lastN == null) {
		        		lastN = "";
		        	}
                    // Example: fname "Ann" with lname null gives "Ann " (with a trailing space).
                    // When both are empty, the company is shown, or "" when the cursor has no
                    // company column.
                    if ((!TextUtils.isEmpty(firstN + lastN))) {
                        tag.nameView.setText(firstN + " " + lastN);
                    } else {
                        tag.nameView.setText(orgName);
                    }

                    tag.noteView.setText(cursor.getString(cursor.getColumnIndex("note")));
                    tag.noteView.setVisibility(View.VISIBLE);

		        	UserActivity activity = null;
		        	String activityName = "";
                    Drawable statusDrawable = null;
		        	// PERSONAL contacts skip the activity lookup. For the others, a known activity
		        	// with a name sets the activity text and picks green or red from its
		        	// availability; an IllegalActivityIdException leaves both unset.
		        	if (!"PERSONAL".equals(tag.contactType)) {
		        		try {
		        			String actId = cursor.getString(cursor.getColumnIndex("act_id"));
		        			if (DirectoryRegistry.getInstance().findActivity(actId) != null) {
		        				activity = DirectoryRegistry.getInstance().findActivity(actId);
		        				String name = activity.getName();
		        				if (name != null) {
		        					activityName = name;
		        					statusDrawable = activity.isAvailable() ? presenceGreen : presenceRed;
		        				}
		        			}
		        		} catch (IllegalActivityIdException e) {}
		        	}
		        	String activityEndTime = "";
		        	if (!"PERSONAL".equals(tag.contactType)) {
			        	String secTime = cursor.getString(cursor.getColumnIndex("act_exp"));
			        	// An empty, null or "never" expiry leaves activityEndTime empty, and that
			        	// later hides the expiry line.
			        	if (secTime != null && secTime.length() > 0 && !secTime.equals("never")) {
			        		activityEndTime = NetworkUtils.formatTime(NetworkUtils.parseTime(cursor.getString(cursor.getColumnIndex("act_exp"))),
			        				getActivity().getApplicationContext());
			        	}
		        	}
	                // Later checks override earlier ones. Example: an available activity gives
	                // green, then "avail" = "0" turns it red, then "incall" = "1" replaces it with
	                // the line-state icon.
	                if ("1".equals(cursor.getString(cursor.getColumnIndex("avail")))) {
	        			statusDrawable = presenceGreen;
	        		} else if ("0".equals(cursor.getString(cursor.getColumnIndex("avail")))) {
	        			statusDrawable = presenceRed;
	        		}
	                if ("1".equals(cursor.getString(cursor.getColumnIndex("incall")))) {
	        			statusDrawable = lineState;
	        		}
                // Capabilities are cleared first, then set from substrings of the caps column.
                // "FULL_COLLABORATION" and "PARTIAL_COLLABORATION" are checked separately, and
                // both can be true.
                if (!cursor.isNull(cursor.getColumnIndex("collaboration")) &&
                        "1".equals(cursor.getString(cursor.getColumnIndex("collaboration")))) {
                    tag.isCollaboration = true;
                    tag.hasFullCollab = false;
                    tag.hasPartialCollab = false;
                    if (cursor.isNull(cursor.getColumnIndex("caps")) == false && cursor.getString(cursor.getColumnIndex("caps")).contains("FULL_COLLABORATION") ) {
                    		tag.hasFullCollab = true;
                    }
                    if (cursor.isNull(cursor.getColumnIndex("caps")) == false && cursor.getString(cursor.getColumnIndex("caps")).contains("PARTIAL_COLLABORATION") ) {
                    		tag.hasPartialCollab = true;
                    }
                } else {
                    tag.hasFullCollab = false;
                    tag.hasFullCollab = false;
                    tag.hasPartialCollab = false;
                }
                // The default chat icon depends on whether chat is enabled. A MESSAGE capability
                // picks the idle or normal icon from the "idle" column even when chat is off, and
                // a disabled "menu_chats" removes the icon in every case.
                Drawable msgDrawable = CollaborationManager.getInstance(getActivity().getApplication()).isChatEnabled() ? sendMessage : null;
	                if (cursor.isNull(cursor.getColumnIndex("caps")) == false && cursor.getString(cursor.getColumnIndex("caps")).contains("MESSAGE") ) {
	                	tag.hasMessage = true;
                        msgDrawable = (cursor.isNull(cursor.getColumnIndex("idle")) == false && cursor.getInt(cursor.getColumnIndex("idle")) == 1) ? idleMessage : sendMessage;
	                } else {
	                	tag.hasMessage = false;
	                }
                    if (!MenuConfig.getInstance().isMenuEnabled("menu_chats", getActivity())) {
                        msgDrawable = null;
                    }
		        	// The status icon goes on the left and the chat icon on the right; either can
		        	// be null.
		        	tag.activityView.setCompoundDrawablesWithIntrinsicBounds(statusDrawable, null, msgDrawable, null);
		        	tag.activityView.setText(activityName);
		        	tag.activityView.setVisibility(View.VISIBLE);
		            // The expiry line shows the localized "ends" text followed by the bold time,
		            // and is hidden when there is no end time.
		            if (!TextUtils.isEmpty(activityEndTime)) {
			        	tag.expiryView.setText(Html.fromHtml(getResources().getString(R.string.presence_activity_ends) + " <b>" +
			        			activityEndTime + "</b>"));
			        	tag.expiryView.setVisibility(View.VISIBLE);
		            } else {
		                tag.expiryView.setVisibility(View.GONE);
		            }

                    if (cursor.isNull(cursor.getColumnIndex("caps")) == false && cursor.getString(cursor.getColumnIndex("caps")).contains("SMS") ) {
                        tag.hasSms = true;
                    } else {
                        tag.hasSms = false;
                    }
                    // isInList decides between the remove and add items in the context menu.
                    if (!cursor.isNull(cursor.getColumnIndex("inlist")) && cursor.getInt(cursor.getColumnIndex("inlist")) == 1) {
                        tag.isInList = true;
                    } else {
                        tag.isInList = false;
                    }
                    // The preferred number decides which transfer intent the context menu builds;
                    // null leads to the number-picker path.
                    if (!cursor.isNull(cursor.getColumnIndex("pnumber"))) {
                        tag.phoneNumber = cursor.getString(cursor.getColumnIndex("pnumber"));
                    } else {
                        tag.phoneNumber = null;
                    }
					break;
                }
			}
		}

		/**
		 * Types 0, 3 and 4 are full contact rows that differ only by layout (middle, last, first);
		 * type 1 is the compact device row with only a name and a photo. Types 2 and 5 are headers
		 * with no holder tag. A null or closed cursor gives null.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
             if (cursor == null || cursor.isClosed()) {
                return null;
             }
			int type = getItemViewType(cursor.getPosition());
			switch (type) {
				case 0: {
					View row = inflater.inflate(R.layout.contact_list_item_test, parent,
				       		false);
					ContactViewHolder tag = new ContactViewHolder();
		        	tag.nameView = (TextView) row .findViewById(R.id.contactName);
		        	tag.noteView = (TextView) row.findViewById(R.id.noteTextField);
                    tag.activityView = (TextView) row.findViewById(R.id.contactActivity);
                    tag.expiryView = (TextView) row.findViewById(R.id.activityExpiryTimeText);
		        	tag.photoView = (ImageView) row .findViewById(R.id.photoFrame);
		        	row.setTag(tag);
		        	return row;
                }
				case 1: {
					View row = inflater.inflate(R.layout.contact_list_item_local_test, parent,
				       		false);
					ContactViewHolder tag = new ContactViewHolder();
		        	tag.nameView = (TextView) row .findViewById(R.id.contactName);
		        	tag.photoView = (ImageView) row .findViewById(R.id.photoFrame);

		        	row.setTag(tag);
		        	return row;
                }
				case 2: {
					return LayoutInflater.from(getActivity()).inflate(R.layout.list_header, null);
				}
				case 3: {
					View row = inflater.inflate(R.layout.contact_list_item_last_test, parent,
				       		false);
					ContactViewHolder tag = new ContactViewHolder();
		        	tag.nameView = (TextView) row .findViewById(R.id.contactName);
		        	tag.noteView = (TextView) row.findViewById(R.id.noteTextField);
                     tag.activityView = (TextView) row.findViewById(R.id.contactActivity);
                     tag.activityView.setText("");
                    tag.expiryView = (TextView) row.findViewById(R.id.activityExpiryTimeText);
		        	tag.photoView = (ImageView) row .findViewById(R.id.photoFrame);

		        	row.setTag(tag);
		        	return row;
				}
				case 4: {
					View row = inflater.inflate(R.layout.contact_list_item_first_test, parent,
				       		false);
					ContactViewHolder tag = new ContactViewHolder();
		        	tag.nameView = (TextView) row .findViewById(R.id.contactName);
                    tag.noteView = (TextView) row.findViewById(R.id.noteTextField);
                     tag.activityView = (TextView) row.findViewById(R.id.contactActivity);
                    tag.activityView.setText("");
                    tag.expiryView = (TextView) row.findViewById(R.id.activityExpiryTimeText);
		        	tag.photoView = (ImageView) row .findViewById(R.id.photoFrame);

		        	row.setTag(tag);
		        	return row;
				}
				case 5: {
                    return LayoutInflater.from(getActivity()).inflate(R.layout.list_header, null);
				}
			}
		return null;
		}

		/**
		 * Must match the values 0 to 5 that getItemViewType returns.
		 */
		@Override
        public int getViewTypeCount() {
		        return 6;
		}

        /**
         * Column presence is the same for every row of a cursor, so a cursor with a "label" column
         * gives only headers: 2 at the first row and 5 elsewhere. Example: a 3-row cursor with
         * "id" gives 4, 0, 3. A 3-row device cursor without "id" gives 4, 1, 3. A 1-row cursor
         * counts as first and gives 4.
         */
        @Override
        public int getItemViewType(int position) {
            Cursor cursor = (Cursor) this.getCursor();
            if (cursor == null || cursor.isClosed()) {
                return 0;
            }
			cursor.moveToPosition(position);
			if (cursor.isFirst()) {
				return (cursor.getColumnIndex("label") != -1) ? 2 : 4;
			} else if (cursor.isLast()) {
				return (cursor.getColumnIndex("label") != -1) ? 5 : 3;
			} else {
				return (cursor.getColumnIndex("label") != -1) ? 5 : (cursor.getColumnIndex("id") != -1) ? 0 : 1;
			}
        }
	}

	/**
	 * Loads an app-provider contact's photo from PHOTOS_URI plus the id taken from the view's tag.
	 * A stored "thumb" blob is decoded directly. Otherwise the "data" blob is scaled to the
	 * thumbnail dimensions and written back as a JPEG "thumb" of type "avatar", so the next load
	 * takes the fast path. The cursor is always closed in finally.
	 */
	private class ThumbnailTask extends AsyncTask<ImageView, Void, Bitmap> {
		private ImageView imageView;
        private String con;

        @Override
		protected Bitmap doInBackground(ImageView... params) {
			imageView = params[0];
			con = (String) imageView.getTag();
            // A detached fragment has no activity to query through, so the task returns null.
            if (getActivity() != null) {
        	  Cursor contactPicCursor = null;
                try {
        	Uri personUri =  Uri.withAppendedPath(ContactsProvider.PHOTOS_URI, con);
            	contactPicCursor = getActivity().getContentResolver()
    			        .query(personUri, null, null, null, null);
            	if (contactPicCursor.getCount() > 0) {
            	contactPicCursor.moveToFirst();
    			byte[] data = null;
            		 if (contactPicCursor.getColumnIndex("thumb")  != -1) {
            			data = contactPicCursor.getBlob(contactPicCursor.getColumnIndex("thumb"));
            		}
                if (data != null) {
                    return BitmapFactory.decodeByteArray(data, 0,
                            data.length);
                }
                        if ((contactPicCursor.getColumnIndex("data") != -1)) {
                            data = contactPicCursor.getBlob(contactPicCursor.getColumnIndex("data"));
                        }
                if (data != null) {
                    try {
                        // Store a scaled thumbnail so later loads can use it directly
                        Bitmap scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length),
                                getResources().getDimensionPixelSize(R.dimen.contact_thumbnail),
                                getResources().getDimensionPixelSize(R.dimen.contact_thumbnail_height), false);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        ContentValues values = new ContentValues();
                        values.put("cid", con);
                        values.put("thumb", stream.toByteArray());
                        values.put("type", "avatar");
                        getActivity().getContentResolver().update(personUri, values, null, null);
                        // The bitmap returned is decoded from the full "data" blob; only the
                        // stored copy is the scaled one. Any exception while scaling or storing
                        // gives null.
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Exception e) {
                        return null;
                    }
                }
                }
                } finally {
                    if (contactPicCursor != null) {
                        contactPicCursor.close();
                    }
                }
            }
			return null;
		  }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
             // cacheThumbnail ignores a null bitmap. The view is updated only if its tag still
             // holds the same id, so a recycled row keeps its new contact's photo.
             cacheThumbnail(con, bitmap);
            if (con.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
	}

    /**
     * Decodes a device-contact photo from LocalContacts at the contact_photo_width size. When the
     * fragment is not added, or getResources throws IllegalStateException, it returns null.
     */
    private class PhotoLoadTask extends AsyncTask<ImageView, Void, Bitmap> {
        private ImageView imageView;
        private String con;
        @Override
        protected Bitmap doInBackground(ImageView... params) {
            imageView = params[0];
            con = (String) imageView.getTag();
            Bitmap bitmap = null;
            try {
                if (isAdded()) {
                    bitmap = NetworkUtils.decodeBitmap(LocalContacts.getInstance().loadPhoto(getActivity(), con),
                            getResources().getDimensionPixelSize(R.dimen.contact_photo_width), -1);
                }
            } catch (IllegalStateException e) {
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
                // A null result leaves the cache and view untouched; the task always drops itself
                // from photoTasks.
                if (bitmap != null) {
                    cacheThumbnail(con, bitmap);
                    if (con.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            photoTasks.remove(this);
        }
	}

	private BroadcastReceiver imageSyncReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  if (intent.getAction().equals("IMAGE_SYNC_STATE")) {
				  // A state of 257 with a QUERY id starts a ThumbnailTask on a detached ImageView
				  // tagged with that id. The photo is fetched and cached, and list rows pick it up
				  // the next time they are bound.
				  if (intent.hasExtra("state") && intent.getIntExtra("state", 0) == 257) {
					  String id = intent.getStringExtra("QUERY");
					  if (id != null) {
						  android.widget.ImageView imageView = new android.widget.ImageView(getActivity());
						  imageView.setTag(id);
						  new ThumbnailTask().execute(imageView);
					  }
				  }
			  }
		  }
	};

     private BroadcastReceiver redrawReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
             // Reloads only while the fragment is added and visible. An empty currentQuery reloads
             // the full list through loader 0.
             if (intent.getAction().equals("redraw_contact_list") && (getActivity() != null) && isAdded() && isVisible() && (currentQuery != null)) {
                 loadContacts(currentQuery);
             }
         }
    };

	/**
	 * Action 1 confirms a removal; actions 3, 4 and 6 open number pickers for call, SMS and
	 * transfer. boo is the contact name: DetailAdapter keeps it as its number field and passes it
	 * to TransferManager.
	 */
	private void startAction(int selectAction, String boo) {
		switch (selectAction) {
		case 1:
            // contactInfo is set only by the remove item, so without it there is nothing to
            // confirm.
            if (contactInfo == null) {
                return;
            }
	        AlertDialog.Builder removeDialogBuilder = new AlertDialog.Builder(getActivity());
	        removeDialogBuilder
		        .b(getString(R.string.dialog_removing_contact_title))
	            .a(getString(R.string.dialog_removing_contact_message, contactInfo[nameIndex]))
	            .c(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(DialogInterface dialog, final int id) {
		            	  dialog.dismiss();
		            	  // With FeatureContactStatus on, the contact is deleted; otherwise it is
		            	  // removed, with a flag telling whether its id contains "internal".
		            	  if (AppConfig.getInstance().isEnabled(AppConfig.ConfigKey.FeatureContactStatus, false)) {
		            		  ContactsManager.getInstance().deleteContact(contactInfo[idIndex]);
		            	  } else {
	            			  ContactsManager.getInstance().removeContact(contactInfo[idIndex], contactInfo[idIndex].contains("internal"));
		            	  }
		              }
	            })
	            .a(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(DialogInterface dialog, final int id) {
		                  dialog.dismiss();
		              }
	            });

	        // The created dialog is kept in the dialog field. Its message view is then given the
	        // same text that was set on the builder.
	        dialog = removeDialogBuilder.c();
	        ((TextView)dialog.findViewById(android.R.id.message)).setText(getString(R.string.dialog_removing_contact_message, contactInfo[nameIndex]));
			break;
			case 3:
				 	AlertDialog.Builder callDialogBuilder = new AlertDialog.Builder(getActivity());
		        callDialogBuilder.b(getResources().getString(R.string.detail_call));
		        ListView listView = new ListView(getActivity());
		        listView.setId(android.R.id.list);
		        listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.list_row_progress, null));
		        callDialogBuilder.b(listView);
		        dialog = callDialogBuilder.c();
		        // Ids with "@" list their type "7" detail rows from CONTACT_DETAILS_URI, and
		        // closeDetailsOnDismiss closes that cursor with the dialog. Other ids list device
		        // phone numbers from LocalContacts. The empty view shows a progress row until rows
		        // arrive.
		        if (selectedContactId.contains("@")) {
		        	closeDetailsOnDismiss(dialog);
		        	((ListView)dialog.findViewById(android.R.id.list)).setAdapter(
		        			new DetailAdapter(this.getActivity(), this.getActivity().getContentResolver().query(
										Uri.withAppendedPath(ContactsProvider.CONTACT_DETAILS_URI, selectedContactId),
						                 null, "type = ?", new String[] {"7"}, null), 
						        				false, false, boo));
		        } else {
		        	((ListView)dialog.findViewById(android.R.id.list)).setAdapter(
		        			new DetailAdapter(this.getActivity(), LocalContacts.getInstance().getPhoneNumbers(selectedContactId),
						        				false, false, boo));
		        }
				break;
			case 4:
 				AlertDialog.Builder smsDialogBuilder = new AlertDialog.Builder(getActivity());
 				smsDialogBuilder.b(getResources().getString(R.string.detail_SMS));
 				ListView listView2 = new ListView(getActivity());
 				listView2.setId(android.R.id.list);
 				listView2.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.list_row_progress, null));
 				smsDialogBuilder.b(listView2);
 				dialog = smsDialogBuilder.c();
 		        // Only the SMS path checks for a null selectedContactId; with null, the dialog
 		        // shows just its empty view.
 		        if (selectedContactId != null) {
 		        if (selectedContactId.contains("@")) {
 		        	closeDetailsOnDismiss(dialog);
 		        	((ListView)dialog.findViewById(android.R.id.list)).setAdapter(
 		        			new DetailAdapter(this.getActivity(), this.getActivity().getContentResolver().query(
 										Uri.withAppendedPath(ContactsProvider.CONTACT_DETAILS_URI, selectedContactId),
 						                 null, "type = ?", new String[] {"7"}, null), 
 						        				true, false, boo));
 		        } else {
 		       	 (( ListView) dialog.findViewById(android.R.id.list)).setAdapter(
 					        new DetailAdapter(this.getActivity(), LocalContacts.getInstance().getPhoneNumbers(selectedContactId),
 					        				true, false, boo));
 		        }
 		        }
				break;
			case 6:
				 AlertDialog.Builder transferDialogBuilder = new AlertDialog.Builder(getActivity());
			      transferDialogBuilder.b(getResources().getString(R.string.transfer));
			       ListView listView3 = new ListView(getActivity());
			      listView3.setId(android.R.id.list);
			      listView3.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.list_row_progress, null));
			      transferDialogBuilder.b(listView3);
			      dialog = transferDialogBuilder.c();

			      // Same source choice as the call dialog, with transferMode true so row clicks
			      // start a transfer.
			      if (selectedContactId.contains("@")) {
			       closeDetailsOnDismiss(dialog);
			       (( ListView) dialog.findViewById(android.R.id.list)).setAdapter(
			        			new DetailAdapter(this.getActivity(), this.getActivity().getContentResolver().query(
										Uri.withAppendedPath(ContactsProvider.CONTACT_DETAILS_URI, selectedContactId),
						                 null, "type = ?", new String[] {"7"}, null), false, true, boo));
			      } else {
			       (( ListView) dialog.findViewById(android.R.id.list)).setAdapter(
			        			new DetailAdapter(this.getActivity(), LocalContacts.getInstance().getPhoneNumbers(selectedContactId), false, true, boo));
			      }
			      break;
				default:
					break;
				 }
	}

    /**
     * Closes the picker's cursor when the dialog is dismissed, if it is still open. startAction
     * uses this only for cursors it queried from the app provider.
     */
    private void closeDetailsOnDismiss(final Dialog target) {
        target.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                CursorAdapter adapter = (CursorAdapter) ((ListView) target.findViewById(android.R.id.list)).getAdapter();
                if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
                    adapter.getCursor().close();
                }
            }
        });
    }

    private class DetailViewHolder {
        TextView label;
        TextView value;
        ImageView actionButton;
    }
	/**
	 * Lists phone numbers in a picker dialog. transferMode wins over smsMode, and when neither is
	 * set each row dials. The cursor must provide the CommonDataKinds.Phone TYPE and NUMBER
	 * columns.
	 */
	public class DetailAdapter extends CursorAdapter {

		public DetailAdapter(Context context, Cursor c, boolean smsMode, boolean transferMode, String num) {
			// false turns off the base adapter's automatic requery, unlike the contact list
			// adapter.
			super(context, c, false);
			inflater = LayoutInflater.from(context);
			this.number = num;
			this.transferMode = transferMode;
			this.smsMode = smsMode;
	        // Every mode except SMS puts the "Call " label in front, so transfer rows show it too.
	        if (!smsMode) {
	            prefix = getResources().getString(R.string.detail_call) + " ";
	        }
		}

		private final LayoutInflater inflater;
        /**
         * Field initializers run before the rest of the constructor body, so these labels are
         * ready before any row binds.
         */
        private final String cellLabel = getResources().getString(R.string.detail_cell_title);
        private final String homeLabel = getResources().getString(R.string.detail_home_title);
        private final String faxLabel = getResources().getString(R.string.detail_fax_title);
		private final String workLabel = getResources().getString(R.string.detail_work_title);
        private final String otherLabel = getResources().getString(R.string.detail_other_title);
        private String prefix = "";
		private boolean smsMode, transferMode;

		 private String number;

		@Override
		public void bindView(View view, Context context, final Cursor cursor) {
			DetailViewHolder holder = (DetailViewHolder) view.getTag();
	        final String phoneType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	        final String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // TYPE is read as a string and matched by substring, in the order cell, home, fax,
            // work. Example: "work_fax" shows the fax label because fax is checked before work,
            // and an unmatched type shows "other".
            if (phoneType.contains("cell")) {
                holder.label.setText(prefix + cellLabel);
           } else if (phoneType.contains("home")) {
                holder.label.setText(prefix + homeLabel);
           } else if (phoneType.contains("fax")) {
                holder.label.setText(prefix + faxLabel);
           } else if (phoneType.contains("work")) {
                holder.label.setText(prefix + workLabel);
           } else {
                holder.label.setText(prefix + otherLabel);
           }
			holder.value.setText(phoneNumber);
			if (transferMode) {
				view.setOnClickListener(
	            		new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		                // Transfers to the chosen number, with the contact name kept in number.
		                // The dialog is dismissed right away, without waiting for either callback.
		                TransferManager.transfer((AppCompatActivity) getActivity(), phoneNumber, number, new TransferManager.TransferCallback() {
		    				@Override
		    				public void onTransferDone(
		    						TransferManager.TransferChannel channel, AppConfig.CallTransferType type,
		    						String response) {
		                        if (type == AppConfig.CallTransferType.BLIND_TRANSFER && channel == TransferManager.TransferChannel.HTTP) {
		                        	Toast.makeText(EvrizoApplication.getContext(), R.string.transfer_done, Toast.LENGTH_SHORT).show();
		                        	 }
		    				}

		    				@Override
		    				public void onTransferFailed(
		    						TransferManager.TransferChannel channel, int errorCode,
		    						String errorMsg) {
		                        EvrizoAlertsManager.getInstance().showAlert("transferfailed", errorMsg, true);
		    				}
		                });
		            	if (dialog != null) {
		            		dialog.dismiss();
		            	}
					}
		        });
			} else if (!smsMode) {
	            view.setOnClickListener(new View.OnClickListener() {
		            	@Override
		            	public void onClick(View v) {
		            		// Dials the chosen number and then closes the picker.
		            		CallDialer.getInstance().dial(phoneNumber, getActivity(), null, null);
                		    if (dialog != null) {
                		    	dialog.dismiss();
                		    }
		            	}
	            });
			} else {
				view.setOnClickListener(new View.OnClickListener() {
	                	@Override
	                	public void onClick(View v) {
	                		// Opens an SMS composer addressed to the chosen number through an
	                		// smsto URI.
	                		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
	                			    "smsto", phoneNumber, null)));
                		    if (dialog != null) {
                		    	dialog.dismiss();
                		    }
		            	}
                });
			}
		}

		/**
		 * The row icon follows the same mode order as bindView. The action button is not
		 * clickable, so the whole row receives the click, and the divider is hidden.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View row = inflater.inflate(R.layout.detail_row, parent, false);
			DetailViewHolder holder = new DetailViewHolder();
			holder.label = (TextView)row.findViewById(R.id.text1);
            holder.value = (TextView)row.findViewById(R.id.text2);
            holder.actionButton = (ImageView) row.findViewById(R.id.second_action_button);
            if (transferMode) {
                holder.actionButton.setImageResource(R.drawable.ic_content_transfer);
            } else if (!smsMode) {
                holder.actionButton.setImageResource(R.drawable.ic_content_call);
           } else {
                holder.actionButton.setImageResource(R.drawable.ic_content_sms);
           }
            holder.actionButton.setClickable(false);
            row.findViewById(R.id.divider1).setVisibility(View.GONE);
			row.setTag(holder);
			return row;
		}

	  }

    /**
     * Static so it holds no implicit link to the fragment. handleMessage acts only on messages
     * with arg1 = 1 while the fragment still has an activity: it stores the query in currentQuery,
     * asks ContactsManager to search, and reloads the local loader.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<ContactListFragment> fragmentRef;


        SearchHandler(ContactListFragment fragment) {
            fragmentRef = new WeakReference<ContactListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ContactListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.arg1 == 1 && (fragment.getActivity() != null)) {
                    currentQuery = (String) msg.obj;
                    ContactsManager.getInstance().searchContacts((String) msg.obj);
                    fragment.loadContacts((String) msg.obj);
                }
                super.handleMessage(msg);
            }
        }

    }

    /**
     * SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
     * Contexts that are not an AppCompatActivity are left unchanged.
     */
    protected void applyInputMode(Context context) {
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * A null or empty query selects loader 0 with no arguments. Any other query selects loader 1
     * with the query in a bundle. When that loader already exists, b is called with its id,
     * arguments and this fragment; otherwise a is called.
     */
    public void loadContacts(String query) {
        if (query != null && query.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            Loader<Cursor> cursorLoader2  = getLoaderManager().b(1);
            if (cursorLoader2 != null) {
               getLoaderManager().b(1, bundle, this);
            } else {
               getLoaderManager().a(1, bundle, this);
            }
        } else {
            Loader<Cursor> cursorLoader  = getLoaderManager().b(0);
            if (cursorLoader != null) {
                getLoaderManager().b(0, null, this);
            } else {
               getLoaderManager().a(0, null, this);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        AppLogger.debug(TAG, "onLoadFinished " + loader.getId());
    	// After loader 1 finishes, a is applied to loader 0, and after loader 0 (or any other id),
    	// a is applied to loader 1. The result is swapped into the list adapter in both cases.
    	switch (loader.getId()) {
    	case 1:
            getLoaderManager().a(0);
            contactAdapter.swapCursor(cursor);
    		break;
    	default:
            getLoaderManager().a(1);
            contactAdapter.swapCursor(cursor);
    		break;
    	}
        // Repeats the check from onCreateView so the indeterminate progress shown there is turned
        // off once data arrives.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.evrizo.mobile.android.wizard", 0);
        boolean firstInstall = preferences.contains("show") || preferences.getBoolean("show", false);
        if (firstInstall && getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
        // Ends the pull-to-refresh spinner started by onRefresh or by a swipe.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Both buttons record the denial as handled, so onRequestPermissionsResult stops showing this
     * dialog after the first answer. The settings button also opens the app's settings screen.
     */
    public void showPermissionDeniedDialog(Context ctx) {
        // User denied the permission and marked 'never show again' checkbox. Therefore app can't show an explanation
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.a(true);
        alertDialogBuilder.b(R.string.contact_permission_denial);
        alertDialogBuilder.c(R.string.contacts_permission);
        alertDialogBuilder.c(R.string.go_to_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                PermissionManager.getInstance().setDenialHandled(ctx, PermissionManager.StoragePermission.Contacts, true);
                PermissionManager.getInstance().openAppSettings(ctx);
            }
        });
        alertDialogBuilder.a(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                PermissionManager.getInstance().setDenialHandled(ctx, PermissionManager.StoragePermission.Contacts, true);
            }
        });
        alertDialogBuilder.c();
    }

}
