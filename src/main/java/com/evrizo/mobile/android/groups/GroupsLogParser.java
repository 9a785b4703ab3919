/*
 * Holds the state of the call-log screen: the selected group, the known groups and members, the
 * user's name and domain, and the counts from the latest reply. It builds every call-log URL from
 * the API base. parseLogItems updates the counts as a side effect and passes each element to the
 * static parseLogItem, which maps JSON into GroupsLogItem and its agents. The role checks read the
 * groups list, so groups must be set before isAssigneeChangeAllowed, isNewHandleAllowed or
 * shouldClaimOnCall can return true. Likewise, isHandledByMe needs userName.
 */
package com.evrizo.mobile.android.groups;

import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.mobile.android.AuthConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ContactImageObserver;

/**
 * The group call log's back-end side: builds the log's URLs (<api>/acd/calllog), parses its
 * replies (items and the per-type counts) and answers what the user may do with an item from the
 * user's roles in its group.
 */
public class GroupsLogParser {

    /**
     * -1 means no group is selected. getGroupName and getGroupMembers compare ids against this
     * value.
     */
    public int groupId = -1;
    public String groupName;
    public ArrayList<GroupInfo> groups;
    public ArrayList<GroupInfo.GroupMember> groupMembers;
    public String userName;
    public String userDomain;
    public int answeredCount;
    public int missedCount;
    public int forwardedCount;
    /** How many items match the last query in all (the reply holds one page of them). */
    public int totalCount;

    private static Uri.Builder log() {
        Uri api = AuthConfig.getApiUri();
        // Without an API base, the builder starts from an empty Uri, so the result has no scheme
        // or host, only the path and the query.
        return (api == null ? Uri.parse("") : api).buildUpon().appendPath("acd").appendPath("calllog");
    }

    /**
     * Adds groupId and before only when they are not -1. Passing -1 widens the query: all groups
     * for groupId, or the newest page for beforeId.
     */
    private static void page(Uri.Builder builder, int groupId, long beforeId) {
        if (groupId != -1) {
            builder.appendQueryParameter("groupId", String.valueOf(groupId));
        }
        if (beforeId != -1) {
            builder.appendQueryParameter("before", String.valueOf(beforeId));
        }
    }

    /** A page of the log, newest first, older than beforeId (-1: the newest page). */
    public String getCallLogUrl(int groupId, int pageSize, long beforeId, GroupsLogItem.GroupCallItemType type,
                                boolean withStatistics, String callerNumber) {
        // Query parameters come out in the order they are appended. For example, groupId 5,
        // pageSize 20, beforeId -1, type MISSED, no caller number and statistics wanted give
        // <api>/acd/calllog?groupId=5&limit=20&type=MISSED&statistics=true.
        Uri.Builder builder = log();
        page(builder, groupId, beforeId);
        builder.appendQueryParameter("limit", String.valueOf(pageSize));
        // ALL sends no type filter, the same as null.
        if (type != null && type != GroupsLogItem.GroupCallItemType.ALL) {
            builder.appendQueryParameter("type", type.name());
        }
        if (callerNumber != null) {
            builder.appendQueryParameter("callerNumber", callerNumber);
        }
        return builder.appendQueryParameter("statistics", String.valueOf(withStatistics)).build().toString();
    }

    /** The missed calls that the user handles. */
    public String getAssignedCallsUrl(int groupId, long beforeId) {
        Uri.Builder builder = log().appendPath("assigned");
        page(builder, groupId, beforeId);
        return builder.build().toString();
    }

    /** Changes an item's state or note; agentName names the handler when it is not the user. */
    public String getUpdateUrl(long itemId, String agentName, boolean isAgentChanged) {
        // The agent parameter is added only when the agent changed and agentName is non-empty.
        // Otherwise the URL is just <api>/acd/calllog/<itemId>.
        Uri.Builder builder = log().appendPath(String.valueOf(itemId));
        if (isAgentChanged && !TextUtils.isEmpty(agentName)) {
            builder.appendQueryParameter("agent", agentName);
        }
        return builder.build().toString();
    }

    public ArrayList<GroupsLogItem> parseLogItems(JSONObject response) {
        ArrayList<GroupsLogItem> items = new ArrayList<>();
        JSONObject statistics = response.optJSONObject("statistics");
        // The three counts change only when the reply carries a statistics object, so a reply
        // without one leaves the previous counts in place. totalCount, by contrast, falls back to
        // 0 on every reply.
        if (statistics != null) {
            answeredCount = statistics.optInt("answered");
            missedCount = statistics.optInt("missed");
            forwardedCount = statistics.optInt("forwarded");
        }
        totalCount = response.optInt("totalCount");
        JSONArray list = response.optJSONArray("items");
        // Elements that are not objects, or that lack an id, come back null from parseLogItem and
        // are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            GroupsLogItem item = parseLogItem(list.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** One item; null when the reply is not one. */
    public static GroupsLogItem parseLogItem(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        GroupsLogItem item = new GroupsLogItem();
        item.itemId = json.optLong("id");
        item.groupId = json.optInt("groupId", -1);
        // A missing callCount counts as one call, and a missing groupId becomes -1. stringToEnum
        // matches names case-insensitively and returns null otherwise, so an unknown or absent
        // type leaves itemType null.
        item.callCount = json.optInt("callCount", 1);
        item.itemType = GroupsLogItem.GroupCallItemType.stringToEnum(json.optString("type"));
        String reason = json.optString("forwardReason");
        // Forward reasons need an exact, case-sensitive name match. Anything else leaves
        // forwardReason null, including an absent field, which reads as "".
        for (GroupsLogItem.GroupCallForwardReason value : GroupsLogItem.GroupCallForwardReason.values()) {
            if (value.name().equals(reason)) {
                item.forwardReason = value;
            }
        }
        item.startTime = json.optString("startTime", null);
        item.callDuration = json.optInt("callDuration");
        item.queueDuration = json.optInt("queueDuration");
        item.callMetaData = json.optString("callMetaData", null);
        item.diversionNumber = json.optString("diversionNumber", null);
        item.callerNumber = json.optString("callerNumber", null);
        item.noteIncluded = json.optBoolean("noteIncluded");
        item.agent = agent(json.optJSONObject("agent"));
        item.forwardedTo = agent(json.optJSONObject("forwardedTo"));
        JSONObject handled = json.optJSONObject("handledStatus");
        if (handled != null) {
            GroupHandledState state = new GroupHandledState();
            // Handled states match case-insensitively. They default to UNHANDLED both when the
            // state is absent and when it names no known value.
            String handledState = handled.optString("state", "UNHANDLED");
            state.state = GroupsLogItem.GroupCallHandledStatus.UNHANDLED;
            for (GroupsLogItem.GroupCallHandledStatus value : GroupsLogItem.GroupCallHandledStatus.values()) {
                if (value.name().equalsIgnoreCase(handledState)) {
                    state.state = value;
                }
            }
            state.agent = agent(handled.optJSONObject("agent"));
            state.note = handled.optString("note", null);
            item.handledStatus = state;
        }
        return item;
    }

    private static ContactImageObserver agent(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The JSON fields id, name and number go into userId, displayName and name respectively.
        // The null fallback makes an absent key give null rather than "".
        ContactImageObserver agent = new ContactImageObserver(0);
        agent.userId = json.optString("id", null);
        agent.displayName = json.optString("name", null);
        agent.name = json.optString("number", null);
        return agent;
    }

    public GroupInfo findGroup(int id) {
        if (groups != null) {
            for (GroupInfo group : groups) {
                if (group.getId() == id) {
                    return group;
                }
            }
        }
        return null;
    }

    public String getGroupName(int id) {
        // The groups list takes priority. The groupName field answers only for the selected group,
        // and only when the list does not contain it.
        GroupInfo group = findGroup(id);
        if (group != null) {
            return group.getName();
        }
        return id == groupId ? groupName : null;
    }

    public ArrayList<GroupInfo.GroupMember> getGroupMembers(int id) {
        // Priority runs the other way here: the stored groupMembers answer for the selected group
        // before the groups list is searched.
        if (id == groupId && groupMembers != null) {
            return groupMembers;
        }
        GroupInfo group = findGroup(id);
        return group == null ? null : group.getMembers();
    }

    /**
     * Role names are compared exactly, so "Agent" does not count as "agent". A group missing from
     * the list has no roles.
     */
    private boolean hasRole(int id, String role) {
        GroupInfo group = findGroup(id);
        if (group != null) {
            for (GroupInfo.Role r : group.getRoles()) {
                if (role.equals(r.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's id as the back end names a handler. */
    public String getUserGuid() {
        return userName;
    }

    /** A supervisor of the group may hand its calls to any agent. */
    public boolean isAssigneeChangeAllowed(int id) {
        return hasRole(id, "supervisor");
    }

    /** An agent of the group may take its calls. */
    public boolean isNewHandleAllowed(int id) {
        return hasRole(id, "agent");
    }

    public boolean isHandledByMe(GroupsLogItem item) {
        GroupHandledState state = item.handledStatus;
        // Any missing piece along item, handler state, agent, handler id or user name gives "not
        // mine".
        if (state == null || state.agent == null || state.agent.userId == null || TextUtils.isEmpty(userName)) {
            return false;
        }
        String handler = (String) state.agent.userId;
        return handler.equals(userName) || handler.equals(userName + "@" + userDomain);
    }

    /** Calling back an unhandled missed call takes it, where the user may. */
    public boolean shouldClaimOnCall(GroupsLogItem item) {
        // All three conditions must hold: the type is missed, the handledStatus is unhandled, and
        // the user has the agent role in the item's group. An item without a handledStatus never
        // claims.
        return item.itemType == GroupsLogItem.GroupCallItemType.MISSED && item.handledStatus != null
                && item.handledStatus.state == GroupsLogItem.GroupCallHandledStatus.UNHANDLED
                && isNewHandleAllowed(item.groupId);
    }
}
