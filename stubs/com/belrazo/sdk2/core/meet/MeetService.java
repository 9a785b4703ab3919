// Stand-in for the collaboration SDK (com.belrazo, not served): the meet service, keeping the meets this device
// is in, in memory (no media). One meet at a time: joining another leaves the current one.
package com.belrazo.sdk2.core.meet;

import android.text.TextUtils;

import com.belrazo.sdk.common.ApiCallback;

public class MeetService {
    private static final MeetService instance = new MeetService();

    private String currentMeetId;

    public static MeetService getInstance() {
        return instance;
    }

    public synchronized void joinMeet(String meetId, ApiCallback<Void> callback) {
        if (TextUtils.isEmpty(meetId)) {
            callback.onError(404, "no such meet");
            return;
        }
        currentMeetId = meetId;
        callback.onCompleted(null);
    }

    /** The meet this device is in, or null. */
    public synchronized String getCurrentMeetId() {
        return currentMeetId;
    }
}
