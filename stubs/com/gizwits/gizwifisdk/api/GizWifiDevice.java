/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): a handle on one device. It
 * holds only the MAC, did and product key; everything else (binding, subscription, remark, alias,
 * datapoints, listener) lives in the GizWifiSDK cloud under the MAC, so a serialized copy reaches
 * the same device. Results are posted to the main looper, to the device's listener at that time.
 */
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mac;
    private final String did;
    private final String productKey;

    private interface Call {
        void to(GizWifiDeviceListener listener);
    }

    GizWifiDevice(String mac, String did, String productKey) {
        this.mac = mac;
        this.did = did;
        this.productKey = productKey;
    }

    private GizWifiSDK.Sim sim() {
        return GizWifiSDK.sharedInstance().sim(mac);
    }

    private void answer(final Call call) {
        final GizWifiSDK.Sim sim = sim();
        GizWifiSDK.post(() -> {
            if (sim.listener != null) {
                call.to(sim.listener);
            }
        });
    }

    public String getMacAddress() {
        return mac;
    }

    public String getDid() {
        return did;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getRemark() {
        return sim().remark;
    }

    public String getAlias() {
        return sim().alias;
    }

    /** Bound to the logged-in user. */
    public boolean isBind() {
        String uid = GizWifiSDK.sharedInstance().currentUid;
        return uid != null && uid.equals(sim().boundUid);
    }

    public boolean isSubscribed() {
        return sim().subscribed;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return sim().subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public void setListener(GizWifiDeviceListener listener) {
        sim().listener = listener;
    }

    public void setSubscribe(boolean subscribed) {
        setSubscribe(null, subscribed);
    }

    public void setSubscribe(String productSecret, final boolean subscribed) {
        sim().subscribed = subscribed;
        final GizWifiDeviceNetStatus status = getNetStatus();
        answer(l -> l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, subscribed));
        answer(l -> l.didUpdateNetStatus(this, status));
    }

    public void getDeviceStatus() {
        answerData(0);
    }

    /** Merges the map into the datapoints; a number sent to a whole-number datapoint stays whole. */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        GizWifiSDK.Sim sim = sim();
        if (sim.subscribed) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Object value = entry.getValue();
                if (sim.data.get(entry.getKey()) instanceof Integer && value instanceof Number) {
                    value = ((Number) value).intValue();
                }
                sim.data.put(entry.getKey(), value);
            }
        }
        answerData(sn);
    }

    /** Answers with the whole datapoint map under "data", or NOT_SUBSCRIBED. */
    private void answerData(final int sn) {
        GizWifiSDK.Sim sim = sim();
        final ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
        final GizWifiErrorCode result;
        if (sim.subscribed) {
            dataMap.put("data", new ConcurrentHashMap<>(sim.data));
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        } else {
            result = GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED;
        }
        answer(l -> l.didReceiveData(result, this, dataMap, sn));
    }

    /** Keeps the parts that are not null. */
    public void setCustomInfo(String remark, String alias) {
        GizWifiSDK.Sim sim = sim();
        if (remark != null) {
            sim.remark = remark;
        }
        if (alias != null) {
            sim.alias = alias;
        }
        answer(l -> l.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, this));
    }
}
