package com.evrizo.mobile.android.groups;

/** Who handles a missed group call back, how far they are, and their note on it. */
public class GroupHandledState {
    public GroupsLogItem.GroupCallHandledStatus state;
    public GroupsLogItem.Agent agent;
    public String note;
}
