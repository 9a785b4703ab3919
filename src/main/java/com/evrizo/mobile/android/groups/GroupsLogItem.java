package com.evrizo.mobile.android.groups;

import unnamed.ContactImageObserver;

/**
 * One entry of a group's call log (the back end's /acd/calllog items): the caller, the group and
 * what became of the call - answered by an agent, missed, or forwarded elsewhere - and, for missed
 * calls, who handles the call back.
 */
public class GroupsLogItem {

    public enum GroupCallItemType {
        ALL, MISSED, FORWARDED, ANSWERED;

        public static GroupCallItemType fromInt(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }

        public static GroupCallItemType stringToEnum(String name) {
            for (GroupCallItemType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Why a call was forwarded, where it was not to an agent's choice. */
    public enum GroupCallForwardReason {
        NIGHTMODE, QUEUE_CLOSED;

        public static GroupCallForwardReason fromInt(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    /** The call-back state of a missed call. */
    public enum GroupCallHandledStatus {
        UNHANDLED, INPROGRESS, HANDLED;

        public static GroupCallHandledStatus fromInt(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    public long itemId;
    public int groupId;
    public int callCount;
    public GroupCallItemType itemType;
    public GroupCallForwardReason forwardReason;
    public String startTime;
    public int callDuration;
    public int queueDuration;
    public String callMetaData;
    public String diversionNumber;
    public String callerNumber;
    public boolean noteIncluded;
    public ContactImageObserver agent;
    public ContactImageObserver forwardedTo;
    public GroupHandledState handledStatus;
}
