/*
 * Lists the conferences tied to one room, identified by the "binderId" argument, grouped under day
 * headers, and lets the user schedule, join or open a web meeting for them.
 * ConferenceAdapter.loadConferences fetches every conference from the engine's conference service,
 * keeps those whose binder id equals roomBinderId, and puts a pseudo-conference with id "label"
 * before each new day. getItemViewType uses that id to pick a header holder or a row holder.
 * Loading runs when the view is created, on every resume, and after a conference from the add
 * dialog is created. An authorization failure refreshes the session and then asks the host
 * activity to refresh.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.AuthorizationException;
import com.evrizo.engine.sdk.conference.AnswerPlace;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.engine.sdk.conference.impl.ConferenceImpl;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.AuthListener;
import com.evrizo.mobile.android.NetworkUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.auth.session.token.refresh.SessionRefresher;
import com.evrizo.mobile.android.logging.AppLogger;
import com.evrizo.mobile.android.belrazo.CollaborationManager;
import com.evrizo.mobile.android.belrazo.CollaborationManager2;
import com.evrizo.mobile.android.ui.ConferenceErrorHandler;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToolbarBinder;

/**
 * The host activity must implement RoomsFragment.RoomSelectionListener, because row taps are cast
 * to it. The meet flow also casts the host to MainFragmentActivity, so a different host throws
 * ClassCastException on those paths.
 */
public class RoomDetailsFragment extends BaseFragment {

    private RecyclerView chatList;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Toggled only when a load succeeds: visible when the filtered list, headers included, is
     * empty.
     */
    private View emptyView;

    private ConferenceAdapter adapter;

    /**
     * Read from the arguments in onCreateView. It filters the list, is forwarded to the add
     * dialog, and is formatted into the delete confirmation text.
     */
    private String roomBinderId;

    /**
     * Runs when loading fails with AuthorizationException. A successful refresh leads to a host
     * refresh on the main thread; an unsuccessful one does nothing, and the list keeps its
     * previous contents.
     */
    private void refreshAfterAuth() {
        SessionRefresher.refresh(new AuthListener() {
            @Override
            public void onResult(boolean authorized) {
                if (authorized) {
                    EvrizoApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyActivityRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts to the main thread and checks the host only when the post runs, because the fragment
     * may have detached in between. Any host that is not a MainFragmentActivity is skipped.
     */
    private void notifyActivityRefresh() {
        EvrizoApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof MainFragmentActivity) {
                    ((MainFragmentActivity) getActivity()).refresh();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9993 is the request code set on the AddConference dialog in onOptionsItemSelected, so
        // that dialog's result arrives here. Only result code 2 creates a conference, and it
        // expects the intent to carry a "Conference" parcelable extra.
        if (requestCode == 9993) {
            if (resultCode == 2) {
                Conference conference = data.getParcelableExtra("Conference");
                // Creation is asynchronous. Success reloads the filtered list so the new
                // conference appears under its day header. The failure toast uses the application
                // context, not the fragment's activity.
                EvrizoApplication.getInstance().getEngineManager().getEngine().getConferenceService().createConference(conference, new AsyncCompletion<Conference>() {
                    @Override
                    public void onSuccess(AsyncResult<Conference> result) {
                        adapter.loadConferences();
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        Toast.makeText(EvrizoApplication.getInstance(), R.string.could_not_create, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Every item is inflated here; onPrepareOptionsMenu then hides some of them each time the
        // menu is prepared.
        inflater.inflate(R.menu.rooms_details_menu, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        View view;

            view = inflater.inflate(R.layout.rooms_details, container, false);

            chatList = (RecyclerView) view.findViewById(R.id.rv_chat_list);
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            chatList.setHasFixedSize(true);

            emptyView = view.findViewById(android.R.id.empty);

            // use a linear layout manager
            layoutManager = new LinearLayoutManager(getActivity());
            // Rows stack vertically, and the day headers sit inline between them as ordinary
            // items.
            chatList.setLayoutManager(layoutManager);

            adapter = new ConferenceAdapter();
            chatList.setAdapter(adapter);

            // This must be set before loadConferences runs, because the success callback filters
            // on roomBinderId. getArguments() must not be null, so the fragment is always created
            // with a Bundle.
            roomBinderId = getArguments().getString("binderId");

            // onResume runs after this, so the first display fetches twice. Each successful fetch
            // replaces the whole list, so both results land as the same list.
            adapter.loadConferences();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu shows on the screen's toolbar, as on the other screens with one.
        ToolbarBinder.bind(this, (MaterialToolbar) view.findViewById(R.id.toolbar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the add-conference dialog for this room. The target fragment and request code 9993
        // send its result back to onActivityResult.
        if (item.getItemId() == R.id.menu_create_conference) {
            AddConference conference = new AddConference();
            Bundle args = new Bundle();
            args.putString("binderId", roomBinderId);
            conference.setArguments(args);
            conference.show(getFragmentManager().beginTransaction(), "add_conf");
            conference.setTargetFragment(this, 9993);

            return true;
        }

        if (item.getItemId() == R.id.menu_create_room) {

            // The invite dialog is targeted with request code 9992. onActivityResult acts only on
            // 9993, so nothing here reacts to a result from this dialog.
            InviteToCollaborationFragment createCollaborationFragment = new InviteToCollaborationFragment();
            createCollaborationFragment.setArguments(new Bundle());
            createCollaborationFragment.show(getFragmentManager().beginTransaction(), "add_room");
            createCollaborationFragment.setTargetFragment(this, 9992);

            return true;
        }

        // The message is formatted from the confirmation string and the room's binder id. Cancel
        // only dismisses the dialog.
        if (item.getItemId() == R.id.menu_delete_stream) {
            String msg = getString(R.string.collaboration_delete_steam,
                    getString(R.string.collaboration_delete_confirmation), roomBinderId);
            new AlertDialog.Builder(getActivity()).setMessage(msg)
                    .setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Fetches all conferences and deletes only those in this room that the
                            // current user organizes and that have not started yet. Past, running
                            // or others' conferences are left alone, and each delete outcome is
                            // only logged.
                            EvrizoApplication.getInstance().getEngineManager().getEngine().getConferenceService().getConferences(new AsyncCompletion<List<Conference>> () {
                                @Override
                                public void onSuccess(AsyncResult<List<Conference>> result) {
                                    List<Conference> conferences = result.getResult();
                                    for (final Conference conference : conferences) {
                                        if (!TextUtils.isEmpty(conference.getBinderId())
                                                && conference.getBinderId().equals(roomBinderId)) {
                                            if (conference.getOrganizer().getId().equals(AppConfig.getInstance().getUserId())
                                                    && conference.getStartTime().getTime() > System.currentTimeMillis()) {
                                                // now attempt to remove
                                                EvrizoApplication.getInstance().getEngineManager().getEngine().getConferenceService().deleteConference(conference.getId(), new AsyncCompletion<Void>() {
                                                    @Override
                                                    public void onSuccess (AsyncResult<Void> result) {
                                                        AppLogger.debug("CONF", "removed " + conference.getBinderId());
                                                    }

                                                    @Override
                                                    public void onFailure (Throwable cause) {
                                                        AppLogger.debug("RoomsFragment", "Failed to delete " + conference.getId());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable cause) {

                                }
                            });

                            // The screen is popped as soon as the fetch is issued, without waiting
                            // for deletions. RoomDetailsFragment.super is needed here to reach the
                            // outer fragment from inside the anonymous listener.
                            RoomDetailsFragment.super.getFragmentManager().popBackStack();
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();

        }

        // The delete item and any unmatched item fall through to the superclass, whose return
        // value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // The create-conference item shows only when FeatureRooms is enabled; a missing key counts
        // as disabled.
        if (!AppConfig.getInstance().isEnabled(AppConfig.ConfigKey.FeatureRooms, false)) {
            menu.findItem(R.id.menu_create_conference).setVisible(false);
        }
        // The delete item is hidden every time the menu is prepared, whatever the feature flags
        // say.
        menu.findItem(R.id.menu_delete_stream).setVisible(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads so that changes made elsewhere show when the user returns. The adapter exists
        // here because onCreateView has already run.
        adapter.loadConferences();
    }

    /**
     * Holds the conference from the latest bind call. onClick acts on that field, so a recycled
     * row acts on whatever conference it shows now.
     */
    private class ConferenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Null until bind runs. Every click path dereferences it.
         */
        Conference conference;

        private TextView titleView;

        private TextView organizerView;

        private TextView pincodeView;

        private TextView startTimeView;

        private TextView endTimeView;

        private LinearLayout menuLayout;

        private ImageButton joinButton;

        private ImageButton meetButton;

        public ConferenceViewHolder(View v) {
            super(v);

            v.setOnClickListener(this);

            ImageView imageView = (ImageView) v.findViewById(R.id.icon);
            joinButton = (ImageButton) v.findViewById(R.id.button1);
            meetButton = (ImageButton) v.findViewById(R.id.button2);
            titleView = (TextView) v.findViewById(R.id.conference_title_textview);
            organizerView = (TextView) v.findViewById(R.id.conference_textview1);
            pincodeView = (TextView) v.findViewById(R.id.conference_textview2);
            startTimeView = (TextView) v.findViewById(R.id.start_time_textview);
            endTimeView = (TextView) v.findViewById(R.id.end_time_textview);
            menuLayout = (LinearLayout) v.findViewById(R.id.schedule_context_menu_layout);

            meetButton.setOnClickListener(this);
            joinButton.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        /**
         * Asks the service to join with AnswerPlaceAll. Success means only that a callback call is
         * under way, as the long toast says; failure shows a short toast.
         */
        private void joinConference2(Conference conference) {
            EvrizoApplication.getInstance().getEngineManager().getEngine().getConferenceService().joinConference(conference.getId(), AnswerPlace.AnswerPlaceAll, new AsyncCompletion<Void>() {
                @Override
                public void onSuccess(AsyncResult<Void> result) {
                    Toast.makeText(EvrizoApplication.getInstance(), R.string.callback_in_progress, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Throwable cause) {
                    Toast.makeText(EvrizoApplication.getInstance(), R.string.failed_to_join_conference, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * A stored meet id launches at once. Without one, CollaborationManager2 requests a meet
         * for the conference id, and the JSON reply decides the next step.
         */
        private void launchMeeting(final Conference conference) {
            if (!TextUtils.isEmpty(conference.getMeetId())) {
                launchBelrazoMeet(conference.getMeetId(), conference);
            } else {
                CollaborationManager2.getInstance(EvrizoApplication.getInstance()).requestMeet(conference.getId(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            AppLogger.debug("Response", response.toString(2));
                            String responseCode = response.optString("code");
                            // "RESPONSE_ACCEPTED" is handled as not ready yet, so the user may
                            // retry. Any other code is read as success, and data.meet_id is
                            // required.
                            if ("RESPONSE_ACCEPTED".equals(responseCode)) {
                                // not ready yet
                                if (getActivity() != null) {
                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(getActivity());
                                    builder.setMessage("retry?")
                                            .setCancelable(false) // Disallow cancel of AlertDialog on click of back button and outside touch

                                            .setPositiveButton("retry",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // The retry uses the conference that was tapped,
                                                            // even if the row has been rebound since.
                                                            launchMeeting(conference);
                                                        }
                                                    }).setNegativeButton("cancel",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } else {
                                // A missing "data" object or "meet_id" key throws JSONException,
                                // which is caught below, and no meeting starts.
                                JSONObject data = response.getJSONObject("data");
                                launchBelrazoMeet(
                                        data.getString("meet_id"),
                                        conference);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged; the user sees nothing.
                        AppLogger.debug("error", error.toString());
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            AppLogger.debug("CLICK", "click");
            // Dispatches on the tapped view's id. button1 joins by callback, button2 takes the
            // meet path, and any other view, including the row itself, goes to the host's
            // onConferenceSelected.
            int id = v.getId();
            if (id == R.id.button) {
                    ((RoomsFragment.RoomSelectionListener) getActivity()).
                            onConferenceSelected(conference);
            } else if (id == R.id.button1) {
                    joinConference2(conference);
            } else if (id == R.id.button2) {
                    // The callback join is used only when web meetings are not allowed and no meet
                    // id exists. For example, with web meet off and meet id "m1" the tap still
                    // calls launchMeeting, which launches "m1" directly.
                    if (!conference.getWebMeetAllowed()
                            && TextUtils.isEmpty(conference.getMeetId())) {
                        joinConference2(conference);} else {
                        launchMeeting(conference);
                    }
            } else {
                    ((RoomsFragment.RoomSelectionListener) getActivity()).
                            onConferenceSelected(conference);
            }
        }

        public void bind(final Conference conference) {
            this.conference = conference;
            this.titleView.setText(conference.getName());
            this.organizerView.setText(conference.getOrganizer().getDisplayName());
            // The pincode is shown with a trailing "#".
            this.pincodeView.setText(conference.getPincode() + "#");
            // Both times are formatted by NetworkUtils.formatTime with the current activity as
            // context.
            this.startTimeView.setText(NetworkUtils.formatTime(conference.getStartTime(), getActivity()));
            this.endTimeView.setText(NetworkUtils.formatTime(conference.getEndTime(), getActivity()));

            //// if short of 10 mins; show menu
            if (conference.getStartTime().getTime() - 10 * 60 * 1000 <= System.currentTimeMillis()) {
                this.menuLayout.setVisibility(View.VISIBLE);
                // When collaboration is enabled the meet button is shown; otherwise only the join
                // button is shown. FeatureCollaboration defaults to disabled.
                if (AppConfig.getInstance().isEnabled(AppConfig.ConfigKey.FeatureCollaboration, false)) {
                    this.meetButton.setVisibility(View.VISIBLE);
                } else {
                    this.joinButton.setVisibility(View.VISIBLE);
                    this.meetButton.setVisibility(View.GONE);
                }
            } else {
                // Every visibility is set on both branches that hide, because holders are recycled
                // and may carry the previous row's state.
                this.menuLayout.setVisibility(View.GONE);
                this.meetButton.setVisibility(View.GONE);
                this.joinButton.setVisibility(View.GONE);
            }

            // mark conferences organized by the current user and recurring ones
            if (AppConfig.getInstance().getUserId().equals(conference.getOrganizer().getId())) {
                // INVISIBLE, not GONE, keeps the icon's space so row layouts line up whether or
                // not the icon shows.
                itemView.findViewById(R.id.organizer_imageview).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.organizer_imageview).setVisibility(View.INVISIBLE);
            }
            // Any frequency other than Frequency.Never counts as recurring.
            if (conference.getFrequency() != Frequency.Never) {
                itemView.findViewById(R.id.recurrence_imageview).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.recurrence_imageview).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Needs the fragment to be attached, since it dereferences getActivity() and casts it to
         * MainFragmentActivity. Success does nothing here; failure is handed to
         * ConferenceErrorHandler with the conference.
         */
        private void launchBelrazoMeet(String meetId, final Conference conference) {
            // use belrazo sdk to launch the meet
            CollaborationManager.getInstance(getActivity().getApplication())
                    .startMeet(meetId, conference, (MainFragmentActivity) getActivity(),
                            new CollaborationManager.BelrazoCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                    ConferenceErrorHandler.getInstance().handleMeetFailure(getActivity(), conference);
                                }
                            });
        }
    }

    /**
     * Shows the text of header items, which loadConferences builds one per day.
     */
    private class MonthHeaderViewHolder extends RecyclerView.ViewHolder {
        public MonthHeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void setMonthName(String monthName) {
            // The text view is looked up on each call rather than cached in the holder.
            TextView titleView = (TextView) itemView.findViewById(R.id.month_name_textview);
            titleView.setText(monthName);
        }
    }

    /**
     * The conferences list mixes header pseudo-conferences with real ones in display order. It
     * stays null until the first successful load, so getItemCount reports zero before then.
     */
    private class ConferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Conference> conferences;

        public void loadConferences() {

            // getActivity() must not be null when this is called; the callbacks below check again
            // because they may arrive after detach.
            getActivity().setProgressBarIndeterminateVisibility(true);

            EvrizoApplication.getInstance().getEngineManager().getEngine().getConferenceService().getConferences(new AsyncCompletion<List<Conference>>() {
                @Override
                public void onSuccess(AsyncResult<List<Conference>> result) {

                    // A result that arrives after detach is dropped, leaving the list, empty view
                    // and progress indicator as they were.
                    if (getActivity() == null) {
                        return;
                    }

                    // A new list replaces the old one, so each load rebuilds everything and never
                    // appends to earlier results.
                    conferences = new ArrayList<>();

                    Date lastConferenceDate = null;

                    // Headers depend on the order the service returns: a header is added only when
                    // a matching conference's day differs from the previous matching one. For
                    // example, starts on days 3, 3 and 5 give header, row, row, header, row; days
                    // 3, 5, 3 would give three headers.
                    for (Conference conference : result.getResult()) {

                        if (!TextUtils.isEmpty(conference.getBinderId()) && conference.getBinderId().equals(roomBinderId)) {
                            if (lastConferenceDate == null) {
                                ConferenceImpl monthHeader = new ConferenceImpl();
                                monthHeader.setId("label");
                                // The first matching conference always gets a header. If it starts
                                // today, the label is prefixed with the uppercased "today" string
                                // and " - ".
                                monthHeader.setName(DateUtils.isToday(conference.getStartTime().getTime())
                                        ? (getString(R.string.today).toUpperCase(Locale.getDefault()) + " - " + formatDateLabel(conference.getStartTime()))
                                        : formatDateLabel(conference.getStartTime()));
                                conferences.add(monthHeader);
                            } else if (lastConferenceDate != null) {
                                // start a new header when the day changes
                                Date lastConferenceStartTime = lastConferenceDate;
                                // Comparing yyyyMMdd strings in the default time zone compares
                                // calendar days. For example, 23:50 and 00:10 on the next day give
                                // different strings and so separate headers.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                                String dateString1 = formatter.format(lastConferenceStartTime);
                                String dateString2 = formatter.format(conference.getStartTime());
                                if (!dateString1.equals(dateString2)) {
                                    ConferenceImpl monthHeader = new ConferenceImpl();
                                    monthHeader.setId("label");
                                    monthHeader.setName(DateUtils.isToday(conference.getStartTime().getTime())
                                            ? (getString(R.string.today).toUpperCase(Locale.getDefault()) + " - " + formatDateLabel(conference.getStartTime()))
                                            : formatDateLabel(conference.getStartTime()));
                                    conferences.add(monthHeader);
                                }
                            }

                            // Only matching conferences update this, so other rooms' conferences
                            // in between never split a day.
                            lastConferenceDate = conference.getStartTime();

                            conferences.add(conference);
                        }
                    }

                    // The empty view is hidden once at least one item exists, and shown otherwise.
                    if (conferences.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    getActivity().setProgressBarIndeterminateVisibility(false);

                    // The whole list changed, so every item is rebound rather than a range.
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable cause) {
                    // Only an authorization failure triggers recovery; other failures just stop
                    // the progress indicator and keep the old list.
                    if (getActivity() != null) {
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                    if (cause instanceof AuthorizationException) {
                        refreshAfterAuth();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return conferences == null ? 0 : conferences.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any item whose id is "label" is type 1, a header; everything else is type 2, a
            // conference row.
            Conference cf = conferences.get(position);
            return cf.getId().equals("label") ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder class matches the type chosen in onCreateViewHolder, so header positions
            // reach the else branch.
            if (holder instanceof ConferenceViewHolder) {

                Conference conference = conferences.get(position);
                ((ConferenceViewHolder) holder).bind(conference);
            } else {
                ((MonthHeaderViewHolder) holder).setMonthName(conferences.get(position).getName());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = null;
            // create a new view
            if (viewType == 1) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_presence_item_header, parent, false);
                // Header views carry the value "sticky" under the TAG_STICKY key, which sets them
                // apart from row views.
                v.setTag(R.id.TAG_STICKY, "sticky");
                return new MonthHeaderViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.conference_row, parent, false);

                ConferenceViewHolder vh = new ConferenceViewHolder(v);
                return vh;
            }
        }

        /**
         * Builds "WEEKDAY DD MONTH" from the default locale's names and pads the day to two
         * digits. For example, day 4 gives "04" and day 12 gives "12".
         */
        private String formatDateLabel(Date date) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int monthOrd = cal.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, which matches the array returned by getMonths().
            String monthName = DateFormatSymbols.getInstance().getMonths()[monthOrd];

            // getWeekdays() is indexed directly by DAY_OF_WEEK, whose values start at 1, so index
            // 0 is never read.
            String dayName = DateFormatSymbols.getInstance().getWeekdays()[cal.get(Calendar.DAY_OF_WEEK)];

            String s = dayName + " " + (day < 10 ? "0" : "") + day + " " + monthName;

            // Names come from the default locale, but uppercasing uses the resources'
            // configuration locale.
            return s.toUpperCase(getResources().getConfiguration().locale);
        }
    }
}
