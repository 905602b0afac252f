/*
 * Turns a group's cloud schedulers on or off in two rounds of Volley requests. The first round
 * sends one GET per child device to collect its schedulers, and the second sends one PUT per
 * scheduler with enabled set to isOn. pending counts the requests of the current round that have
 * not yet answered, failed records any error, and the last answer of a round decides the next
 * step. The lists and counters are never reset, so one instance serves one execute call.
 */
package com.gizwits.heatzy.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gizwits.heatzy.MyApplication;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the cloud schedulers of a group's devices on or off: it reads every device's schedulers,
 * then puts each one back with "enabled" set. The listener hears success, error, or noSchedular
 * when no device has any scheduler. Volley answers on the main thread, so the counts need no lock.
 */
public class TimerHelper {
    /**
     * The same fixed text is used for every failure, GET or PUT, and the Volley error itself is
     * dropped.
     */
    private static final String ERROR = "error happens, please try again";

    private Context context;
    private Group group;
    private boolean isOn;
    private OnTimerSwitchListener listener;
    /**
     * schedulers and dids are parallel lists: entry i of dids is the device that scheduler i was
     * read from, and its PUT URL needs that device.
     */
    private ArrayList<JSONObject> schedulers = new ArrayList<>();
    private ArrayList<String> dids = new ArrayList<>();
    /**
     * The number of requests in the current round still waiting for an answer; it is set again to
     * the scheduler count before the PUT round.
     */
    private int pending;
    /**
     * Once set it stays set, so one failed GET skips the whole PUT round and one failed PUT makes
     * the final outcome error.
     */
    private boolean failed;

    public TimerHelper(Context context, Group group, boolean isOn, boolean isDerog, boolean isBoost,
            OnTimerSwitchListener listener) {
        this.context = context;
        this.group = group;
        this.isOn = isOn;
        this.listener = listener;
    }

    public void execute() {
        // With no child devices no request is sent and pending stays 0, so the listener is never
        // called.
        pending = group.childDevices.size();
        for (ChildDevice child : group.childDevices) {
            final String did = child.device.getDid();
            // limit=200 and skip=0 ask for the first page of up to 200 schedulers for each device.
            MyApplication.getInstance().getRequestQueue().add(new JsonArrayRequest(Constants.URL + did + "/scheduler?limit=200&skip=0",
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            for (int i = 0; i < response.length(); i++) {
                                schedulers.add(response.optJSONObject(i));
                                dids.add(did);
                            }
                            onGot();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            failed = true;
                            // An error still counts pending down, so the round ends even when some
                            // devices fail.
                            onGot();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return headers();
                }
            });
        }
    }

    private void onGot() {
        // Example: three devices set pending to 3, and the third answer, in whatever order it
        // comes, brings it to 0 and falls through.
        if (--pending > 0) {
            return;
        }
        if (failed) {
            listener.error(ERROR);
        } else if (schedulers.isEmpty()) {
            listener.noSchedular();
        } else {
            // pending is set before any put is queued, and the answers are delivered on the main
            // thread only after this method returns, so none can count down early.
            pending = schedulers.size();
            for (int i = 0; i < schedulers.size(); i++) {
                put(dids.get(i), schedulers.get(i));
            }
        }
    }

    private void put(String did, JSONObject scheduler) {
        JSONObject body = new JSONObject();
        try {
            // Only attrs, time and repeat are copied from the scheduler that was read, plus the
            // new enabled flag.
            body.put("attrs", scheduler.opt("attrs"));
            body.put("time", scheduler.opt("time"));
            body.put("repeat", scheduler.opt("repeat"));
            body.put("enabled", isOn);
        } catch (JSONException e) {
            // Only thrown for a null key.
        }
        // The scheduler's id in the URL selects the entry that the PUT overwrites.
        MyApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.PUT,
                Constants.URL + did + "/scheduler/" + scheduler.optString("id"), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onPut();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failed = true;
                        onPut();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }
        });
    }

    private void onPut() {
        // This is the same countdown as in onGot, and the last PUT answer reports the outcome of
        // the whole switch.
        if (--pending > 0) {
            return;
        }
        if (failed) {
            listener.error(ERROR);
        } else {
            listener.success();
        }
    }

    /**
     * Every request carries the app id and the user's token.
     */
    private Map<String, String> headers() {
        // A new map is built each time Volley asks for headers, so it uses the token stored at
        // send time and not the one stored at execute.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Gizwits-Application-Id", Constants.APP_ID);
        headers.put("X-Gizwits-User-token", SPUtil.getString(context, SPUtil.TOKEN, ""));
        return headers;
    }

    /**
     * Each execute calls at most one of these methods, once, on the main thread.
     */
    public interface OnTimerSwitchListener {
        void success();

        void error(String msg);

        void noSchedular();
    }
}
