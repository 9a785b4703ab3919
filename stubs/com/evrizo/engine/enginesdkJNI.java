// Stand-in for the telephony engine's native library (libenginesdk, absent): what the SWIG wrappers of com.evrizo.engine
// call. Native objects are Java objects in a handle table: a shortcut is a map of its fields, a shortcut list a list of
// shortcut handles, a result its code and value. The shortcut service asks the back end the engine was given
// (Engine.setApiAccessStrategy: base URL, ticket, user) at <baseUrl>/api/user/shortcuts/<user>[/<id>] and answers the
// wrappers' listeners on the main thread, as native code calls back into Java: result code 0, or the HTTP status
// (-1: no answer).
package com.evrizo.engine;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class enginesdkJNI {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);
    private static final List<String> DURATIONS = Arrays.asList("NO_END_TIME", "UNTIL_NEXT_WORKING_DAY", "MINUTES");
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "engine-shortcut-service");
        t.setDaemon(true);
        return t;
    });

    /** The back end's answer: the HTTP status (-1 without one, -2 when it timed out) and its body. */
    private interface Answer {
        void done(int status, String body) throws JSONException;
    }

    static long register(Object object) {
        long handle = next.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    /** The engine's shortcut service over the engine configuration [prefs], in the SDK's wrapper. */
    public static Object newShortcutService(SharedPreferences prefs) {
        try {
            Class<?> service = Class.forName("com.evrizo.engine.ShortcutService");
            Constructor<?> wrapper = service.getDeclaredConstructor(long.class, boolean.class);
            wrapper.setAccessible(true);
            return Class.forName("com.evrizo.engine.sdk.shortcut.impl.ShortcutServiceImpl").getConstructor(service)
                    .newInstance(wrapper.newInstance(register(prefs), false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ── Shortcut ──

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shortcut(long handle) {
        return (Map<String, Object>) objects.get(handle);
    }

    private static Map<String, Object> emptyShortcut() {
        Map<String, Object> s = new ConcurrentHashMap<>();
        for (String key : new String[]{"id", "name", "activityId", "imageId", "diversionPhoneNumber"}) s.put(key, "");
        for (String key : new String[]{"duration", "availability", "activityDiversionMode"}) s.put(key, 0);
        s.put("durationMinutes", 0L);
        s.put("order", 0L);
        return s;
    }

    private static void set(long handle, String key, Object value) {
        shortcut(handle).put(key, value == null ? "" : value);
    }

    public static long new_Shortcut__SWIG_0() { return register(emptyShortcut()); }
    public static long new_Shortcut__SWIG_1(long handle, Object shortcut) { return register(new ConcurrentHashMap<>(shortcut(handle))); }
    public static void delete_Shortcut(long handle) { objects.remove(handle); }
    public static int Shortcut_GetActivityDiversionMode(long h, Object self) { return (Integer) shortcut(h).get("activityDiversionMode"); }
    public static void Shortcut_SetActivityDiversionMode(long h, Object self, int v) { set(h, "activityDiversionMode", v); }
    public static String Shortcut_getActivityId(long h, Object self) { return (String) shortcut(h).get("activityId"); }
    public static void Shortcut_setActivityId(long h, Object self, String v) { set(h, "activityId", v); }
    public static int Shortcut_getAvailability(long h, Object self) { return (Integer) shortcut(h).get("availability"); }
    public static void Shortcut_setAvailability(long h, Object self, int v) { set(h, "availability", v); }
    public static String Shortcut_getDiversionPhoneNumber(long h, Object self) { return (String) shortcut(h).get("diversionPhoneNumber"); }
    public static void Shortcut_setDiversionPhoneNumber(long h, Object self, String v) { set(h, "diversionPhoneNumber", v); }
    public static int Shortcut_getDuration(long h, Object self) { return (Integer) shortcut(h).get("duration"); }
    public static void Shortcut_setDuration(long h, Object self, int v) { set(h, "duration", v); }
    public static long Shortcut_getDurationMinutes(long h, Object self) { return (Long) shortcut(h).get("durationMinutes"); }
    public static void Shortcut_setDurationMinutes(long h, Object self, long v) { set(h, "durationMinutes", v); }
    public static String Shortcut_getId(long h, Object self) { return (String) shortcut(h).get("id"); }
    public static void Shortcut_setId(long h, Object self, String v) { set(h, "id", v); }
    public static String Shortcut_getImageId(long h, Object self) { return (String) shortcut(h).get("imageId"); }
    public static void Shortcut_setImageId(long h, Object self, String v) { set(h, "imageId", v); }
    public static String Shortcut_getName(long h, Object self) { return (String) shortcut(h).get("name"); }
    public static void Shortcut_setName(long h, Object self, String v) { set(h, "name", v); }
    public static long Shortcut_getOrder(long h, Object self) { return (Long) shortcut(h).get("order"); }
    public static void Shortcut_setOrder(long h, Object self, long v) { set(h, "order", v); }

    // ── Shortcuts (a list of shortcut handles; it owns its elements) ──

    @SuppressWarnings("unchecked")
    private static List<Long> list(long handle) {
        return (List<Long>) objects.get(handle);
    }

    public static long new_Shortcuts__SWIG_0() { return register(new ArrayList<Long>()); }

    public static long new_Shortcuts__SWIG_1(long n) {
        List<Long> list = new ArrayList<>();
        for (long i = 0; i < n; i++) list.add(register(emptyShortcut()));
        return register(list);
    }

    public static void delete_Shortcuts(long handle) {
        List<Long> list = list(handle);
        if (list != null) for (Long element : list) objects.remove(element);
        objects.remove(handle);
    }

    public static void Shortcuts_add(long h, Object self, long shortcut, Object s) { list(h).add(new_Shortcut__SWIG_1(shortcut, s)); }
    /**
     * Answers the element count, unlike std::vector::capacity, which SWIG's vector wrapper
     * forwards to and which can exceed the size. Here capacity always equals size, even after
     * reserve.
     */
    public static long Shortcuts_capacity(long h, Object self) { return list(h).size(); }
    public static void Shortcuts_clear(long h, Object self) { for (Long e : list(h)) objects.remove(e); list(h).clear(); }
    public static long Shortcuts_get(long h, Object self, int index) { return list(h).get(index); }
    public static boolean Shortcuts_isEmpty(long h, Object self) { return list(h).isEmpty(); }
    /**
     * Reserve only presizes the Java ArrayList. A later capacity call still answers the size,
     * where a std::vector would report at least the reserved count.
     */
    public static void Shortcuts_reserve(long h, Object self, long n) { ((ArrayList<Long>) list(h)).ensureCapacity((int) n); }
    public static void Shortcuts_set(long h, Object self, int index, long shortcut, Object s) { objects.remove(list(h).set(index, new_Shortcut__SWIG_1(shortcut, s))); }
    public static long Shortcuts_size(long h, Object self) { return list(h).size(); }

    private static long copyList(long handle) {
        long copy = new_Shortcuts__SWIG_0();
        for (Long element : list(handle)) Shortcuts_add(copy, null, element, null);
        return copy;
    }

    // ── Results: {code, value handle} ──

    private static long result(int code, long value) { return register(new long[]{code, value}); }
    private static long[] res(long handle) { return (long[]) objects.get(handle); }

    public static void delete_ShortcutAsyncResult(long handle) { objects.remove(handle); }
    public static int ShortcutAsyncResult_getResultCode(long h, Object self) { return (int) res(h)[0]; }
    public static long ShortcutAsyncResult_getValue(long h, Object self) { return res(h)[1] == 0 ? new_Shortcut__SWIG_0() : new_Shortcut__SWIG_1(res(h)[1], null); }
    public static void delete_ShortcutsAsyncResult(long handle) { objects.remove(handle); }
    public static int ShortcutsAsyncResult_getResultCode(long h, Object self) { return (int) res(h)[0]; }
    public static long ShortcutsAsyncResult_getValue(long h, Object self) { return res(h)[1] == 0 ? new_Shortcuts__SWIG_0() : copyList(res(h)[1]); }

    // ── Listeners: the Java object is the native listener; the base class does nothing ──

    public static long new_ShortcutAsyncResultListener() { return next.getAndIncrement(); }
    public static void delete_ShortcutAsyncResultListener(long handle) { objects.remove(handle); }
    /**
     * The handle table keeps a strong reference to the listener whatever own and weak say, whereas
     * a SWIG director holds only a weak global reference when weak is true. The listener stays
     * reachable until delete_ShortcutAsyncResultListener removes it.
     */
    public static void ShortcutAsyncResultListener_director_connect(Object self, long h, boolean own, boolean weak) { objects.put(h, self); }
    /**
     * The ownership change is ignored here, while a SWIG director's change_ownership switches its
     * Java reference between strong and weak according to own.
     */
    public static void ShortcutAsyncResultListener_change_ownership(Object self, long h, boolean own) { }
    /**
     * These director entry points do nothing in this stub. The service answers a listener by
     * reflection in answer, which calls the Java onSuccess, onFailure or onTimeout directly, so
     * these static methods never run for those answers.
     */
    public static void ShortcutAsyncResultListener_onFailure(long h, Object self, long r, Object result) { }
    public static void ShortcutAsyncResultListener_onFailureSwigExplicitShortcutAsyncResultListener(long h, Object self, long r, Object result) { }
    public static void ShortcutAsyncResultListener_onSuccess(long h, Object self, long r, Object result) { }
    public static void ShortcutAsyncResultListener_onSuccessSwigExplicitShortcutAsyncResultListener(long h, Object self, long r, Object result) { }
    public static void ShortcutAsyncResultListener_onTimeout(long h, Object self, long r, Object result) { }
    public static void ShortcutAsyncResultListener_onTimeoutSwigExplicitShortcutAsyncResultListener(long h, Object self, long r, Object result) { }
    public static long new_ShortcutsAsyncResultListener() { return next.getAndIncrement(); }
    public static void delete_ShortcutsAsyncResultListener(long handle) { objects.remove(handle); }
    /**
     * As with the single-result listener, own and weak are ignored and the table holds the
     * listener strongly until its delete call.
     */
    public static void ShortcutsAsyncResultListener_director_connect(Object self, long h, boolean own, boolean weak) { objects.put(h, self); }
    /**
     * The ownership change is ignored, unlike a SWIG director, which would make its reference
     * strong or weak.
     */
    public static void ShortcutsAsyncResultListener_change_ownership(Object self, long h, boolean own) { }
    public static void ShortcutsAsyncResultListener_onFailure(long h, Object self, long r, Object result) { }
    public static void ShortcutsAsyncResultListener_onFailureSwigExplicitShortcutsAsyncResultListener(long h, Object self, long r, Object result) { }
    public static void ShortcutsAsyncResultListener_onSuccess(long h, Object self, long r, Object result) { }
    public static void ShortcutsAsyncResultListener_onSuccessSwigExplicitShortcutsAsyncResultListener(long h, Object self, long r, Object result) { }
    public static void ShortcutsAsyncResultListener_onTimeout(long h, Object self, long r, Object result) { }
    public static void ShortcutsAsyncResultListener_onTimeoutSwigExplicitShortcutsAsyncResultListener(long h, Object self, long r, Object result) { }

    /** Calls the listener's onSuccess, onFailure or onTimeout with a wrapper of [result] on the main thread, then frees it. */
    private static void answer(Object listener, String resultClass, int status, long result) {
        String method = status == 0 ? "onSuccess" : status == -2 ? "onTimeout" : "onFailure";
        main.post(() -> {
            try {
                Class<?> type = Class.forName(resultClass);
                Constructor<?> wrapper = type.getDeclaredConstructor(long.class, boolean.class);
                wrapper.setAccessible(true);
                listener.getClass().getMethod(method, type).invoke(listener, wrapper.newInstance(result, false));
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                long value = res(result)[1];
                if (objects.get(value) instanceof List) delete_Shortcuts(value);
                else objects.remove(value);
                objects.remove(result);
            }
        });
    }

    // ── ShortcutService: the native object is the engine configuration ──

    public static void delete_ShortcutService(long handle) {
        objects.remove(handle);
        Long last = lastShortcuts.remove(handle);
        if (last != null) delete_Shortcuts(last);
    }

    private static void request(long service, String method, String id, String body, Answer answer) {
        SharedPreferences prefs = (SharedPreferences) objects.get(service);
        executor.execute(() -> {
            int status = -1;
            String text = "";
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(prefs.getString("activation/baseUrl", "") + "/api/user/shortcuts/"
                        + URLEncoder.encode(prefs.getString("activation/userId", ""), "UTF-8")
                        + (id == null ? "" : "/" + URLEncoder.encode(id, "UTF-8"))).openConnection();
                c.setRequestMethod(method);
                c.setRequestProperty("Authorization", "Ticket " + prefs.getString("activation/ticket", ""));
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
                }
                status = c.getResponseCode();
                if (status < 300) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    }
                    text = bytes.toString("UTF-8");
                }
            } catch (SocketTimeoutException e) {
                status = -2;
            } catch (Exception e) {
                status = -1;
            }
            try {
                answer.done(status, text);
            } catch (Exception e) {
                try { answer.done(-1, ""); } catch (Exception ignored) { /* the answer of a failure reads no body */ }
            }
        });
    }

    private static JSONObject json(Map<String, Object> s) throws JSONException {
        int availability = (Integer) s.get("availability");
        JSONObject o = new JSONObject().put("id", s.get("id")).put("name", s.get("name")).put("activityId", s.get("activityId"))
                .put("imageId", s.get("imageId")).put("durationType", DURATIONS.get((Integer) s.get("duration")))
                .put("durationMinutes", s.get("durationMinutes")).put("order", s.get("order"))
                .put("diversionPhoneNumber", s.get("diversionPhoneNumber"))
                .put("applyDiversionNumber", (Integer) s.get("activityDiversionMode") != 0);
        return availability == 0 ? o : o.put("available", availability == 1);
    }

    private static long fromJson(JSONObject o) {
        Map<String, Object> s = emptyShortcut();
        for (String key : new String[]{"id", "name", "activityId", "imageId", "diversionPhoneNumber"}) s.put(key, o.optString(key, ""));
        s.put("duration", Math.max(0, DURATIONS.indexOf(o.optString("durationType").toUpperCase(Locale.ROOT))));
        s.put("durationMinutes", o.optLong("durationMinutes"));
        s.put("order", o.optLong("order"));
        s.put("availability", !o.has("available") ? 0 : o.optBoolean("available") ? 1 : 2);
        s.put("activityDiversionMode", !o.optBoolean("applyDiversionNumber") ? 0 : o.optString("diversionPhoneNumber").isEmpty() ? 2 : 1);
        return register(s);
    }

    private static long shortcutsFromJson(String body) throws JSONException {
        long list = new_Shortcuts__SWIG_0();
        JSONArray items = new JSONObject(body).optJSONArray("presenceShortcut");
        for (int i = 0; items != null && i < items.length(); i++) list(list).add(fromJson(items.getJSONObject(i)));
        return list;
    }

    private static boolean ok(int status) {
        return status >= 0 && status < 300;
    }

    /** Sends one shortcut; its listener gets the shortcut the back end saved. No handle to the pending result. */
    private static long save(long service, String method, String id, long shortcut, Object listener) {
        String body;
        try {
            body = json(shortcut(shortcut)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        request(service, method, id, body, (status, text) ->
                answer(listener, "com.evrizo.engine.ShortcutAsyncResult", ok(status) ? 0 : status, ok(status) ? result(0, fromJson(new JSONObject(text))) : result(status, 0)));
        // The stub hands back 0 instead of a handle to a pending native request, so the caller has
        // nothing to cancel or track. The outcome reaches it only through the listener.
        return 0;
    }

    public static long ShortcutService_createShortcut(long h, Object self, long shortcut, Object s, long l, Object listener) {
        return save(h, "POST", null, shortcut, listener);
    }

    public static long ShortcutService_updateShortcut(long h, Object self, long shortcut, Object s, long l, Object listener) {
        return save(h, "PUT", (String) shortcut(shortcut).get("id"), shortcut, listener);
    }

    public static long ShortcutService_deleteShortcut(long h, Object self, String id, long l, Object listener) {
        request(h, "DELETE", id, null, (status, text) -> main.post(() -> {
            if (ok(status)) ((AsyncTransactionListener) listener).onSuccess();
            else ((AsyncTransactionListener) listener).onFailure(status);
        }));
        // As with save, 0 stands where a request handle would be. Unlike the other calls, deletion
        // answers the listener through AsyncTransactionListener.onSuccess or onFailure(status) on
        // the main thread, with no result object to free.
        return 0;
    }

    public static long ShortcutService_getShortcut(long h, Object self, String id, long l, Object listener) {
        request(h, "GET", null, null, (status, text) -> {
            long found = 0;
            if (ok(status)) {
                long list = shortcutsFromJson(text);
                for (Long element : list(list)) if (id.equals(shortcut(element).get("id"))) found = new_Shortcut__SWIG_1(element, null);
                delete_Shortcuts(list);
            }
            int code = found != 0 ? 0 : ok(status) ? 404 : status;
            answer(listener, "com.evrizo.engine.ShortcutAsyncResult", code, result(code, found));
        });
        // Fetches the whole list and picks the shortcut locally, so the id never reaches the URL.
        // A list answered without that id gives code 404 here.
        return 0;
    }

    /** The shortcuts the back end answered last to each service (for the listless getShortcuts). */
    private static final Map<Long, Long> lastShortcuts = new ConcurrentHashMap<>();

    public static long ShortcutService_getShortcuts__SWIG_0(long h, Object self, long l, Object listener) {
        request(h, "GET", null, null, (status, text) -> {
            long list = ok(status) ? shortcutsFromJson(text) : 0;
            if (ok(status)) {
                Long old = lastShortcuts.put(h, copyList(list));
                if (old != null) delete_Shortcuts(old);
            }
            answer(listener, "com.evrizo.engine.ShortcutsAsyncResult", ok(status) ? 0 : status, result(ok(status) ? 0 : status, list));
        });
        // Returns 0 in place of a request handle. The list the back end answered is also copied
        // into lastShortcuts, which the listless getShortcuts reads, so that overload sees nothing
        // until this call has succeeded once.
        return 0;
    }

    public static long ShortcutService_getShortcuts__SWIG_1(long h, Object self) {
        Long last = lastShortcuts.get(h);
        return last == null ? new_Shortcuts__SWIG_0() : copyList(last);
    }

    /** The UTC time [minutes] from now, to the minute. */
    public static String ShortcutService_getApproxUtcTime(long h, Object self, long minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }
}
