package com.belrazo.sdk2.meet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.binder.ui.util.SipUri;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.core.meet.MeetService;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps a UserCallLog for the SDK and caches peer fields on first read. Equality, hashing and
 * parceling all go through the call log, so the cached fields never affect them.
 */
public class Call implements Parcelable {
    private static final String TAG = Call.class.getSimpleName();

    private UserCallLog callLog;
    private SipUri.ParsedSipContactInfos parsedContact;
    private String       peerUserId;
    private String       sipAddress;
    private long         callStartTime;

    // lazy loaded
    private User         peerUser;
    private UserObject   userObject;
    private boolean      lookupDone;

    public Call(UserCallLog callLog) {
        this.callLog = callLog;
    }

    /***
     * Get the sequence number of this call log.
     * @return  The sequence of this call log.
     */
    public long getSequence() {
        return callLog.getSequence();
    }

    /***
     * It indicate this call object is from incoming call or outgoing call.
     * @return  true if it is a incoming call.
     */
    public boolean isIncoming() {
        // This and isOutgoing are both false for any call type other than these two values.
        return callLog.getCallType() == 10;
    }

    /***
     * It indicate this call object is from incoming call or outgoing call.
     * @return  true if it is a outgoing call.
     */
    public boolean isOutgoing() {
        return callLog.getCallType() == 20;
    }

    /***
     * Get the object identifier of this meet to which the call belongs
     * @return  The identifier of this meet.
     */
    public String getMeetId() {
        return callLog.getMeetId();
    }

    /***
     * Get the identifier of this user to which the peer of the call belongs
     * @return  The user identifier
     */
    public String getPeerUserId() {
        if(StringUtils.a(peerUserId)) {
            peerUserId = callLog.getPeerUserId();
        }
        return peerUserId;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(obj == null || Call.class != obj.getClass())
            return false;

        Call that = (Call)obj;
        // This must stay consistent with hashCode, which also hashes only the call log.
        return this.callLog.equals(that.callLog);
    }

    /***
     * Get the client type of the peer.
     * @return  The client type of peer
     */
    public ClientType getClientType() {
        return ClientType.fromValue(callLog.getPeerClientType());
    }

    /***
     * Get the sip address of peer
     * @return  The peer sip address
     */
    public String getPeerSipAddress() {
        // The cache holds only a non-null address, so a log without one is asked again on every
        // call.
        if(sipAddress == null) {
            sipAddress =callLog.getPeerSipAddress();
        }
        return sipAddress;
    }

    /***
     * Get the start time when the call is established.
     * @return  The start time of this call.
     */
    public long getCallStartTime() {
        // Zero means the value has not been read yet, so a log whose start time is zero is asked
        // again each time.
        if(callStartTime == 0) {
            callStartTime = callLog.getCallStartTime();
        }
        return callStartTime;
    }

    @Override
     public int hashCode() {
        return callLog.hashCode();
    }

    /**
     * Resolve the peer user, and cache it.
     * @return  The peer user, or null if it can't be found
     */
    public User resolveUser(){
        // The user id takes precedence. The lookup by SIP user name runs only when the id is null
        // or empty.
        if(peerUser == null && !lookupDone) {
            String userId = getPeerUserId();
            if(!TextUtils.isEmpty(userId)) {
                peerUser = MeetService.getInstance().getUserById(userId);
            } else {
                peerUser = MeetService.getInstance().getUserBySipUserName(getSipUserName()); // Try it next
            }
        }

        if(userObject == null && !lookupDone) {
            // This cast assumes every User returned by MeetService is a UserImpl. Any other
            // implementation throws ClassCastException here.
            userObject = peerUser!=null? ((UserImpl)peerUser).getUserObject() : null;
        }
        return peerUser;
    }

    /**
     * Get the display name of the call.
     * @return  The display name of the call.
     */
    public String getDisplayName() {
        // The name is tried in this order: the resolved user's full name, the peer name in the
        // call log, the SIP display name, the phone number, and finally an empty string.
        if(!StringUtils.a(getPeerUserId())) {
            // This may do a user lookup through MeetService.
            UserObject userObject = getUserObject2();
            if (userObject != null) {
                return CoreStringUtil.getFullName(userObject.getFirstName(), userObject.getLastName(),
                        userObject.getEmail(), "");
            }
        } else if(!StringUtils.a(getSipUserName())) {
            UserObject userObject = getUserObject2();
            if (userObject != null) {
                return CoreStringUtil.getFullName(userObject.getFirstName(), userObject.getLastName(),
                        userObject.getEmail(), "");
            }
        }

        String peerName = CoreStringUtil.getFullName(callLog.getPeerFirstName(),
                callLog.getPeerLastName(), null, "");
        // Use the peer name stored in the call log
        if (!StringUtils.a(peerName)) {
            return peerName;
        }

        // The parse result is cached and shared with getContactAddress and getSipUserName.
        if(parsedContact == null) {
            parsedContact = SipUri.parseSipContact(getPeerSipAddress());
        }
        // Fall back to the display name parsed from the sip address
        String displayName = parsedContact.displayName;
        if(!StringUtils.a(displayName)) {
            return displayName;
        }
        // Fall back to the phone number in the sip address
        String phoneNumber = SipUri.getPhoneNumber(parsedContact);
        if (!StringUtils.a(phoneNumber)) {
            return phoneNumber;
        }
        return "";
    }

    private String getContactAddress() {
        if(parsedContact == null) {
            parsedContact = SipUri.parseSipContact(getPeerSipAddress());
        }
        return parsedContact.getContactAddress();
    }

    private UserObject getUserObject2() {
        resolveUser();
        return userObject;
    }

    public String getSipUserName() {
        if(parsedContact == null) {
            parsedContact = SipUri.parseSipContact(getPeerSipAddress());
        }
        return parsedContact.userName;
    }

    public CallStatus getStatus() {
        return CallStatus.fromValue(callLog.getCallStatus());
    }

    UserCallLog getCallLog() {
        return this.callLog;
    }

    @Override
    public String toString() {
        // Building this string parses the SIP address if it has not been parsed yet.
        return "Call{" +
                "mCallLog=" + callLog +
                ", contactAddress=" + getContactAddress() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the id and object id are written. Cached peer data and all other log fields do not
     * survive parceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (callLog != null) {
            dest.writeString(callLog.getId());
            dest.writeString(callLog.getObjectId());
        }
    }

    public static final Parcelable.Creator<Call> CREATOR = new Parcelable.Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel source) {
            UserCallLog callLog = new UserCallLog();
            String id = source.readString();
            String objectId = source.readString();
            // The ids are set only when both pass this check. Otherwise the new Call wraps an
            // empty UserCallLog.
            if (!StringUtils.a(id) && !StringUtils.a(objectId)) {
                callLog.setId(id);
                callLog.setObjectId(objectId);
            }
            return new Call(callLog);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };

    /**
     * When no peer user resolves, the error goes to the callback only if the callback is non-null.
     */
    public void fetchPeerAvatar(ApiCallback<String> callback) {
        resolveUser();
        if (peerUser != null) {
            peerUser.fetchAvatar(callback);
        } else if (callback != null) {
            callback.onError(-3000, "No peer user");
        }
    }
}
