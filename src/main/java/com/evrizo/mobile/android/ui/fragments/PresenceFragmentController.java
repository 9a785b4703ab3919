/*
 * Sends presence changes for a presence screen and reacts to their results. updatePresence checks
 * the network, packs the activity id, an end-time token, the availability flag and the diversion
 * flag into an INTENT_UPDATE_PRESENCE intent, and hands it to PersonalPresenceManager while
 * progressBar shows. presenceReceiver handles the result: state 257 either starts a diversion
 * query for pendingReason or asks the host to refresh its diversion. State 258 with an
 * invalid-activity reason reloads personal activities, then reloads shortcuts and caller IDs a
 * second later. ActivitySpinnerAdapter draws spinner rows from the shared isOnline and timedUntil
 * fields.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import unnamed.ActivityItem;
import unnamed.CallerIdViewController;
import unnamed.DiversionQuerySource;
import unnamed.DiversionSource;
import unnamed.IntentBuilder;
import unnamed.PresenceEndTimeFragment;

/**
 * A custom class that manages the presence activity selection and updates
 * of the PresenceFragment.
 */
public final class PresenceFragmentController {

    /* fields */
    public final PresenceHost host; //should be the PresenceFragmentNew
    public final FragmentManager fragmentManager;

    /**
     * Its activity is the context for every presence intent, so it must be set before
     * updatePresence receives a non-empty id; the invalid-activity recovery acts only while it is
     * a PresenceFragmentNew.
     */
    public Fragment currentFragment = null;
    public boolean firstLoad = true;
    /**
     * Chooses the green or red indicator in the closed spinner view for every row, whatever the
     * item's own availability.
     */
    public  boolean isOnline = false;

    public ActivityItem selectedActivity = null;

    /**
     * Read by getSelectedActivity, which returns null while this is null or holds no items.
     */
    public Spinner activitySpinner;

    /**
     * May be null, and every use here checks for that first. It is shown when an update or a
     * diversion query starts and hidden by hideProgress on a result state.
     */
    public ProgressBar progressBar;
    public boolean viewsBound;

    public PresenceEndTimeFragment presenceRepository;

    /**
     * Three states matter on success: null refreshes the host's diversion, empty starts
     * DiversionSource(7), and any other text starts DiversionQuerySource with that text and 4. The
     * field is reset to null once a query starts.
     */
    public String pendingReason = null;

    /**
     * An empty value or "never" hides the end-time row in getView; any other value is parsed with
     * CursorUtils.parseDate and shown formatted.
     */
    public String timedUntil = "";

    /**
     * Only stores the host and the manager; the spinner, progress bar and current fragment are
     * assigned later through the public fields.
     */
    public PresenceFragmentController(@NonNull final PresenceHost presenceHost,
            @NonNull FragmentManager fragmentManager) {
        this.host = presenceHost;
        this.fragmentManager = fragmentManager;

    }

    /**
     * Returns the spinner's selected item cast to ActivityItem, or null when the spinner is unset
     * or empty; the selectedActivity field is not consulted.
     */
    @Nullable
    public final ActivityItem getSelectedActivity() {

        if(activitySpinner != null){

            if(activitySpinner.getCount() > 0){
                return (ActivityItem) activitySpinner.getSelectedItem();
            }else{
                return null;
            }

        }else{
            return null;
        }

    }

    /**
     * Sends one presence change. A null or empty activityId does nothing, and with no network the
     * method shows the no-network alert and returns without sending. The end token is chosen in
     * this order: setEndTime sends contactPresenceTimedTill, else setEndNextWorkingDay sends
     * "nextworkingday", else "never". For example, flags false, true, true send "nextworkingday".
     * All three false reach the outer else, which sends the same "never" that setInfinite alone
     * does.
     */
    public final void updatePresence(@NonNull AppCompatActivity activity, @Nullable String activityId,
             boolean setEndTime,
             boolean setEndNextWorkingDay,
             boolean setInfinite, @Nullable String contactPresenceTimedTill,
            boolean curSubmitAvailability, final boolean forcePreMappedDiversion){
        if(!TextUtils.isEmpty(activityId)){
            boolean hasnetwork = CursorUtils.hasNetwork(activity);
            if(!hasnetwork){
                final EvrizoAlertsManager alertsManager = EvrizoAlertsManager.getInstance();
                alertsManager.showAlert(1, activity.getString(R.string.notification_no_network));
                return;
            }

                    final String packageName = activity.getPackageName();
                    Intent updatePresenceIntent;

                    if(setEndTime || setEndNextWorkingDay || setInfinite){
                        String timeEndStr;
                        if(setEndTime){//CASE #1: We timed out till
                            timeEndStr = contactPresenceTimedTill;
                        }else {

                            if(setEndNextWorkingDay){//CASE #3: Setting end to next working day
                                timeEndStr = "nextworkingday";
                            }else{
                                timeEndStr = "never";//CASE #4: Setting never which == until next activity
                            }

                        }

                        // Built from currentFragment's activity, not from the activity argument,
                        // which here supplies only the package name and alert text.
                        updatePresenceIntent = IntentBuilder.forClass(currentFragment.getActivity(), MainFragmentActivity.class).intent;
                        updatePresenceIntent.setAction("INTENT_UPDATE_PRESENCE");
                        updatePresenceIntent.putExtra("set_act", activityId);
                        updatePresenceIntent.putExtra("set_timed", timeEndStr);
                        updatePresenceIntent.putExtra("set_availability", curSubmitAvailability);
                        updatePresenceIntent.putExtra("forcePremappedDiversion", forcePreMappedDiversion);
                        // setPackage limits the intent to components of this app's own package.
                        updatePresenceIntent.setPackage(packageName);
                        PersonalPresenceManager.getInstance().updatePresence(updatePresenceIntent);
                        // Stays visible until presenceReceiver sees a result state and calls
                        // hideProgress.
                        if(progressBar != null){
                            progressBar.setVisibility(View.VISIBLE);
                        }

                    }else{
                        // CASE #2: Infinite, until next activity
                        updatePresenceIntent =IntentBuilder.forClass(currentFragment.getActivity(),MainFragmentActivity.class).intent;
                        updatePresenceIntent.setAction("INTENT_UPDATE_PRESENCE");
                        updatePresenceIntent.putExtra("set_act", activityId);
                        updatePresenceIntent.putExtra("set_timed", "never");
                        updatePresenceIntent.putExtra("set_availability", curSubmitAvailability);
                        updatePresenceIntent.putExtra("forcePremappedDiversion", forcePreMappedDiversion);
                        updatePresenceIntent.setPackage(packageName);
                        PersonalPresenceManager.getInstance().updatePresence(updatePresenceIntent);
                        if(progressBar != null){
                            progressBar.setVisibility(View.VISIBLE);
                        }

                    }

        }

    }

    /**
     * Static and takes the controller explicitly. GONE removes the bar from layout, and a null bar
     * is skipped.
     */
    public static void hideProgress(PresenceFragmentController controller){
        View progressBar = controller.progressBar;
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the int "state" extra and ignores intents without it. Only 257 takes the success path;
     * 258 and any other value, including the -1 default, end in hideProgress.
     */
    public final BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.hasExtra("state")) {
                final int state = intent.getIntExtra("state", -1);
                // update presence
                if (state == 257) {
                    // presence update succeeded
                    hideProgress(PresenceFragmentController.this);

                    // Snapshot of pendingReason taken after the bar is hidden; the bar is shown
                    // again below if a diversion query starts.
                    final String reason = pendingReason;
                    if(reason != null){

                        if(TextUtils.isEmpty(reason)){
                            if(progressBar != null){
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // The source runs on an IO thread, and PresenceObserver, given this
                            // controller, receives its output on the main thread.
                            new ObservableCreate<>(new DiversionSource(7))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PresenceObserver(PresenceFragmentController.this));
                        }else{
                            if(progressBar != null){
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            new ObservableCreate<>(new DiversionQuerySource(reason, 4))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PresenceObserver(PresenceFragmentController.this));
                        }

                        // Cleared right after subscribing, so the next success takes the
                        // refreshDiversion path unless pendingReason is set again.
                        pendingReason = null;

                    }else{
                        // The cast assumes host is a PresenceFragmentNew; any other PresenceHost
                        // throws ClassCastException here.
                        final PresenceFragmentNew presenceFragmentNew = (PresenceFragmentNew) host;
                        presenceFragmentNew.refreshDiversion();
                    }

                } else {
                    if (state == 258) {
                        // presence update failed
                        hideProgress(PresenceFragmentController.this);

                        // The reason is read from the extra keyed "reson"; only
                        // "contact.presence.invalid.activity", compared ignoring case, starts
                        // recovery.
                        if(intent.hasExtra("reson")){

                            final String reason = intent.getStringExtra("reson");
                            if(!TextUtils.isEmpty(reason)){
                                if(reason.equalsIgnoreCase("contact.presence.invalid.activity")){
                                    //re-load all personal activities... and then the shortcuts
                                    if(UserConfigManager.instance == null){
                                        // Creates the singleton on first use before the reload
                                        // call.
                                        UserConfigManager.instance = new UserConfigManager();
                                    }
                                    UserConfigManager.instance.reloadPersonalActivities();//will trigger the re-load
                                    // Runs 1000 ms later on the main thread and checks
                                    // currentFragment at that moment, since it may have changed in
                                    // the meantime.
                                    EvrizoApplication.companion.runOnMainThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(PresenceFragmentController.this.currentFragment instanceof PresenceFragmentNew){

                                                final PresenceFragmentNew portraitFragment = (PresenceFragmentNew) PresenceFragmentController.this.currentFragment;
                                                portraitFragment.loadShortcuts();

                                                // The caller-ID reload is skipped when the fragment
                                                // has no controller.
                                                final CallerIdViewController controller = portraitFragment.callerIdController;
                                                if(controller != null){
                                                    controller.loadCallerIds();
                                                }

                                            }
                                        }
                                    }, 1000);
                                }
                            }

                        }
                    }
                    // Reached for 258 and for any other state except 257; for 258 the bar is
                    // already hidden above, so hiding it again changes nothing.
                    hideProgress(PresenceFragmentController.this);
                }
            }
        }

    };

    /**
     * Has no methods; the receiver's success path still casts host to PresenceFragmentNew.
     */
    public interface PresenceHost {}

    /* implementation */

    public final class ActivitySpinnerAdapter extends ArrayAdapter<ActivityItem> {
        /**
         * simple_spinner_item is passed as the resource, but both view methods inflate
         * spinner_custom_selected_layout themselves. The items are copied into the adapter's own
         * list, so later changes to objects do not reach the spinner.
         */
        public ActivitySpinnerAdapter(
                @NonNull FragmentActivity context, ArrayList<ActivityItem> objects) {
            super(context, android.R.layout.simple_spinner_item);
            addAll(new LinkedList<>(objects));

        }

        /**
         * Reuses convertView except for the NO_ACTIVITY_SET placeholder, which always gets a fresh
         * inflation and only its name set, so it never inherits a recycled row's indicator. Real
         * items show the indicator green when isAvailable holds and red otherwise.
         */
        @NonNull
        @Override
        public View getDropDownView(final int position, @Nullable View convertView,
                                    @NonNull ViewGroup parent) {
            ActivityItem item = getItem(position);
            View view = convertView;
            if (item != null) {
                if (convertView == null
                        || "NO_ACTIVITY_SET".equals(item.getId())) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_custom_selected_layout, null);
                }

            }

            if (item != null) {
                /* update text */
                ((TextView) view.findViewById(R.id.text1)).setText(item.getName());
            }


            if (item != null &&  !"NO_ACTIVITY_SET".equals(item.getId())) {

                /* set presence indicator icon visible */
                CircleImageView iv = view.findViewById(R.id.image1);
                iv.setVisibility(View.VISIBLE);

                /* set presence indicator state (color) - delivered with the item */
                if (item.isAvailable()) {
                    //available
                    iv.setImageResource(R.drawable.ic_presence_green);
                } else {
                    // unknown or not available
                    iv.setImageResource(R.drawable.ic_presence_red);
                }

            }

            // Converts 10 dp to pixels, for example 20 px at density 2.0, and applies it to the
            // left, top and bottom while keeping the right padding.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getContext().getResources().getDisplayMetrics());
            view.setPadding(padding, padding, view.getPaddingRight(), padding);
            return view;
        }

        /**
         * Draws the closed spinner. Both texts get menu_text_color, the indicator color follows
         * the controller's isOnline rather than the item, and the end-time row follows timedUntil.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_custom_selected_layout, null);
            }

            // Retrieve child views
            TextView tv1 = convertView.findViewById(R.id.text1);
            tv1.setTextColor(getContext().getColor(R.color.menu_text_color));
            TextView tv2 = convertView.findViewById(R.id.text2);
            tv2.setTextColor(getContext().getColor(R.color.menu_text_color));


            ActivityItem item = getItem(position);
            /* update text */
            ((TextView) convertView.findViewById(R.id.text1)).setText(item.getName());

            /* set presence indicator visibility */
            CircleImageView iv = convertView.findViewById(R.id.image1);
            iv.setVisibility(View.VISIBLE);


            /* set presence indicator state (color) */
            if (isOnline) {
                // available - online
                iv.setImageResource(R.drawable.ic_presence_green);
            } else {
                // not available - presence group - offline
                iv.setImageResource(R.drawable.ic_presence_red);
            }

            // Update text containing end time of presence activity
            if (!"never".equals(timedUntil) && !TextUtils.isEmpty(timedUntil)) {
                // Reached only when timedUntil is neither empty nor "never"; the stored end time
                // is parsed and then formatted for the application context.
                TextView textViewTimeUntil = convertView.findViewById(R.id.text2);
                textViewTimeUntil.setVisibility(View.VISIBLE);

                // Retrieve presence end date and set as text of TextView
                Date date = CursorUtils.parseDate(timedUntil);
                final String timedOutTillStr = CursorUtils.formatDateTime(date, EvrizoApplication.companion.getInstance());
                textViewTimeUntil.setText(timedOutTillStr);

                // Fade in view
                final View view = convertView.findViewById(R.id.time_layout);
                // A 150 ms decelerating fade from 0 to 1 alpha is attached to time_layout before
                // it is made visible.
                final Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(150L);
                view.setAnimation(fadeIn);
                convertView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            } else {
                // Fade out view
                final View view = convertView.findViewById(R.id.time_layout);
                // Mirror of the fade-in, from 1 to 0 alpha, attached before time_layout becomes
                // GONE.
                final Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                fadeOut.setInterpolator(new DecelerateInterpolator());
                fadeOut.setDuration(150L);
                view.setAnimation(fadeOut);
                convertView.findViewById(R.id.time_layout).setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
