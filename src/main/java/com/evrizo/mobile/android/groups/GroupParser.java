/*
 * Turns the back end's JSON text into GroupInfo objects. parse expects a top-level object holding
 * a "groups" array and hands each element to parseGroup, which fills one GroupInfo. Required
 * fields are read with the throwing getters, so one malformed group makes the whole call throw
 * JSONException instead of returning a partial list.
 */
package com.evrizo.mobile.android.groups;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the back end's group JSON: {"groups": [group, ...]} or one group object. */
public final class GroupParser {

    private GroupParser() {
    }

    public static ArrayList<GroupInfo> parse(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("groups");
        ArrayList<GroupInfo> groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            groups.add(parseGroup(array.getJSONObject(i)));
        }
        return groups;
    }

    public static GroupInfo parseGroup(JSONObject json) throws JSONException {
        GroupInfo group = new GroupInfo();
        // The id and name are required and throw when missing. The domain falls back to "" and
        // both flags fall back to false.
        group.id = json.getInt("id");
        group.name = json.getString("name");
        group.domain = json.optString("domain");
        group.loggedIn = json.optBoolean("loggedIn");
        group.nightMode = json.optBoolean("nightMode");
        JSONArray roles = json.optJSONArray("roles");
        // Testing for null inside the loop condition turns a missing roles array into an empty
        // list. Each role entry that is present must still have a name.
        for (int i = 0; roles != null && i < roles.length(); i++) {
            GroupInfo.Role role = new GroupInfo.Role();
            role.name = roles.getJSONObject(i).getString("name");
            group.roles.add(role);
        }
        JSONObject statistics = json.optJSONObject("statistics");
        if (statistics != null) {
            // Using optInt with -1 keeps "no waiting-call count" apart from a real zero. The free
            // and total agent counts default to 0.
            group.statistics.callCount = statistics.optInt("callCount", -1);
            group.statistics.freeCount = statistics.optInt("freeCount");
            group.statistics.agentCount = statistics.optInt("agentCount");
        }
        JSONArray members = json.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject item = members.getJSONObject(i);
            GroupInfo.GroupMember member = new GroupInfo.GroupMember();
            // A member without an id throws. Its other fields default to "", 0 or false.
            member.id = item.getString("id");
            member.firstName = item.optString("firstName");
            member.lastName = item.optString("lastName");
            member.email = item.optString("email");
            member.skillSet = item.optInt("skillSet");
            member.loggedIn = item.optBoolean("loggedIn");
            group.members.add(member);
        }
        return group;
    }
}
