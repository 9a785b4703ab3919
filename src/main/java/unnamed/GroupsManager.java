/*
 * Talks to the back end's groups endpoint through the application's Volley queue, building every
 * URL from the API base and taking each request's headers from AuthConfig. loadGroups blocks on a
 * future and copies the raw body into the cache file. loadGroup can patch one entry of that cached
 * JSON in place. Each login and logout method goes through setAgentState, which POSTs to an agent
 * path under the group. Without an API base, loadGroups returns null and the callback methods fail
 * at once.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.groups.GroupParser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The user's distribution (ACD) groups at the back end (<api>/acd/groups): the list, one group with
 * its agents, and logging agents in and out. The list is kept in the cache file dist_groups.json,
 * which the groups screen shows while a fresh list loads. Callbacks run on the main thread.
 */
public final class GroupsManager {

    /**
     * Public, so readers of the cache open the same file that writeCache and updateCachedGroup
     * write.
     */
    public static final String CACHE_FILE = "dist_groups.json";

    private static GroupsManager instance;

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    public interface GroupCallback {
        void onResult(GroupInfo group);

        void onFailure();
    }

    public static synchronized GroupsManager getInstance() {
        if (instance == null) {
            instance = new GroupsManager();
        }
        return instance;
    }

    /**
     * A fresh builder each call, so appending a group or agent path never alters a shared URL;
     * null when AuthConfig has no API base.
     */
    private static Uri.Builder groups() {
        Uri api = AuthConfig.getApiUri();
        return api == null ? null : api.buildUpon().appendPath("acd").appendPath("groups");
    }

    /**
     * Headers are computed for this exact URL when Volley sends the request, not when it is built.
     */
    private static StringRequest request(int method, String url, com.android.volley.Response.Listener<String> listener,
                                         com.android.volley.Response.ErrorListener errorListener) {
        return new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return AuthConfig.headersFor(url, null);
            }
        };
    }

    /** Fetches the group list and stores it in the cache file; blocks, so call it off the main thread. */
    public ArrayList<GroupInfo> loadGroups(Context context) throws Exception {
        Uri.Builder builder = groups();
        if (builder == null) {
            return null;
        }
        // The future serves as both listener and error listener, so get() returns the body or
        // throws with the Volley error as its cause.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = request(Request.Method.GET, builder.build().toString(), future, future);
        future.setRequest(request);
        EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(request);
        String body = future.get(30, TimeUnit.SECONDS);
        // If parsing throws, the write is never reached and the cache keeps its previous content.
        ArrayList<GroupInfo> groups = GroupParser.parse(body);
        writeCache(context, body);
        return groups;
    }

    private static void writeCache(Context context, String body) {
        if (context == null) {
            return;
        }
        File file = new File(AppCache.getInstance(context).getDirectory(), CACHE_FILE);
        // Overwrites the whole file; failures are only logged, so a fetch never fails because of
        // the cache.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.error("GroupsManager", "writing " + CACHE_FILE + " failed", e);
        }
    }

    /**
     * Fetches one group with its agents (label names it in the log). With updateCache, the group
     * also replaces its entry in the cached list.
     */
    public static void loadGroup(String groupId, String label, Boolean updateCache, GroupCallback callback) {
        Uri.Builder builder = groups();
        if (builder == null) {
            callback.onFailure();
            return;
        }
        String url = builder.appendPath(groupId).build().toString();
        EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(request(Request.Method.GET, url, response -> {
            GroupInfo group;
            try {
                // A body that fails JSONObject construction or GroupParser is logged with the
                // label and reported through onFailure.
                group = GroupParser.parseGroup(new JSONObject(response));
            } catch (Exception e) {
                Logger2.error("GroupsManager", "bad group " + groupId + " (" + label + ")", e);
                callback.onFailure();
                return;
            }
            // Boolean.TRUE.equals treats a null updateCache as false instead of unboxing it.
            if (Boolean.TRUE.equals(updateCache)) {
                // The cached entry is matched by the parsed group's id rather than the URL's
                // groupId string, and the cache is written before the callback runs.
                updateCachedGroup(response, group.getId());
            }
            callback.onResult(group);
        }, error -> {
            Logger2.error("GroupsManager", "loading group " + groupId + " (" + label + ") failed", error);
            callback.onFailure();
        }));
    }

    private static void updateCachedGroup(String groupJson, int groupId) {
        Context context = EvrizoApplication.getInstance();
        String cached = AppCache.getInstance(context).readFile(CACHE_FILE);
        // With no cached list there is nothing to patch, so loading a single group never creates
        // the file.
        if (cached == null || cached.isEmpty()) {
            return;
        }
        try {
            JSONObject list = new JSONObject(cached);
            // Expects an object with a "groups" array of objects carrying integer ids; any other
            // shape throws and the file stays as it was.
            org.json.JSONArray items = list.getJSONArray("groups");
            for (int i = 0; i < items.length(); i++) {
                // Every entry with this id is replaced, not just the first; with no match the list
                // is rewritten unchanged.
                if (items.getJSONObject(i).getInt("id") == groupId) {
                    items.put(i, new JSONObject(groupJson));
                }
            }
            writeCache(context, list.toString());
        } catch (Exception e) {
            Logger2.error("GroupsManager", "updating " + CACHE_FILE + " failed", e);
        }
    }

    private static void setAgentState(String groupId, String agentId, boolean login, String label, ResultCallback callback) {
        Uri.Builder builder = groups();
        if (builder == null) {
            callback.onFailure();
            return;
        }
        // For group 12, agent 34 and login this gives <api>/acd/groups/12/agents/34/login; logout
        // swaps only the last segment.
        String url = builder.appendPath(groupId).appendPath("agents").appendPath(agentId)
                .appendPath(login ? "login" : "logout").build().toString();
        // Any successful response counts as success and its body is ignored.
        EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(request(Request.Method.POST, url,
                response -> callback.onSuccess(), error -> {
                    Logger2.error("GroupsManager", (login ? "login of " : "logout of ") + agentId + " in " + label + " failed", error);
                    callback.onFailure();
                }));
    }

    /** Logs an agent of the group in (supervisor's agent list). */
    public static void loginAgent(String groupId, String domain, String agentId, ResultCallback callback) {
        // groupId@domain only names the group in failure logs.
        setAgentState(groupId, agentId, true, groupId + "@" + domain, callback);
    }

    public static void logoutAgent(String groupId, String domain, String agentId, ResultCallback callback) {
        setAgentState(groupId, agentId, false, groupId + "@" + domain, callback);
    }

    /** Logs the user (userName: the user's address) in to the group. */
    public void logInDistributionGroup(String groupId, String groupName, String userName, ResultCallback callback) {
        // The user's address stands in for the agent id in the URL, and the group name serves as
        // the log label.
        setAgentState(groupId, userName, true, groupName, callback);
    }

    public void logOutDistributionGroup(String groupId, String groupName, String userName, ResultCallback callback) {
        setAgentState(groupId, userName, false, groupName, callback);
    }
}
