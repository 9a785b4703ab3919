/*
 * Runs a one-to-one chat screen for a single contact, backed by session rows and message rows in a
 * content provider. onAttach obtains a fragment-scoped SessionViewModel, and onCreateView builds
 * the message list and toolbar and obtains an activity-scoped DiversionViewModel. onViewCreated
 * then reads the arguments, finds or creates the contact's active session, hands its id to the
 * view model and wires the input controls. Those three steps must run in that order, because
 * onViewCreated uses the view model, list and toolbar that the earlier steps assign. sendMessage
 * finds the active session through the ChatsManager singleton, sends an EventMessage and stores an
 * outgoing message row. onResume and onPause broadcast which chat is active, and onPause drops a
 * session that never got a message.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.eventchannel.EventMessage;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.UUID;

import unnamed.ArgumentChecker;
import unnamed.BaseFragment2;
import unnamed.ChatArgs;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.DiversionViewModel;
import unnamed.InsetsListener;
import unnamed.Logger2;
import unnamed.MessageAdapter;
import unnamed.SessionObserver;
import unnamed.SessionViewModel;
import unnamed.ToolbarMenuListener;
import unnamed.ToolbarNavigationListener;
import unnamed.ViewModelLookup;

public class ChatFragment extends BaseFragment2 {
   /**
    * The localCpt value of the session row for this chat; it stays null until onViewCreated runs
    * with arguments, which is why onPause and onResume check it.
    */
   public String sessionId;

   /**
    * Taken from the "id" argument; it is matched against the sessions' cid column and is the
    * fallback SIP target when a session has no replyTo.
    */
   public String contactId;
   public String displayName;
   public RecyclerView messageList;
   public SessionViewModel sessionViewModel;
   /**
    * Unlike sessionViewModel, this comes from the activity's store, so it is shared with other
    * fragments of the same activity.
    */
   public DiversionViewModel listViewModel;

   public static final class MessageItem {
      public ChatsManager.MessageType type;
      public String text;

      public String contactId;
      public String displayName;
   }

   public MessageAdapter messageAdapter;
   /**
    * This same list object is handed to MessageAdapter in onCreateView, so the adapter reads
    * whatever this list holds.
    */
   public ArrayList<MessageItem> messages = new ArrayList<>();
   public MaterialToolbar toolbar;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The fragment's own store is used, so this view model lasts only as long as this fragment.
      ViewModelStore viewModelStore = this.getViewModelStore();
      ViewModelProvider.Factory defaultViewModelProviderFactory = this.getDefaultViewModelProviderFactory();
      CreationExtras defaultViewModelCreationExtras = this.getDefaultViewModelCreationExtras();
      ViewModelLookup viewModelLookup = new ViewModelLookup(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras);
      ClassRef classRef = ClassRefs.factory.classRef(SessionViewModel.class);
      String qualifiedName = classRef.qualifiedName();
      // The lookup key is built in the form ViewModelProvider uses by default; a class with no
      // qualified name takes the failure path instead.
      if (qualifiedName != null) {
         sessionViewModel = (SessionViewModel) viewModelLookup.get(classRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
         return;
      }
      ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
   }

   @Override
   public void onPause() {
      super.onPause();
      //Mark chat as not active
      Intent reportSession = new Intent("ACTIVE_CHAT");
      reportSession.setPackage(EvrizoApplication.Companion.getAppContext().getPackageName());
      reportSession.putExtra("CHAT_ID", "");
      EvrizoApplication.Companion.getAppContext().sendBroadcast(reportSession);

      //Remove the session if it has no messages
      if (sessionId != null) {
         Cursor conversationCursor = EvrizoApplication.Companion.getAppContext().getContentResolver().query(ContactsProvider.CHAT_MESSAGES_URI,
               new String[]{"isRead"},
               "session = ?",
               new String[]{sessionId},
               null);

         if (conversationCursor.getCount() == 0) {
            EvrizoApplication.Companion.getAppContext().getContentResolver().delete(ContactsProvider.SESSIONS_URI,
                  "localCpt = ?",
                  new String[]{sessionId});
         }
         conversationCursor.close();
      }
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // Item 101 copies the message text carried in the item's intent; the item is consumed
         // even when no text was attached.
         case 101:
            String message = item.getIntent().getExtras().getString("message", null);
            if (message != null) {
               ClipboardManager clipboard = (ClipboardManager) EvrizoApplication.Companion.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
               ClipData clip = ClipData.newPlainText(getString(R.string.message), message);
               clipboard.setPrimaryClip(clip);
            }
            return true;
      }
      return super.onContextItemSelected(item);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.im2, container, false);

      messageList = view.findViewById(R.id.list);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

      // Make sure the layout is not reversed
      layoutManager.assertNotInLayoutOrScroll(null);
      if (layoutManager.getReverseLayout()) {
         layoutManager.setReverseLayout(false);
      }
      layoutManager.setStackFromEnd(true);

      toolbar = view.findViewById(R.id.toolbar);
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.chat_menu);
      toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
      toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));

      messageAdapter = new MessageAdapter(messages);
      messageList.setAdapter(messageAdapter);
      messageList.setLayoutManager(layoutManager);

      FragmentActivity activity = this.requireActivity();
      ViewModelStore viewModelStore = activity.getViewModelStore();
      ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
      CreationExtras defaultViewModelCreationExtras = activity.getDefaultViewModelCreationExtras();
      ViewModelLookup viewModelLookup = new ViewModelLookup(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras);
      ClassRef classRef = ClassRefs.factory.classRef(DiversionViewModel.class);
      String qualifiedName = classRef.qualifiedName();
      if (qualifiedName != null) {
         listViewModel = (DiversionViewModel) viewModelLookup.get(classRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
         return view;
      }
      ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
      // Reached only on the failure path above.
      return null;
   }

   /**
    * Static and driven by the fragment's view, so it does nothing once the view is gone.
    */
   public static void sendMessage(ChatFragment fragment) {
      if (fragment.getView() == null) {
         return;
      }

      Context context = EvrizoApplication.Companion.getAppContext();
      Intent sendMessage = new Intent("com.evrizo.mobile.android.immanager.send_message");
      sendMessage.setPackage(context.getPackageName());
      sendMessage.putExtra("contact_id", fragment.contactId);

      EditText et = fragment.getView().findViewById(R.id.EditText01);
      // Text is trimmed, so input made only of spaces counts as empty and nothing is sent; the
      // field is still cleared at the end.
      String text = et.getText().toString().trim();

      sendMessage.putExtra("message_data", text);
      if (text.length() > 0) {
         String contactId = fragment.contactId;

         ChatsManager chatsManager = ChatsManager.getInstance();

         ContentResolver contentResolver = chatsManager.contentResolver;

         // Without an event channel nothing is sent and nothing is logged.
         if (chatsManager.eventChannel != null) {
            // The cursor is a shared field on the singleton, so the previous one is closed before
            // it is replaced.
            if (chatsManager.conversationCursor != null) {
               chatsManager.conversationCursor.close();
            }
            chatsManager.conversationCursor =
                  contentResolver.query(ContactsProvider.SESSIONS_URI,
                        null,
                        null,
                        null,
                        null);

            // The loop advances until a row has cid equal to contactId and active equal to 1, or
            // until moveToNext fails. With rows [A inactive, A active] and contactId A, it stops
            // on the second row. With no match, the last moveToNext leaves the cursor after the
            // last row, which the isAfterLast check catches.
            if (chatsManager.conversationCursor.moveToFirst()) {
               while (!(CursorUtils.getString(chatsManager.conversationCursor, "cid").equals(contactId) &&
                     CursorUtils.getInt(chatsManager.conversationCursor,
                           "active") == 1) && chatsManager.conversationCursor.moveToNext()) {

               }
               if (chatsManager.conversationCursor.isAfterLast()) {
                  Logger2.log(Log.DEBUG, "app.debug", "ChatsManager active session not found (" + contactId + "). Message not sent");

                  Logger2.debug("eventchannel", "onError: no active session");
               } else {
                  // The target is the session's replyTo when it is non-empty, otherwise "sip:"
                  // plus the contact id; for contact id "bob" that gives "sip:bob".
                  EventMessage eventMessage = EventMessage
                        .create("MESSAGE",
                              TextUtils.isEmpty(CursorUtils.getString(chatsManager.conversationCursor,
                                    "replyTo")) ? kotlin.jvm.internal.Intrinsics.stringPlus("sip:", contactId) : CursorUtils.getString(chatsManager.conversationCursor, "replyTo"));
                  // MobileConfig is created on demand before each use, because its singleton field
                  // may still be null.
                  if (MobileConfig.instance == null) {
                     MobileConfig.instance = new MobileConfig();
                  }
                  // The From value is the quoted user display name followed by the user address as
                  // a sip URI in angle brackets.
                  eventMessage.addHeader("From", "\"" + MobileConfig.instance.getString(MobileConfig.Keys.UserDisplayName, "") + "\" <sip:" + MobileConfig.instance.getUserAddress() + ">");
                  if (MobileConfig.instance == null) {
                     MobileConfig.instance = new MobileConfig();
                  }
                  // Reply-To joins the user address, the channel's gruu and this session's
                  // localCpt, which is also the session value written on the stored message below.
                  eventMessage.addHeader("Reply-To", "<sip:" +
                        MobileConfig.instance.getUserAddress() + ";gr=" + chatsManager.eventChannel.gruu + ">" +
                        ";conversation-party-tag=" +
                        CursorUtils.getString(chatsManager.conversationCursor, "localCpt"));
                  // Conversation-Party-Tag is added only once the session has a remoteCpt.
                  if (!TextUtils.isEmpty(CursorUtils.getString(chatsManager.conversationCursor, "remoteCpt"))) {
                     eventMessage.addHeader("Conversation-Party-Tag", CursorUtils.getString(chatsManager.conversationCursor, "remoteCpt"));
                  }
                  eventMessage.body = text;
                  // The message is queued first and then the channel is flushed with true.
                  chatsManager.eventChannel.enqueue(eventMessage);
                  chatsManager.eventChannel.flush(true);

                  // The outgoing message is stored under the session's localCpt, so the session
                  // now has a message and onPause will no longer delete it.
                  ContentValues contentValues = new ContentValues();
                  if (MobileConfig.instance == null) {
                     MobileConfig.instance = new MobileConfig();
                  }
                  contentValues.put("cid", MobileConfig.instance.getUserAddress());
                  contentValues.put("mType", ChatsManager.MessageType.OUTGOING_MESSAGE.name());
                  contentValues.put("mData", text);
                  contentValues.put("session", CursorUtils.getString(chatsManager.conversationCursor, "localCpt"));
                  contentValues.put("time", System.currentTimeMillis());
                  contentValues.put("isRead", false);
                  Uri uri = contentResolver.insert(ContactsProvider.CHAT_MESSAGES_URI, contentValues);
                  // Observers are notified only when the insert returned a row URI.
                  if (uri != null) {
                     contentResolver.notifyChange(uri, null);
                  }

                  // This broadcast is built only when the app runs under the autotest package
                  // name.
                  if ("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.Companion.getAppContext().getPackageName())) {

                     Context appContext2 = EvrizoApplication.Companion.getAppContext();
                     Intent blah2 = new Intent("BROADCAST_CHAT_MESSAGE");
                     blah2.setPackage(appContext2.getPackageName());

                     // for autotest
                     blah2.setPackage("com.evrizo.mobile.android.autotest");

                     blah2.putExtra("state", "MESSAGE_SENT");
                     blah2.putExtra("message", contentValues);

                     EvrizoApplication.Companion.getAppContext().sendBroadcast(blah2);
                  }

               }
            } else {
               Logger2.log(Log.DEBUG, "app.debug", "ChatsManager active session not found (" + contactId + "). Message not sent");

               Logger2.debug("eventchannel", "onError: no active session");
            }
         }
      }

      // Runs on every path past the view check, whether or not a message went out.
      et.setText("");
   }


   @Override
   public void onResume() {
      super.onResume();

      //Make this the active chat
      Intent reportSession = new Intent("ACTIVE_CHAT");
      reportSession.setPackage(EvrizoApplication.Companion.getAppContext().getPackageName());
      reportSession.putExtra("CHAT_ID", sessionId);
      EvrizoApplication.Companion.getAppContext().sendBroadcast(reportSession);

      //Reset the read flag of this session's messages
      Context ctx = EvrizoApplication.Companion.getAppContext();
      ContentValues values = new ContentValues();
      values.put("isRead", false);
      String where = "session = ?";
      String[] selectionArgs = {sessionId};

      ctx.getContentResolver().update(ContactsProvider.CHAT_MESSAGES_URI,
            values,
            where,
            selectionArgs);

      // The change is announced on the whole messages URI rather than per row, so any observer of
      // messages reloads.
      ctx.getContentResolver().notifyChange(ContactsProvider.CHAT_MESSAGES_URI, null);

      //Clear the notification associated with this session if there still is one
      if (getActivity() != null && sessionId != null) {
         AppEvents.getNotificationManager().cancel(sessionId, 1);
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Cursor cursor;

      setHasOptionsMenu(true);

      if (this.getArguments() != null) {
         Bundle arguments = this.getArguments();
         // The class loader is set before any argument is read from the bundle.
         arguments.setClassLoader(ChatArgs.class.getClassLoader());
         ChatArgs chatArgs;
         // ChatArgs is built only when "id" is present and non-null and "displayname" is present;
         // each other path goes through the failure call and leaves chatArgs null.
         if (arguments.containsKey("id")) {
            String id = arguments.getString("id");
            if (id != null) {
               if (arguments.containsKey("displayname")) {
                  chatArgs = new ChatArgs(id, arguments.getString("displayname"));
               } else {
                  ArgumentChecker.fail("Required argument \"displayname\" is missing and does not have an android:defaultValue");
                  chatArgs = null;
               }
            } else {
               ArgumentChecker.fail("Argument \"id\" is marked as non-null but was passed a null value.");
               chatArgs = null;
            }
         } else {
            ArgumentChecker.fail("Required argument \"id\" is missing and does not have an android:defaultValue");
            chatArgs = null;
         }
         contactId = chatArgs.contactId;
         String[] strArr = new String[1];
         strArr[0] = chatArgs.contactId;
         displayName = chatArgs.displayName;

         // Looks up the contact's active session; if more than one matches, the first row is used
         // below.
         cursor = EvrizoApplication.Companion.getAppContext().getContentResolver().query(ContactsProvider.SESSIONS_URI, null, "cid = ? AND active = 1", strArr, null);
         // With no active session, a new row gets a random UUID as localCpt and is marked active.
         // The change is announced on the URI returned by the insert.
         if (cursor.getCount() < 1) {
            Context ctx = EvrizoApplication.Companion.getAppContext();
            String uuid = UUID.randomUUID().toString();
            ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            values.put("cid", chatArgs.contactId);
            values.put("dispName", chatArgs.displayName);
            values.put("localCpt", uuid);
            values.put("active", true);

            ctx.getContentResolver().notifyChange(ctx.getContentResolver().insert(ContactsProvider.SESSIONS_URI, values), null);

            sessionId = uuid;
            Logger2.debug("ChatFragment", "No sessions to show in chatfragment");
         } else {
            cursor.moveToFirst();
            sessionId = CursorUtils.getString(cursor, "localCpt");
         }

         cursor.close();
         // The session id is set before observing and loading, so the first load targets this
         // session.
         sessionViewModel.sessionId = this.sessionId;
         sessionViewModel.sessions.observe(getViewLifecycleOwner(), new SessionObserver(this));

         sessionViewModel.load();

         toolbar.setTitle(chatArgs.displayName);
      }

      TextView title = view.findViewById(R.id.IMTitle);
      // displayName stays null here when the fragment had no arguments.
      title.setText(getString(R.string.chat_with, displayName));

      EditText editText = view.findViewById(R.id.EditText01);

      // Both the down and up events of Enter reach this listener. After the first call clears the
      // field, the second finds empty text and only clears it again.
      editText.setOnKeyListener(new View.OnKeyListener() {
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
               case KeyEvent.KEYCODE_ENTER:
                  sendMessage(ChatFragment.this);
                  return true;
            }
            return false;
         }
      });

      // Touching the list hides the keyboard, and returning false leaves the touch to the list so
      // it still scrolls.
      messageList.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager im = (InputMethodManager) getActivity().
                  getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            return false;
         }
      });

      ImageButton im = view.findViewById(R.id.send_im_button);

      im.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            sendMessage(ChatFragment.this);
         }
      });

   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      if (dialog.getWindow() != null) {
         // With adjust-resize, the dialog window shrinks when the keyboard opens, and the insets
         // listener on the decor view receives the new insets.
         dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         View view = dialog.getWindow().getDecorView();
         androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsListener(4));
      }
      return dialog;
   }
}
