// Stand-in for the telephony engine (com.evrizo.engine, absent): a scheduled dial-in conference, possibly of a
// collaboration room (its binder id).
package com.evrizo.engine.sdk.conference;

import android.os.Parcelable;

import java.util.Date;

public interface Conference extends Parcelable {
    String getId();

    String getName();

    String getBinderId();

    ConferenceParty getOrganizer();

    String getPincode();

    Date getStartTime();

    Date getEndTime();

    String getMeetId();

    boolean getWebMeetAllowed();

    Frequency getFrequency();
}
