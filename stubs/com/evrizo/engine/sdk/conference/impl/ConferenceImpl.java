// Stand-in for the telephony engine (com.evrizo.engine, absent): a conference as the server describes it in JSON
// ({"id", "name", "binderId", "organizer": {"id", "displayName"}, "pincode", "startTime", "endTime" (ms), "meetId",
// "webMeetAllowed", "frequency"}); parcelled as that JSON.
package com.evrizo.engine.sdk.conference.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.ConferenceParty;
import com.evrizo.engine.sdk.conference.Frequency;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class ConferenceImpl implements Conference {
    private JSONObject json = new JSONObject();

    public ConferenceImpl() {
    }

    public ConferenceImpl(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    private void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setId(String id) { put("id", id); }

    public void setName(String name) { put("name", name); }

    public void setBinderId(String binderId) { put("binderId", binderId); }

    public void setStartTime(Date start) { put("startTime", start.getTime()); }

    public void setEndTime(Date end) { put("endTime", end.getTime()); }

    @Override public String getId() { return json.optString("id", ""); }

    @Override public String getName() { return json.optString("name", ""); }

    @Override public String getBinderId() { return json.isNull("binderId") ? null : json.optString("binderId"); }

    @Override public String getPincode() { return json.optString("pincode", ""); }

    @Override public Date getStartTime() { return new Date(json.optLong("startTime")); }

    @Override public Date getEndTime() { return new Date(json.optLong("endTime")); }

    @Override public String getMeetId() { return json.isNull("meetId") ? null : json.optString("meetId"); }

    @Override public boolean getWebMeetAllowed() { return json.optBoolean("webMeetAllowed"); }

    @Override public Frequency getFrequency() { return Frequency.valueOf(json.optString("frequency", "Never")); }

    @Override public ConferenceParty getOrganizer() {
        final JSONObject organizer = json.optJSONObject("organizer");
        return new ConferenceParty() {
            @Override public String getId() { return organizer == null ? "" : organizer.optString("id"); }

            @Override public String getDisplayName() { return organizer == null ? "" : organizer.optString("displayName"); }
        };
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(json.toString()); }

    public static final Parcelable.Creator<ConferenceImpl> CREATOR = new Parcelable.Creator<ConferenceImpl>() {
        @Override public ConferenceImpl createFromParcel(Parcel in) {
            try {
                return new ConferenceImpl(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override public ConferenceImpl[] newArray(int size) { return new ConferenceImpl[size]; }
    };
}
