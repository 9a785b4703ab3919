package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.engine.sdk.conference.Conference;

/** Holds the contract of the activity that hosts the collaboration room screens. */
public final class RoomsFragment {

    /** The host activity opens the details of a room's conference the user picked. */
    public interface RoomSelectionListener {
        void onConferenceSelected(Conference conference);
    }

    private RoomsFragment() {
    }
}
