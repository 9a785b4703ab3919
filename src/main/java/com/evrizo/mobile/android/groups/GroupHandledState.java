package com.evrizo.mobile.android.groups;

import unnamed.ContactImageObserver;

/** Who handles a missed group call back, how far they are, and their note on it. */
public class GroupHandledState {
    public GroupsLogItem.GroupCallHandledStatus state;
    public ContactImageObserver agent;
    public String note;
}
