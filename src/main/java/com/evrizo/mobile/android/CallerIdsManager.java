/*
 * Reads and changes the caller ID shown by the user's line, through Volley JSON requests to the
 * backend's line endpoint. buildLineUrl derives the URL from AuthConfig. fetchCallerIds reads the
 * status and keeps the parsed CallerId in lastCallerId, fetchCallerIdList reads the line itself,
 * and updateCallerId sends a PUT with groupId and type to the status URL. parseCallerId turns JSON
 * into a CallerId, and getTypeLabel and getDisplayText turn one into UI text. Results reach a
 * CallerIdsListener from the request callbacks.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClassCheck;
import unnamed.JsonRequest;

public final class CallerIdsManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static CallerIdsManager instance;

    /**
     * Replaced each time fetchCallerIds gets a non-null response.
     */
    public CallerId lastCallerId;

    /**
     * fetchCallerIds reports zero or one entry, and a successful updateCallerId reports an empty
     * list.
     */
    public interface CallerIdsListener {
        void onCallerIds(ArrayList<CallerId> callerIds);
        void onError();
    }

    public static CallerIdsManager getInstance() {
        if (instance == null) {
            instance = new CallerIdsManager();
        }
        return instance;
    }

    /**
     * Enum for available caller id type
     */
    public enum CallerIdType {
        ANONYMOUS,
        ACD,
        ACD_LIGHT,
        ATTENDANT,
        SWITCHBOARD,
        OFFICE_FIXED,
        PRIVATE_FIXED,
        OFFICE_MOBILE,
        PRIVATE_MOBILE;

        /**
         * An unknown name falls back to ACD, so "FOO" gives ACD. Null is not caught, because
         * valueOf throws NullPointerException for it.
         */
        public static CallerIdType stringToEnum(String type) {
            try {
                return CallerIdType.valueOf(type);
            }
            catch(IllegalArgumentException e) {
                return CallerIdType.ACD;
            }
        }
    }

    /**
     * Needs a non-empty user ID, server address and auth token. The result is
     * <server>/api/user/line/<userId>/<lineId>?jsonver=2, and with status true the path gains
     * /status before the query.
     */
    public static String buildLineUrl(boolean status) {
        Uri uri = null;
        if (!TextUtils.isEmpty(AuthConfig.getUserId()) && !TextUtils.isEmpty(AuthConfig.getServerAddress()) && !TextUtils.isEmpty(AuthConfig.getAuthToken())) {
            uri = Uri.parse(AuthConfig.getServerAddress() + "/api/user/line/")
                    .buildUpon()
                    .appendPath(AuthConfig.getUserId())
                    .appendPath(AuthConfig.getLineId())
                    .appendQueryParameter("jsonver", "2")
                    .build();
        }
        // Returns null when any credential is missing. Callers pass that null straight to
        // JsonRequest.
        if (uri == null) return null;
        if (status) {
            uri = uri.buildUpon().appendPath("status").build();
        }
        return uri.toString();
    }

    public final void fetchCallerIds(
            CallerIdsListener listener) {
        // Reads the status form of the line URL; fetchCallerIdList uses the URL without status.
        String url = CallerIdsManager.buildLineUrl(true);

        final JsonRequest request =
                new JsonRequest(
                        Request.Method.GET,
                        url,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                ArrayList<CallerId> callerIds = new ArrayList<>();

                                // A null response gives an empty list rather than an error.
                                if (response != null) {
                                    lastCallerId = parseCallerId(response);
                                    callerIds.add(lastCallerId);
                                }
                                listener.onCallerIds(callerIds);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null && error.networkResponse != null) {
                                    // can get more details such as response.headers
                                }
                                // Errors are passed to ClassCheck.report before the listener's
                                // onError runs.
                                ClassCheck.report(error);
                                listener.onError();
                            }
                        }
                );

        EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
    }

    /**
     * The caller IDs the line may show: a GET of the line URL, read by CallerListResponseListener.
     */
    public final void fetchCallerIdList(CallerIdsListener listener) {
        JsonRequest request = new JsonRequest(Request.Method.GET, CallerIdsManager.buildLineUrl(false), null,
                new CallerListResponseListener(this, listener), new CallerListErrorListener(listener));
        EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
    }

    /**
     * Static, so it does not touch lastCallerId. A null type reports onError right away and sends
     * no request.
     */
    public static void updateCallerId(
            CallerId newCallerId,
            final CallerIdsListener listener) {
        String url = CallerIdsManager.buildLineUrl(true);

        int groupId = newCallerId.getGroupdId();
        CallerIdsManager.CallerIdType calleridType = newCallerId.getCalleridType();
        if (calleridType == null) {
            listener.onError();
            return;
        }

        final JSONObject obj = new JSONObject();
        // If building the body throws, the error is printed and the PUT is still sent with the
        // fields put so far.
        try {
            obj.put("groupId", groupId);
            obj.put("type", calleridType.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonRequest request =
                new JsonRequest(
                        Request.Method.PUT,
                        url,
                        obj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Success carries no data, so callers must fetch again to see the
                                // new caller ID.
                                ArrayList<CallerId> callerIds = new ArrayList<>();

                                listener.onCallerIds(callerIds);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null && error.networkResponse != null) {
                                    // can get more details such as response.headers
                                }
                                ClassCheck.report(error);
                                listener.onError();
                            }
                        }
                );

        EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
    }

    /**
     * Missing keys leave the new CallerId's defaults in place. A type string must match a constant
     * name exactly; an unmatched one leaves the type unset, unlike stringToEnum, which gives ACD.
     */
    public static CallerId parseCallerId(JSONObject obj) {
        CallerId callerId = new CallerId();

        if (obj != null) {
            try {
                if (obj.has("groupId")) {
                    callerId.setGroupdId(obj.getInt("groupId"));
                }
                if (obj.has("type")) {
                    String type = obj.getString("type");
                    if (type.equals(CallerIdsManager.CallerIdType.ACD.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.ACD);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.ACD_LIGHT.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.ACD_LIGHT);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.ANONYMOUS.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.ANONYMOUS);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType
                                    .ATTENDANT.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.ATTENDANT);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.SWITCHBOARD.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.SWITCHBOARD);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.OFFICE_FIXED.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.OFFICE_FIXED);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.OFFICE_MOBILE.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.OFFICE_MOBILE);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.PRIVATE_FIXED.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.PRIVATE_FIXED);
                    } else if (type.equals(
                            CallerIdsManager.CallerIdType.PRIVATE_MOBILE.toString())) {
                        callerId.setCalleridType(CallerIdsManager.CallerIdType.PRIVATE_MOBILE);
                    }
                }

                if (obj.has("number")) {
                    callerId.setNumber(obj.getString("number"));
                }

                if (obj.has("name")) {
                    callerId.setName(obj.getString("name"));
                }

                if (obj.has("active")) {
                    callerId.setActive(obj.getBoolean("active"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return callerId;
    }

    /**
     * Returns "" when the context, caller ID or type is missing. The ACD, ACD_LIGHT and ATTENDANT
     * types show the caller ID's own name, and both mobile types share one label.
     */
    public static String getTypeLabel(CallerId callerId, Context context) {
        if (context == null || callerId == null || callerId.getCalleridType() == null) {
            return "";
        }

        switch (callerId.getCalleridType()) {
            case ANONYMOUS:
                return context.getString(R.string.callerid_anonymous);
            case ACD:
            case ACD_LIGHT:
            case ATTENDANT:
                return callerId.getName();
            case SWITCHBOARD:
                return context.getString(R.string.callerid_switchboard);
            case OFFICE_FIXED:
                return context.getString(R.string.callerid_office_fixed);
            case PRIVATE_FIXED:
                return context.getString(R.string.callerid_private_fixed);
            case OFFICE_MOBILE:
            case PRIVATE_MOBILE:
                return context.getString(R.string.callerid_mobile);
            default:
                return context.getString(R.string.callerid_other);
        }
    }

    /**
     * ANONYMOUS shows only the label, with no number. Every other type gives "number (label)".
     * With a null activity the label is "", which gives "<number> ()".
     */
    public static String getDisplayText(
            CallerId callerId,
            FragmentActivity activity) {
        if (callerId == null) {
            return "";
        }

        CallerIdType calleridType = callerId.getCalleridType();
        if (calleridType == CallerIdType.ANONYMOUS) {
            return activity == null ? "" : activity.getString(R.string.callerid_anonymous);
        }

        String label = getTypeLabel(callerId, activity);
        return callerId.getNumber() + " (" + label + ")";
    }
}
