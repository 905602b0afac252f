/*
 * Stand-in for the vendor's Wi-Fi device SDK and its cloud (com.gizwits.gizwifisdk): an in-memory
 * cloud with accounts, the simulated devices, who each device is bound to, each device's remark,
 * alias and datapoints, and the cloud schedulers that SchedulerServer serves over HTTP. The devices
 * are read from the JSON file named by the system property gizwifisdk.devices (default
 * stubs/devices.json): an object of {"mac", "did", "productKey", "data": {datapoint: value}}.
 * Every result is posted to the main looper, never delivered inside the call, to the listener
 * that is current when it runs.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.gizwits.gizwifisdk.enumration.GizWifiErrorCode.*;

public class GizWifiSDK {
    private static final String TAG = "GizWifiSDK";
    private static GizWifiSDK instance;

    /** A simulated device as the cloud holds it; GizWifiDevice looks it up by MAC. */
    static class Sim {
        final GizWifiDevice device;
        final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        String boundUid;
        String remark;
        String alias;
        boolean subscribed;
        GizWifiDeviceListener listener;

        Sim(GizWifiDevice device) {
            this.device = device;
        }
    }

    private static class Account {
        final String uid = UUID.randomUUID().toString();
        String password;
        String name;
    }

    private interface Call {
        void to(GizWifiSDKListener listener);
    }

    private final Map<String, Sim> devices = new LinkedHashMap<>(); // by MAC, in file order
    private final Map<String, Account> accounts = new HashMap<>(); // by email
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> uid
    private final Set<String> found = new HashSet<>(); // MACs onboarding has found
    final Map<String, List<JsonObject>> schedulers = new HashMap<>(); // by did, guarded by itself
    int schedulerCount;
    String currentUid;
    private GizWifiSDKListener listener;

    private GizWifiSDK() {
        String path = System.getProperty("gizwifisdk.devices", "stubs/devices.json");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                JsonObject o = entry.getValue().getAsJsonObject();
                Sim sim = new Sim(new GizWifiDevice(o.get("mac").getAsString(), o.get("did").getAsString(),
                        o.get("productKey").getAsString()));
                for (Map.Entry<String, JsonElement> point : o.getAsJsonObject("data").entrySet()) {
                    JsonPrimitive p = point.getValue().getAsJsonPrimitive();
                    sim.data.put(point.getKey(), p.isBoolean() ? (Object) p.getAsBoolean()
                            : p.isNumber() ? (Object) p.getAsInt() : p.getAsString());
                }
                devices.put(sim.device.getMacAddress(), sim);
            }
        } catch (IOException e) {
            Log.e(TAG, "no simulated devices: " + e);
        }
    }

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    /** Forgets accounts, bindings, datapoints and schedulers: the next call reads the devices file again. */
    public static synchronized void reset() {
        instance = null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void answer(final Call call) {
        post(() -> {
            if (listener != null) {
                call.to(listener);
            }
        });
    }

    Sim sim(String mac) {
        return devices.get(mac);
    }

    boolean isToken(String token) {
        return token != null && tokens.containsKey(token);
    }

    private String user(String token) {
        return token == null ? null : tokens.get(token);
    }

    private Account account(String token) {
        String uid = user(token);
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private String logIn(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        currentUid = account.uid;
        return token;
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    /**
     * Every argument is ignored in this stub, which only starts SchedulerServer and reports
     * success, whereas the vendor SDK starts with the app ID and secret given in appInfo.
     */
    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo,
            List<ConcurrentHashMap<String, String>> productInfo, ConcurrentHashMap<String, String> cloudServiceInfo,
            boolean autoSetDeviceDomain) {
        SchedulerServer.start();
        answer(l -> l.didNotifyEvent(GizEventType.GizEventSDK, this, GIZ_SDK_START_SUCCESS, "start success"));
    }

    public void registerUser(String username, String password, String code, GizUserAccountType accountType) {
        if (username == null || !username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null || password.isEmpty()) {
            answer(l -> l.didRegisterUser(GIZ_OPENAPI_USER_INVALID, null, null));
            return;
        }
        if (accounts.containsKey(username)) {
            answer(l -> l.didRegisterUser(GIZ_OPENAPI_EMAIL_UNAVALIABLE, null, null));
            return;
        }
        final Account account = new Account();
        account.password = password;
        accounts.put(username, account);
        final String token = logIn(account);
        answer(l -> l.didRegisterUser(GIZ_SDK_SUCCESS, account.uid, token));
    }

    public void userLogin(String username, String password) {
        final Account account = accounts.get(username);
        if (account == null) {
            answer(l -> l.didUserLogin(GIZ_OPENAPI_USER_NOT_EXIST, null, null));
        } else if (!account.password.equals(password)) {
            answer(l -> l.didUserLogin(GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null, null));
        } else {
            final String token = logIn(account);
            answer(l -> l.didUserLogin(GIZ_SDK_SUCCESS, account.uid, token));
        }
    }

    public void resetPassword(String username, String code, String newPassword, GizUserAccountType accountType) {
        Account account = accounts.get(username);
        if (account == null) {
            answer(l -> l.didChangeUserPassword(GIZ_OPENAPI_USER_NOT_EXIST));
            return;
        }
        if (newPassword != null) { // a reset by email alone leaves the password to the mailed link
            account.password = newPassword;
        }
        answer(l -> l.didChangeUserPassword(GIZ_SDK_SUCCESS));
    }

    public void getUserInfo(String token) {
        Account account = account(token);
        if (account == null) {
            answer(l -> l.didGetUserInfo(GIZ_OPENAPI_TOKEN_INVALID, null));
            return;
        }
        final GizUserInfo info = new GizUserInfo();
        info.setName(account.name);
        answer(l -> l.didGetUserInfo(GIZ_SDK_SUCCESS, info));
    }

    public void changeUserInfo(String token, String username, String code, GizUserAccountType accountType,
            GizUserInfo additionalInfo) {
        Account account = account(token);
        if (account == null) {
            answer(l -> l.didChangeUserInfo(GIZ_OPENAPI_TOKEN_INVALID));
            return;
        }
        if (additionalInfo != null) {
            account.name = additionalInfo.getName();
        }
        answer(l -> l.didChangeUserInfo(GIZ_SDK_SUCCESS));
    }

    /** The user's bound devices; the product keys do not filter them. */
    public void getBoundDevices(String uid, String token, List<String> productKeys) {
        String user = user(token);
        final List<GizWifiDevice> list = new ArrayList<>();
        for (Sim sim : devices.values()) {
            if (user != null && user.equals(sim.boundUid)) {
                list.add(sim.device);
            }
        }
        final GizWifiErrorCode result = user == null ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_SDK_SUCCESS;
        answer(l -> l.didDiscovered(result, list));
    }

    /** Finds the first simulated device nobody is bound to, as if it had joined the network. */
    public void setDeviceOnboardingDeploy(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
            int timeout, List<GizWifiGAgentType> types, boolean bind) {
        for (final Sim sim : devices.values()) {
            if (sim.boundUid == null) {
                found.add(sim.device.getMacAddress());
                answer(l -> l.didSetDeviceOnboarding(GIZ_SDK_SUCCESS, sim.device));
                return;
            }
        }
        answer(l -> l.didSetDeviceOnboarding(GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null));
    }

    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret) {
        String user = user(token);
        final Sim sim = devices.get(mac);
        if (user == null) {
            answer(l -> l.didBindDevice(GIZ_OPENAPI_TOKEN_INVALID, null));
        } else if (sim == null) {
            answer(l -> l.didBindDevice(GIZ_SDK_DEVICE_MAC_INVALID, null));
        } else {
            sim.boundUid = user;
            answer(l -> l.didBindDevice(GIZ_SDK_SUCCESS, sim.device.getDid()));
        }
    }

    public void unbindDevice(String uid, String token, final String did) {
        String user = user(token);
        for (Sim sim : devices.values()) {
            if (user != null && user.equals(sim.boundUid) && sim.device.getDid().equals(did)) {
                sim.boundUid = null;
                sim.remark = null;
                sim.alias = null;
                sim.subscribed = false;
                found.remove(sim.device.getMacAddress());
                answer(l -> l.didUnbindDevice(GIZ_SDK_SUCCESS, did));
                return;
            }
        }
        answer(l -> l.didUnbindDevice(user == null ? GIZ_OPENAPI_TOKEN_INVALID : GIZ_OPENAPI_DEVICE_NOT_BOUND, did));
    }

    /** The devices known here: the logged-in user's bound ones and those onboarding found. */
    public List<GizWifiDevice> getDeviceList() {
        List<GizWifiDevice> list = new ArrayList<>();
        for (Sim sim : devices.values()) {
            if (found.contains(sim.device.getMacAddress())
                    || (currentUid != null && currentUid.equals(sim.boundUid))) {
                list.add(sim.device);
            }
        }
        return list;
    }
}
