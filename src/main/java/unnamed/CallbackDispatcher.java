/*
 * Stands in for many single-method callback interfaces at once: the constructor stores a target
 * object and a kind number, and each interface method casts the target to the type it expects and
 * forwards the call. onActivityResult and onResult switch on kind to handle permission results,
 * image picks and fragment results. apply switches between two forwards. The other methods ignore
 * kind and assume one fixed target type each. Every cast is unchecked, so a kind that does not
 * match the target's type fails with ClassCastException when the callback fires. Any kind not
 * listed in a switch falls to that switch's default branch.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.BluetoothPermissionRequester;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceEventMapper;
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMapping;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment;
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.realm.DynamicRealmObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOIntSupplier;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.output.UncheckedFilterWriter;
import org.dmfs.jems2.Function;
import org.dmfs.jems2.single.Unchecked;
import org.gallarel.android.sdk.internal.database.migration.MigrateSessionTo043;
import org.gallarel.android.sdk.internal.database.model.RoomSummaryEntity;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;

public final class CallbackDispatcher implements BundleResultListener, ActivityResultCallback, InstanceFactory, IOSupplier, ModelSource.ModelMapper, DoubleTransform, RealmObjectMigration, Function, IOIntSupplier, IOFunction {
   /**
    * Selects the branch: 2, 5, 9 or default in onActivityResult; 0, 4, 6, 10 or default in
    * onResult; 13 or default in apply.
    */
   public final int kind;
   /**
    * The object every method casts and forwards to. Its runtime type must match the branch that
    * kind selects.
    */
   public final Object target;

   public CallbackDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onActivityResult(Object result) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 2: {
         BluetoothPermissionRequester requester = (BluetoothPermissionRequester)target;
         AppCompatActivity activity = requester.activity;
         // The result is read as a map whose values are Boolean grant flags. getClass forces a
         // NullPointerException on a null map before the loop runs.
         Map results = (Map)result;
         results.getClass();
         boolean granted = false;
         // granted ends true only if every value is true, and the loop stops at the first false.
         // For {A:true, B:false}, granted is true after A and false after B, then the loop breaks.
         // An empty map leaves granted false, so it counts as denied.
         for (Boolean value : (Collection<Boolean>)results.values()) {
            granted = value;
            if (!granted) {
               break;
            }
         }

         if (!granted) {
            // True when the rationale should be shown for any of the bluetooth permissions
            boolean showRationale;
            // On API 31 and above, once one permission reports a rationale the flag stays true, so
            // the result is "any permission needs a rationale". Below 31 the flag is always false,
            // so older devices always take the settings dialog.
            if (Build.VERSION.SDK_INT >= 31) {
               String[] permissions = PermissionsHandler.getInstance().bluetoothPermissions;
               showRationale = false;
               for (String permission : permissions) {
                  if (!showRationale && !ActivityPermissions.shouldShowRationale(activity, permission)) {
                     showRationale = false;
                  } else {
                     showRationale = true;
                  }
               }
            } else {
               showRationale = false;
            }

            if (!showRationale) {
               // A dialog that is still showing is dismissed before a new one is built and
               // replaces the permissionDialog field. Without this, stacked dialogs would pile up.
               Dialog dialog = requester.permissionDialog;
               if (dialog != null && dialog.isShowing()) {
                  ManagedDialog current = requester.permissionDialog;
                  current.getClass();
                  current.dismiss();
               }

               // With no activity nothing is built, and permissionDialog keeps the old, dismissed
               // dialog.
               if (activity != null) {
                  androidx.appcompat.app.d.a builder = new androidx.appcompat.app.d.a(activity);
                  AlertController.b params = builder.a;
                  params.n = false;
                  // The message is the bluetooth reason text and the "enable from settings" text,
                  // joined with a single space.
                  params.g = ArgumentChecker.concat(activity.getString(com.evrizo.mobile.android.evrizo.R.string.bluetooth_permission_reason), " ", activity.getString(com.evrizo.mobile.android.evrizo.R.string.please_enable_permission_from_settings));
                  builder.g(com.evrizo.mobile.android.evrizo.R.string.bluetooth_permission);
                  builder.e(com.evrizo.mobile.android.evrizo.R.string.go_to_settings, new PermissionSettingsAction(requester, 0));
                  builder.c(new PermissionCancelAction(requester, 0));
                  requester.permissionDialog = builder.h();
               }
            } else {
               // This is the rationale case. It does the same dismissal, then builds a dialog from
               // the button_retry text, a PermissionRetryAction and a DialogCancelAction, in place
               // of the settings route.
               Dialog dialog = requester.permissionDialog;
               if (dialog != null && dialog.isShowing()) {
                  ManagedDialog current = requester.permissionDialog;
                  current.getClass();
                  current.dismiss();
               }

               if (activity != null) {
                  androidx.appcompat.app.d.a builder = new androidx.appcompat.app.d.a(activity);
                  builder.a.n = false;
                  builder.b(com.evrizo.mobile.android.evrizo.R.string.bluetooth_permission_reason);
                  builder.g(com.evrizo.mobile.android.evrizo.R.string.bluetooth_permission);
                  builder.e(com.evrizo.mobile.android.evrizo.R.string.button_retry, new PermissionRetryAction(requester, 0));
                  builder.c(new DialogCancelAction(requester, 0));
                  requester.permissionDialog = builder.h();
               }
            }
         }
         break;
      }
      case 5: {
         CropImageLauncher launcher = (CropImageLauncher)target;
         ResultEnvelope activityResult = (ResultEnvelope)result;
         CropImageActivity activity = (CropImageActivity)launcher.owner.activity;
         activityResult.getClass();
         // -1 is Activity.RESULT_OK. Any other code goes straight to activity.z().
         if (activityResult.resultCode() == -1) {
            Intent intent = activityResult.data();
            Uri data;
            // The Uri comes from the result intent's data. If the intent or its data is null, it
            // falls back to launcher.pendingUri.
            if (intent == null || (data = intent.getData()) == null) {
               data = launcher.pendingUri;
            }

            // With no Uri from either source, it takes the same activity.z() path as a non-OK
            // result.
            if (data == null) {
               activity.z();
            } else {
               // The Uri is stored on the activity even when the crop view is null. Only the async
               // image load is skipped in that case.
               activity.a_4 = data;
               CropImageView cropImageView = activity.c;
               if (cropImageView != null) {
                  cropImageView.setImageUriAsync(data);
               }
            }
         } else {
            activity.z();
         }
         break;
      }
      case 9: {
         PhonePermissionRequester requester = (PhonePermissionRequester)target;
         PermissionCallback callback = requester.callback;
         Map results = (Map)result;
         results.getClass();
         // This is the same all-true check as case 2: an empty map or any false value means
         // denied.
         boolean granted = false;
         for (Boolean value : (Collection<Boolean>)results.values()) {
            granted = value;
            if (!granted) {
               break;
            }
         }

         if (granted) {
            callback.onGranted();
         } else {
            boolean mandatory = requester.mandatory;
            AppCompatActivity activity = requester.activity;
            // A denied non-mandatory permission is only reported through onDenied. A mandatory one
            // asks again while a rationale can be shown. Otherwise it falls back to a settings
            // dialog whose message comes from buildMessage(true).
            if (mandatory) {
               if (PermissionsHandler.getInstance().shouldShowPhoneRationale(activity)) {
                  requester.requestPermissions(activity, true);
               } else {
                  Dialog dialog = requester.permissionDialog;
                  if (dialog != null && dialog.isShowing()) {
                     ManagedDialog current = requester.permissionDialog;
                     current.getClass();
                     current.dismiss();
                  }

                  if (activity != null) {
                     androidx.appcompat.app.d.a builder = new androidx.appcompat.app.d.a(activity);
                     AlertController.b params = builder.a;
                     params.n = false;
                     params.g = requester.buildMessage(true);
                     builder.g(com.evrizo.mobile.android.evrizo.R.string.phone_permission);
                     builder.e(com.evrizo.mobile.android.evrizo.R.string.go_to_settings, new OpenSettingsAction(1));
                     builder.c(new DialogCancelAction(requester, 2));
                     requester.permissionDialog = builder.h();
                  }
               }
            } else {
               callback.onDenied();
            }
         }
         break;
      }
      default: {
         ProfileViewFragment fragment = (ProfileViewFragment)target;
         // Any other kind treats the result as a Uri for the profile fragment. A null Uri is
         // ignored, and the cropper opens only for a real one.
         Uri uri = (Uri)result;
         if (uri != null) {
            fragment.showImageCropper(uri);
         }
      }
      }

   }

   @Override
   public Object apply(Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         // Kind 13 passes a RoomSummaryEntity to RoomSummaryDataSource. Any other kind treats the
         // value as a Character for the writer target.
         case 13:
            return RoomSummaryDataSource.a((RoomSummaryDataSource)target, (RoomSummaryEntity)value);
         default:
            return UncheckedFilterWriter.y((UncheckedFilterWriter)target, (Character)value);
      }
   }

   public void registerBreadcrumbHandler(TextJoiner handler) {
      BreadcrumbRegistry registry = (BreadcrumbRegistry)this.target;
      // The source check and any addition to pendingHandlers run under the registry's monitor.
      // This keeps them consistent with other code that locks the same registry.
      synchronized(registry) {
         if (registry.source != null) {
            registry.pendingHandlers.add(handler);
         }

         registry.source.getClass();
         // 3 is Log.DEBUG, so the message is written only when debug logging is enabled for that
         // tag.
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
         }
      }
   }

   @Override
   public Object create(DependencyContainer container) {
      // Returns the stored target whatever the container holds, so every call yields the same
      // instance.
      return this.target;
   }

   @Override
   public Object get() {
      return FileUtils.h((File)this.target);
   }

   @Override
   public int getAsInt() {
      return UncheckedFilterInputStream.g((UncheckedFilterInputStream)this.target);
   }

   @Override
   public void onResult(Bundle bundle, String requestKey) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0: {
         DiversionsFragment fragment = (DiversionsFragment)target;
         if (requestKey.equals("add_or_update_diversion_request_key")) {
            // The picked activity's id and phone number become a DiversionMapping. The save runs
            // on the IO scheduler, and its result is observed on the main thread by KeyData bound
            // to the fragment.
            ActivityItem item = (ActivityItem)bundle.getParcelable("user_activity_model");
            if (item != null) {
               String activityId = item.getId();
               String phoneNumber = item.getPhoneNumber();
               DiversionMapping mapping = new DiversionMapping();
               mapping.activityId = activityId;
               mapping.phoneNumber = phoneNumber;
               EvrizoApplication application = EvrizoApplication.instance;
               DiversionMappingRepository repository = DiversionMappingRepository.getInstance(((EvrizoApplication.AppHelper)null).getInstance());
               repository.getClass();
               SaveDiversionMappingSource source = new SaveDiversionMappingSource(repository, mapping);
               new ObservableCreate<>(source).h(BackgroundSchedulers.IO).c(UiSchedulers.mainThread()).a(new KeyData(fragment, 1));
            }
         }
         break;
      }
      case 4: {
         CreateEventFragment fragment = (CreateEventFragment)target;
         LinkedHashMap<String, EventParticipant> participants = fragment.participantMap;
         if (requestKey.equals("participants_req_code")) {
            ArrayList selected = bundle.getParcelableArrayList("listParam");
            if (selected != null) {
               // The participant map is rebuilt from scratch, keyed by id. When a later entry
               // repeats an id, it is skipped. For [p1 with id "a", p2 with id "a"], only p1 is
               // labelled and stored. The field and chips still receive the full list.
               participants.clear();
               fragment.binding.participantsField.setItems(selected);
               for (EventParticipant participant : (ArrayList<EventParticipant>)selected) {
                  if (!participants.containsKey(participant.getId())) {
                     participant.setLabel(EventParticipant.buildLabel(participant));
                     participants.put(participant.getId(), participant);
                  }
               }

               if (selected.isEmpty()) {
                  participants.clear();
               }

               fragment.populateParticipantsChips(selected);
            }
         }
         break;
      }
      case 6: {
         EventDetailsFragment fragment = (EventDetailsFragment)target;
         if (requestKey.equals("req_code_create_event")) {
            EventView view = EventViewMapper.toEventView((Event)bundle.getParcelable("event_object"));
            // A null view leaves the fragment untouched. Otherwise the view is stored and bound to
            // the presenter before the header and details refreshes are requested.
            if (view != null) {
               fragment.eventView = view;
               fragment.presenter.bind(view);
               fragment.presenter.refreshHeader();
               fragment.presenter.refreshDetails();
            }
         }
         break;
      }
      case 10: {
         Fragment fragment = (PresenceFragmentNew)target;
         if (requestKey.equals("create_shortcut_req_key")) {
            // The shortcut from the bundle is created through ShortcutSource on the IO scheduler,
            // and ShortcutCreatedObserver sees the result on the main thread.
            ShortcutDTO shortcut = (ShortcutDTO)bundle.getParcelable("shortcut");
            ShortcutSource source = ShortcutSource.getInstance(fragment.getActivity());
            source.getClass();
            CreateShortcutSource create = new CreateShortcutSource(source, shortcut);
            new ObservableCreate<>(create).h(BackgroundSchedulers.IO).c(UiSchedulers.mainThread()).a(new ShortcutCreatedObserver(fragment));
         }
         break;
      }
      default: {
         SchedulePresenceFragment fragment = (SchedulePresenceFragment)target;
         if (requestKey.equals("edit_event_req_key")) {
            PresenceEvent event = (PresenceEvent)bundle.getParcelable("presenceEvent");
            // The loading state is set before the request. The two branches differ only in whether
            // fragment.contactId goes into the URI.
            fragment.viewModel.setLoading(true);
            if (fragment.contactId == null) {
               FuturePresenceManager manager = FuturePresenceManager.getInstance();
               String eventId = event.getEventId();
               SchedulePresenceFragment.AddEventListener listener = fragment.new AddEventListener(event);
               manager.getClass();
               Uri uri = FuturePresenceManager.buildUri(null, null, null, eventId, false);
               // If buildUri returns null, no request is sent, but the refetch below still runs.
               if (uri != null) {
                  String url = uri.toString();
                  PresenceEventMapper mapper = new PresenceEventMapper();
                  FuturePresenceManager.sendRequest(url, 2, PresenceEventMapper.map(event), mapper, listener);
               }
            } else {
               FuturePresenceManager manager = FuturePresenceManager.getInstance();
               String contactId = fragment.contactId;
               String eventId = event.getEventId();
               SchedulePresenceFragment.AddEventListener listener = fragment.new AddEventListener(event);
               manager.getClass();
               Uri uri = FuturePresenceManager.buildUri(contactId, null, null, eventId, false);
               if (uri != null) {
                  String url = uri.toString();
                  PresenceEventMapper mapper = new PresenceEventMapper();
                  FuturePresenceManager.sendRequest(url, 2, PresenceEventMapper.map(event), mapper, listener);
               }
            }

            // Runs whether or not a request was sent, and before any listener callback, so it may
            // not yet reflect this edit.
            fragment.fetchEventsFromServer();
         }
      }
      }

   }

   @Override
   public void migrate(DynamicRealmObject object) {
      // Ignores kind; the target must be a RealmMigrationStep.
      MigrateSessionTo043.a((RealmMigrationStep)this.target, object);
   }

   @Override
   public double transform(double x) {
      CurveParams params = (CurveParams)this.target;
      float[] coefficients = InterpolationMath.COEFFICIENTS;
      return InterpolationMath.evaluate(params, x);
   }

   @Override
   public Object value(Object error) {
      // Ignores kind; the target is the String passed on with the caught exception.
      return Unchecked.a((String)this.target, (Exception)error);
   }
}
