/*
 * Routes Gizwits SDK callbacks into protected hook methods that subclass screens can override. Two
 * anonymous listeners, one for SDK-wide events and one for per-device events, forward every
 * callback unchanged to a same-named method on the enclosing activity. Most hooks have empty
 * bodies, so a subclass overrides only the events it cares about. The SDK-wide listener is set on
 * the shared GizWifiSDK instance each time the activity resumes. The device listener is only
 * exposed, through a protected field and a getter, for attaching to a device. A static helper
 * turns a GizWifiErrorCode into localized text from string resources.
 */
package com.gizwits.heatzy.base;

import android.content.Context;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.heatzy.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * onResume is the only lifecycle method overridden here, and it calls super before setting the SDK
 * listener; callbacks reach a subclass only through the protected did* hooks below.
 */
public class DeviceBaseActivity extends BaseActivity {
	/**
	 * SDK 事件监听器
	 */
	private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
		// Every override here calls DeviceBaseActivity.this.<name>(...) rather than <name>(...);
		// an unqualified call would resolve to the listener's own method of the same signature and
		// recurse until the stack overflows.
		@Override
		public void didDiscovered(GizWifiErrorCode result,
				List<GizWifiDevice> deviceList) {
			// Calls are virtual, so a subclass override of didDiscovered runs here; the base
			// version ignores the result and the list.
			DeviceBaseActivity.this.didDiscovered(result, deviceList);
		}

		@Override
		public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
			// uid and token are handed straight to the hook; this class stores neither, so a
			// subclass that needs them later must keep them itself.
			DeviceBaseActivity.this.didUserLogin(result, uid, token);
		}

		@Override
		public void didUnbindDevice(GizWifiErrorCode result, String did) {
			// The device id string is passed as received; there is no null or empty check at this
			// layer.
			DeviceBaseActivity.this.didUnbindDevice(result, did);
		}

		@Override
		public void didBindDevice(GizWifiErrorCode result, String did) {
			DeviceBaseActivity.this.didBindDevice(result, did);
		}

		@Override
		public void didChannelIDBind(GizWifiErrorCode result) {
			DeviceBaseActivity.this.didChannelIDBind(result);
		}

		@Override
		public void didSetDeviceOnboarding(GizWifiErrorCode result,
				GizWifiDevice device) {
			// The configured device object arrives with the result code, so a subclass should
			// check result before using device.
			DeviceBaseActivity.this.didSetDeviceOnboarding(result, device);
		}

		@Override
		public void didRegisterUser(GizWifiErrorCode result, String uid,
				String token) {
			DeviceBaseActivity.this.didRegisterUser(result, uid, token);
		}

		@Override
		public void didChangeUserPassword(GizWifiErrorCode result) {
			DeviceBaseActivity.this.didChangeUserPassword(result);
		}

		@Override
		public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
			
			DeviceBaseActivity.this.didGetUserInfo(result,userInfo);
		}

		@Override
		public void didChangeUserInfo(GizWifiErrorCode result) {
			DeviceBaseActivity.this.didChangeUserInfo(result);
			
		}

		@Override
		public void didNotifyEvent(GizEventType eventType, Object eventSource,
				GizWifiErrorCode eventID, String eventMessage) {
			// The event arguments pass through as they are. eventID is typed as an error code, so
			// getErrorMessage can turn it into text.
			DeviceBaseActivity.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);

		}

		
	};

	/**
	 * 设备状态改变监听器
	 */
	protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
		// Protected so subclasses can pass it to devices directly; nothing in this class attaches
		// it to a device, so device callbacks arrive only after some caller sets it on a
		// GizWifiDevice.
		@Override
		public void didSetSubscribe(GizWifiErrorCode result,
				GizWifiDevice device, boolean isSubscribed) {
			DeviceBaseActivity.this.didSetSubscribe(result, device, isSubscribed);

		}

		@Override
		public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
				ConcurrentHashMap<String, Object> dataMap, int sn) {
			// The ConcurrentHashMap and sn are forwarded as received, with nothing copied or
			// filtered here.
			DeviceBaseActivity.this.didReceiveData(result, device, dataMap, sn);

		}

		@Override
		public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
			// Unlike most hooks, didUpdateNetStatus has a default body, so an override that skips
			// super also loses the automatic status request made there.
			DeviceBaseActivity.this.didUpdateNetStatus(device, netStatus);

		}

		@Override
		public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
			DeviceBaseActivity.this.didSetCustomInfo(result, device);

		}
	};

	/**
	 * @return the gizWifiDeviceListener
	 */
	public GizWifiDeviceListener getGizWifiDeviceListener() {
		// Returns the one listener instance held in the field, so every device it is attached to
		// reports into this same activity.
		return gizWifiDeviceListener;
	}

	/**
	 * didSetCustomInfo, didGetUserInfo, didChangeUserInfo and didNotifyEvent are empty defaults; a
	 * screen that never overrides them silently drops those events.
	 */
	protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
	
		
	}

	protected void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
		
		
	}

	protected void didChangeUserInfo(GizWifiErrorCode result) {
		
		
	}

	/**
	 * A subclass can render eventID with getErrorMessage(eventID, this), because eventID has the
	 * GizWifiErrorCode type that method switches on.
	 */
	protected void didNotifyEvent(GizEventType eventType, Object eventSource,
			GizWifiErrorCode eventID, String eventMessage) {
		
		
	}

	/**
	 * Asks for fresh device status only when all three checks pass. For example, status
	 * GizDeviceControlled with a bound but unsubscribed device does nothing, and so does any other
	 * status. Only the controlled branch reads device, so a null device there throws
	 * NullPointerException.
	 */
	protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
		// Enum constants are singletons, so == compares them correctly here.
		if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
			if (device.isBind()) {
				if (device.isSubscribed()) {
					// The call's return value is not used; any status the SDK reports back must
					// come through the device listener callbacks.
					device.getDeviceStatus();
				}
			}
		}
	}

	/**
	 * 设备数据回调，包含设备最新状态
	 *
	 * @param result
	 *            {@link GizWifiErrorCode}
	 * @param device
	 * @param dataMap
	 * @param sn
	 */
	protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int sn) {

	}

	/**
	 * 设备订阅结果回调。
	 * 
	 * @param result
	 *            {@link GizWifiErrorCode}
	 * @param subscribedDevice
	 * @param isSubscribed
	 */
	protected void didSetSubscribe(GizWifiErrorCode result,
			GizWifiDevice subscribedDevice, boolean isSubscribed) {
	
	}

	@Override
	protected void onResume() {
		// super runs first so BaseActivity finishes its own resume work before SDK events can
		// reach this screen.
		super.onResume();

		// Setting the listener on every resume means that after another DeviceBaseActivity
		// subclass resumes and sets its own, this screen sets its listener again when it returns
		// to the foreground.
		GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
	}

	/**
	 * This only builds the message and returns it. Nothing is shown, so the
	 * caller decides how to display it. Each case looks up the string resource with the same name
	 * as the enum constant, in the given context's locale. A null event makes the enum switch
	 * throw NullPointerException.
	 */
	public static String getErrorMessage(GizWifiErrorCode event,
			Context context) {
		
		// The unknown-error text is the starting value; each case below overwrites it, and
		// unlisted constants also end with the same text through default.
		String info = context.getString(R.string.UNKNOWN_ERROR);
		// Each case looks up the resource whose name matches the constant, for example
		// GIZ_SDK_DNS_FAILED maps to R.string.GIZ_SDK_DNS_FAILED. A new constant gets its own text
		// only if both a case and a string resource of that name are added; otherwise default
		// supplies the unknown-error text.
		switch (event) {
		// Codes with the GIZ_SDK_ prefix come first, in the order the enum is switched on; the
		// groups that follow are GIZ_SITE_, GIZ_OPENAPI_ and GIZ_PUSHAPI_.
		case GIZ_SDK_PARAM_FORM_INVALID:
			info = context.getString(R.string.GIZ_SDK_PARAM_FORM_INVALID);
			break;
		case GIZ_SDK_CLIENT_NOT_AUTHEN:
			info = context.getString(R.string.GIZ_SDK_CLIENT_NOT_AUTHEN);
			break;
		case GIZ_SDK_CLIENT_VERSION_INVALID:
			info = context.getString(R.string.GIZ_SDK_CLIENT_VERSION_INVALID);
			break;
		case GIZ_SDK_UDP_PORT_BIND_FAILED:
			info = context.getString(R.string.GIZ_SDK_UDP_PORT_BIND_FAILED);
			break;
		case GIZ_SDK_DAEMON_EXCEPTION:
			info = context.getString(R.string.GIZ_SDK_DAEMON_EXCEPTION);
			break;
		case GIZ_SDK_PARAM_INVALID:
			info = context.getString(R.string.GIZ_SDK_PARAM_INVALID);
			break;
		case GIZ_SDK_APPID_LENGTH_ERROR:
			info = context.getString(R.string.GIZ_SDK_APPID_LENGTH_ERROR);
			break;
		case GIZ_SDK_LOG_PATH_INVALID:
			info = context.getString(R.string.GIZ_SDK_LOG_PATH_INVALID);
			break;
		case GIZ_SDK_LOG_LEVEL_INVALID:
			info = context.getString(R.string.GIZ_SDK_LOG_LEVEL_INVALID);
			break;
		case GIZ_SDK_DEVICE_CONFIG_SEND_FAILED:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONFIG_SEND_FAILED);
			break;
		case GIZ_SDK_DEVICE_CONFIG_IS_RUNNING:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING);
			break;
		case GIZ_SDK_DEVICE_CONFIG_TIMEOUT:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONFIG_TIMEOUT);
			break;
		case GIZ_SDK_DEVICE_DID_INVALID:
			info = context.getString(R.string.GIZ_SDK_DEVICE_DID_INVALID);
			break;
		case GIZ_SDK_DEVICE_MAC_INVALID:
			info = context.getString(R.string.GIZ_SDK_DEVICE_MAC_INVALID);
			break;
		case GIZ_SDK_DEVICE_PASSCODE_INVALID:
			info = context.getString(R.string.GIZ_SDK_DEVICE_PASSCODE_INVALID);
			break;
		case GIZ_SDK_DEVICE_NOT_SUBSCRIBED:
			info = context.getString(R.string.GIZ_SDK_DEVICE_NOT_SUBSCRIBED);
			break;
		case GIZ_SDK_DEVICE_NO_RESPONSE:
			info = context.getString(R.string.GIZ_SDK_DEVICE_NO_RESPONSE);
			break;
		case GIZ_SDK_DEVICE_NOT_READY:
			info = context.getString(R.string.GIZ_SDK_DEVICE_NOT_READY);
			break;
		case GIZ_SDK_DEVICE_NOT_BINDED:
			info = context.getString(R.string.GIZ_SDK_DEVICE_NOT_BINDED);
			break;
		case GIZ_SDK_DEVICE_CONTROL_WITH_INVALID_COMMAND:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONTROL_WITH_INVALID_COMMAND);
			break;
		case GIZ_SDK_DEVICE_GET_STATUS_FAILED:
			info = context.getString(R.string.GIZ_SDK_DEVICE_GET_STATUS_FAILED);
			break;
		case GIZ_SDK_DEVICE_CONTROL_VALUE_TYPE_ERROR:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONTROL_VALUE_TYPE_ERROR);
			break;
		case GIZ_SDK_DEVICE_CONTROL_VALUE_OUT_OF_RANGE:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONTROL_VALUE_OUT_OF_RANGE);
			break;
		case GIZ_SDK_DEVICE_CONTROL_NOT_WRITABLE_COMMAND:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONTROL_NOT_WRITABLE_COMMAND);
			break;
		case GIZ_SDK_BIND_DEVICE_FAILED:
			info = context.getString(R.string.GIZ_SDK_BIND_DEVICE_FAILED);
			break;
		case GIZ_SDK_UNBIND_DEVICE_FAILED:
			info = context.getString(R.string.GIZ_SDK_UNBIND_DEVICE_FAILED);
			break;
		case GIZ_SDK_DNS_FAILED:
			info = context.getString(R.string.GIZ_SDK_DNS_FAILED);
			break;
		// Not every mapped code is a failure: this one and GIZ_SDK_START_SUCCESS also get their
		// own text, so callers can pass any result through this method.
		case GIZ_SDK_M2M_CONNECTION_SUCCESS:
			info = context.getString(R.string.GIZ_SDK_M2M_CONNECTION_SUCCESS);
			break;
		case GIZ_SDK_SET_SOCKET_NON_BLOCK_FAILED:
			info = context.getString(R.string.GIZ_SDK_SET_SOCKET_NON_BLOCK_FAILED);
			break;
		case GIZ_SDK_CONNECTION_TIMEOUT:
			info = context.getString(R.string.GIZ_SDK_CONNECTION_TIMEOUT);
			break;
		case GIZ_SDK_CONNECTION_REFUSED:
			info = context.getString(R.string.GIZ_SDK_CONNECTION_REFUSED);
			break;
		case GIZ_SDK_CONNECTION_ERROR:
			info = context.getString(R.string.GIZ_SDK_CONNECTION_ERROR);
			break;
		case GIZ_SDK_CONNECTION_CLOSED:
			info = context.getString(R.string.GIZ_SDK_CONNECTION_CLOSED);
			break;
		case GIZ_SDK_SSL_HANDSHAKE_FAILED:
			info = context.getString(R.string.GIZ_SDK_SSL_HANDSHAKE_FAILED);
			break;
		case GIZ_SDK_DEVICE_LOGIN_VERIFY_FAILED:
			info = context.getString(R.string.GIZ_SDK_DEVICE_LOGIN_VERIFY_FAILED);
			break;
		case GIZ_SDK_INTERNET_NOT_REACHABLE:
			info = context.getString(R.string.GIZ_SDK_INTERNET_NOT_REACHABLE);
			break;
		case GIZ_SDK_HTTP_ANSWER_FORMAT_ERROR:
			info = context.getString(R.string.GIZ_SDK_HTTP_ANSWER_FORMAT_ERROR);
			break;
		case GIZ_SDK_HTTP_ANSWER_PARAM_ERROR:
			info = context.getString(R.string.GIZ_SDK_HTTP_ANSWER_PARAM_ERROR);
			break;
		case GIZ_SDK_HTTP_SERVER_NO_ANSWER:
			info = context.getString(R.string.GIZ_SDK_HTTP_SERVER_NO_ANSWER);
			break;
		case GIZ_SDK_HTTP_REQUEST_FAILED:
			info = context.getString(R.string.GIZ_SDK_HTTP_REQUEST_FAILED);
			break;
		case GIZ_SDK_OTHERWISE:
			info = context.getString(R.string.GIZ_SDK_OTHERWISE);
			break;
		case GIZ_SDK_MEMORY_MALLOC_FAILED:
			info = context.getString(R.string.GIZ_SDK_MEMORY_MALLOC_FAILED);
			break;
		case GIZ_SDK_THREAD_CREATE_FAILED:
			info = context.getString(R.string.GIZ_SDK_THREAD_CREATE_FAILED);
			break;
		case GIZ_SDK_TOKEN_INVALID:
			info = context.getString(R.string.GIZ_SDK_TOKEN_INVALID);
			break;
		case GIZ_SDK_GROUP_ID_INVALID:
			info = context.getString(R.string.GIZ_SDK_GROUP_ID_INVALID);
			break;
		case GIZ_SDK_GROUP_PRODUCTKEY_INVALID:
			info = context.getString(R.string.GIZ_SDK_GROUP_PRODUCTKEY_INVALID);
			break;
		case GIZ_SDK_DATAPOINT_NOT_DOWNLOAD:
			info = context.getString(R.string.GIZ_SDK_DATAPOINT_NOT_DOWNLOAD);
			break;
		case GIZ_SDK_DATAPOINT_SERVICE_UNAVAILABLE:
			info = context.getString(R.string.GIZ_SDK_DATAPOINT_SERVICE_UNAVAILABLE);
			break;
		case GIZ_SDK_DATAPOINT_PARSE_FAILED:
			info = context.getString(R.string.GIZ_SDK_DATAPOINT_PARSE_FAILED);
			break;
		case GIZ_SDK_APK_CONTEXT_IS_NULL:
			info = context.getString(R.string.GIZ_SDK_APK_CONTEXT_IS_NULL);
			break;
		case GIZ_SDK_APK_PERMISSION_NOT_SET:
			info = context.getString(R.string.GIZ_SDK_APK_PERMISSION_NOT_SET);
			break;
		case GIZ_SDK_CHMOD_DAEMON_REFUSED:
			info = context.getString(R.string.GIZ_SDK_CHMOD_DAEMON_REFUSED);
			break;
		case GIZ_SDK_EXEC_DAEMON_FAILED:
			info = context.getString(R.string.GIZ_SDK_EXEC_DAEMON_FAILED);
			break;
		case GIZ_SDK_EXEC_CATCH_EXCEPTION:
			info = context.getString(R.string.GIZ_SDK_EXEC_CATCH_EXCEPTION);
			break;
		case GIZ_SDK_APPID_IS_EMPTY:
			info = context.getString(R.string.GIZ_SDK_APPID_IS_EMPTY);
			break;
		case GIZ_SDK_UNSUPPORTED_API:
			info = context.getString(R.string.GIZ_SDK_UNSUPPORTED_API);
			break;
		case GIZ_SDK_REQUEST_TIMEOUT:
			info = context.getString(R.string.GIZ_SDK_REQUEST_TIMEOUT);
			break;
		case GIZ_SDK_DAEMON_VERSION_INVALID:
			info = context.getString(R.string.GIZ_SDK_DAEMON_VERSION_INVALID);
			break;
		case GIZ_SDK_PHONE_NOT_CONNECT_TO_SOFTAP_SSID:
			info = context.getString(R.string.GIZ_SDK_PHONE_NOT_CONNECT_TO_SOFTAP_SSID);
			break;
		case GIZ_SDK_DEVICE_CONFIG_SSID_NOT_MATCHED:
			info = context.getString(R.string.GIZ_SDK_DEVICE_CONFIG_SSID_NOT_MATCHED);
			break;
		case GIZ_SDK_NOT_IN_SOFTAPMODE:
			info = context.getString(R.string.GIZ_SDK_NOT_IN_SOFTAPMODE);
			break;
		case GIZ_SDK_RAW_DATA_TRANSMIT:
			info = context.getString(R.string.GIZ_SDK_RAW_DATA_TRANSMIT);
			break;
		case GIZ_SDK_PRODUCT_IS_DOWNLOADING:
			info = context.getString(R.string.GIZ_SDK_PRODUCT_IS_DOWNLOADING);
			break;
		case GIZ_SDK_START_SUCCESS:
			info = context.getString(R.string.GIZ_SDK_START_SUCCESS);
			break;
		// Codes with the GIZ_SITE_ prefix map the same way; the constant and resource names are
		// used exactly as spelled in the enum.
		case GIZ_SITE_PRODUCTKEY_INVALID:
			info = context.getString(R.string.GIZ_SITE_PRODUCTKEY_INVALID);
			break;
		case GIZ_SITE_DATAPOINTS_NOT_DEFINED:
			info = context.getString(R.string.GIZ_SITE_DATAPOINTS_NOT_DEFINED);
			break;
		case GIZ_SITE_DATAPOINTS_NOT_MALFORME:
			info = context.getString(R.string.GIZ_SITE_DATAPOINTS_NOT_MALFORME);
			break;
		// Codes with the GIZ_OPENAPI_ prefix; this is the largest group, and each keeps the
		// one-to-one constant-to-resource naming.
		case GIZ_OPENAPI_MAC_ALREADY_REGISTERED:
			info = context.getString(R.string.GIZ_OPENAPI_MAC_ALREADY_REGISTERED);
			break;
		case GIZ_OPENAPI_PRODUCT_KEY_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_PRODUCT_KEY_INVALID);
			break;
		case GIZ_OPENAPI_APPID_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_APPID_INVALID);
			break;
		case GIZ_OPENAPI_TOKEN_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_TOKEN_INVALID);
			break;
		case GIZ_OPENAPI_USER_NOT_EXIST:
			info = context.getString(R.string.GIZ_OPENAPI_USER_NOT_EXIST);
			break;
		case GIZ_OPENAPI_TOKEN_EXPIRED:
			info = context.getString(R.string.GIZ_OPENAPI_TOKEN_EXPIRED);
			break;
		case GIZ_OPENAPI_M2M_ID_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_M2M_ID_INVALID);
			break;
		case GIZ_OPENAPI_SERVER_ERROR:
			info = context.getString(R.string.GIZ_OPENAPI_SERVER_ERROR);
			break;
		case GIZ_OPENAPI_CODE_EXPIRED:
			info = context.getString(R.string.GIZ_OPENAPI_CODE_EXPIRED);
			break;
		case GIZ_OPENAPI_CODE_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_CODE_INVALID);
			break;
		case GIZ_OPENAPI_SANDBOX_SCALE_QUOTA_EXHAUSTED:
			info = context.getString(R.string.GIZ_OPENAPI_SANDBOX_SCALE_QUOTA_EXHAUSTED);
			break;
		case GIZ_OPENAPI_PRODUCTION_SCALE_QUOTA_EXHAUSTED:
			info = context.getString(R.string.GIZ_OPENAPI_PRODUCTION_SCALE_QUOTA_EXHAUSTED);
			break;
		case GIZ_OPENAPI_PRODUCT_HAS_NO_REQUEST_SCALE:
			info = context.getString(R.string.GIZ_OPENAPI_PRODUCT_HAS_NO_REQUEST_SCALE);
			break;
		case GIZ_OPENAPI_DEVICE_NOT_FOUND:
			info = context.getString(R.string.GIZ_OPENAPI_DEVICE_NOT_FOUND);
			break;
		case GIZ_OPENAPI_FORM_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_FORM_INVALID);
			break;
		case GIZ_OPENAPI_DID_PASSCODE_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_DID_PASSCODE_INVALID);
			break;
		case GIZ_OPENAPI_DEVICE_NOT_BOUND:
			info = context.getString(R.string.GIZ_OPENAPI_DEVICE_NOT_BOUND);
			break;
		case GIZ_OPENAPI_PHONE_UNAVALIABLE:
			info = context.getString(R.string.GIZ_OPENAPI_PHONE_UNAVALIABLE);
			break;
		case GIZ_OPENAPI_USERNAME_UNAVALIABLE:
			info = context.getString(R.string.GIZ_OPENAPI_USERNAME_UNAVALIABLE);
			break;
		case GIZ_OPENAPI_USERNAME_PASSWORD_ERROR:
			info = context.getString(R.string.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR);
			break;
		case GIZ_OPENAPI_SEND_COMMAND_FAILED:
			info = context.getString(R.string.GIZ_OPENAPI_SEND_COMMAND_FAILED);
			break;
		case GIZ_OPENAPI_EMAIL_UNAVALIABLE:
			info = context.getString(R.string.GIZ_OPENAPI_EMAIL_UNAVALIABLE);
			break;
		case GIZ_OPENAPI_DEVICE_DISABLED:
			info = context.getString(R.string.GIZ_OPENAPI_DEVICE_DISABLED);
			break;
		case GIZ_OPENAPI_FAILED_NOTIFY_M2M:
			info = context.getString(R.string.GIZ_OPENAPI_FAILED_NOTIFY_M2M);
			break;
		case GIZ_OPENAPI_ATTR_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_ATTR_INVALID);
			break;
		case GIZ_OPENAPI_USER_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_USER_INVALID);
			break;
		case GIZ_OPENAPI_FIRMWARE_NOT_FOUND:
			info = context.getString(R.string.GIZ_OPENAPI_FIRMWARE_NOT_FOUND);
			break;
		case GIZ_OPENAPI_JD_PRODUCT_NOT_FOUND:
			info = context.getString(R.string.GIZ_OPENAPI_JD_PRODUCT_NOT_FOUND);
			break;
		case GIZ_OPENAPI_DATAPOINT_DATA_NOT_FOUND:
			info = context.getString(R.string.GIZ_OPENAPI_DATAPOINT_DATA_NOT_FOUND);
			break;
		case GIZ_OPENAPI_SCHEDULER_NOT_FOUND:
			info = context.getString(R.string.GIZ_OPENAPI_SCHEDULER_NOT_FOUND);
			break;
		case GIZ_OPENAPI_QQ_OAUTH_KEY_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_QQ_OAUTH_KEY_INVALID);
			break;
		case GIZ_OPENAPI_OTA_SERVICE_OK_BUT_IN_IDLE:
			info = context.getString(R.string.GIZ_OPENAPI_OTA_SERVICE_OK_BUT_IN_IDLE);
			break;
		case GIZ_OPENAPI_BT_FIRMWARE_UNVERIFIED:
			info = context.getString(R.string.GIZ_OPENAPI_BT_FIRMWARE_UNVERIFIED);
			break;
		case GIZ_OPENAPI_BT_FIRMWARE_NOTHING_TO_UPGRADE:
			info = context.getString(R.string.GIZ_OPENAPI_BT_FIRMWARE_NOTHING_TO_UPGRADE);
			break;
		case GIZ_OPENAPI_SAVE_KAIROSDB_ERROR:
			info = context.getString(R.string.GIZ_OPENAPI_SAVE_KAIROSDB_ERROR);
			break;
		case GIZ_OPENAPI_EVENT_NOT_DEFINED:
			info = context.getString(R.string.GIZ_OPENAPI_EVENT_NOT_DEFINED);
			break;
		case GIZ_OPENAPI_SEND_SMS_FAILED:
			info = context.getString(R.string.GIZ_OPENAPI_SEND_SMS_FAILED);
			break;
		case GIZ_OPENAPI_NOT_ALLOWED_CALL_API:
			info = context.getString(R.string.GIZ_OPENAPI_NOT_ALLOWED_CALL_API);
			break;
		case GIZ_OPENAPI_BAD_QRCODE_CONTENT:
			info = context.getString(R.string.GIZ_OPENAPI_BAD_QRCODE_CONTENT);
			break;
		case GIZ_OPENAPI_REQUEST_THROTTLED:
			info = context.getString(R.string.GIZ_OPENAPI_REQUEST_THROTTLED);
			break;
		case GIZ_OPENAPI_DEVICE_OFFLINE:
			info = context.getString(R.string.GIZ_OPENAPI_DEVICE_OFFLINE);
			break;
		case GIZ_OPENAPI_TIMESTAMP_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_TIMESTAMP_INVALID);
			break;
		case GIZ_OPENAPI_SIGNATURE_INVALID:
			info = context.getString(R.string.GIZ_OPENAPI_SIGNATURE_INVALID);
			break;
		case GIZ_OPENAPI_DEPRECATED_API:
			info = context.getString(R.string.GIZ_OPENAPI_DEPRECATED_API);
			break;
		case GIZ_OPENAPI_RESERVED:
			info = context.getString(R.string.GIZ_OPENAPI_RESERVED);
			break;
		// Codes with the GIZ_PUSHAPI_ prefix close the explicit list.
		case GIZ_PUSHAPI_BODY_JSON_INVALID:
			info = context.getString(R.string.GIZ_PUSHAPI_BODY_JSON_INVALID);
			break;
		case GIZ_PUSHAPI_DATA_NOT_EXIST:
			info = context.getString(R.string.GIZ_PUSHAPI_DATA_NOT_EXIST);
			break;
		case GIZ_PUSHAPI_NO_CLIENT_CONFIG:
			info = context.getString(R.string.GIZ_PUSHAPI_NO_CLIENT_CONFIG);
			break;
		case GIZ_PUSHAPI_NO_SERVER_DATA:
			info = context.getString(R.string.GIZ_PUSHAPI_NO_SERVER_DATA);
			break;
		case GIZ_PUSHAPI_GIZWITS_APPID_EXIST:
			info = context.getString(R.string.GIZ_PUSHAPI_GIZWITS_APPID_EXIST);
			break;
		case GIZ_PUSHAPI_PARAM_ERROR:
			info = context.getString(R.string.GIZ_PUSHAPI_PARAM_ERROR);
			break;
		case GIZ_PUSHAPI_AUTH_KEY_INVALID:
			info = context.getString(R.string.GIZ_PUSHAPI_AUTH_KEY_INVALID);
			break;
		case GIZ_PUSHAPI_APPID_OR_TOKEN_ERROR:
			info = context.getString(R.string.GIZ_PUSHAPI_APPID_OR_TOKEN_ERROR);
			break;
		case GIZ_PUSHAPI_TYPE_PARAM_ERROR:
			info = context.getString(R.string.GIZ_PUSHAPI_TYPE_PARAM_ERROR);
			break;
		case GIZ_PUSHAPI_ID_PARAM_ERROR:
			info = context.getString(R.string.GIZ_PUSHAPI_ID_PARAM_ERROR);
			break;
		case GIZ_PUSHAPI_APPKEY_SECRETKEY_INVALID:
			info = context.getString(R.string.GIZ_PUSHAPI_APPKEY_SECRETKEY_INVALID);
			break;
		case GIZ_PUSHAPI_CHANNELID_ERROR_INVALID:
			info = context.getString(R.string.GIZ_PUSHAPI_CHANNELID_ERROR_INVALID);
			break;
		case GIZ_PUSHAPI_PUSH_ERROR:
			info = context.getString(R.string.GIZ_PUSHAPI_PUSH_ERROR);
			break;

		// Any constant without a case above, whatever it means, yields the unknown-error text
		// rather than an exception.
		default:
			info = context.getString(R.string.UNKNOWN_ERROR);
			break;
		}
		// The result is the string in the given context's current locale; a null context throws
		// before the switch, at the first getString call.
		return info;
	}

	/**
	 * Empty default; the did string arrives with the result code, so an override should read
	 * result before trusting did.
	 */
	protected void didBindDevice(GizWifiErrorCode result, String did) {
		

	}

	/**
	 * Empty default; unbind outcomes are dropped unless a subclass overrides this.
	 */
	protected void didUnbindDevice(GizWifiErrorCode result, String did) {
		

	}

	/**
	 * Empty default; a login screen overrides this, and the base class keeps no session state from
	 * uid or token.
	 */
	protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
		

	}

	/**
	 * Empty default for the channel-id binding result, which carries no other data.
	 */
	protected void didChannelIDBind(GizWifiErrorCode result) {
		

	}

	/**
	 * Empty default; the parameter is named mDevice here but holds the same object the listener
	 * received as device.
	 */
	protected void didSetDeviceOnboarding(GizWifiErrorCode result,
			GizWifiDevice mDevice) {
	

	}

	/**
	 * Empty default; the list is passed exactly as the SDK delivered it, so an override should
	 * check result before relying on its contents.
	 */
	protected void didDiscovered(GizWifiErrorCode result,
			List<GizWifiDevice> deviceList) {

	}

	/**
	 * @return the gizWifiSDKListener
	 */
	public GizWifiSDKListener getGizWifiSDKListener() {
		// Returns the same instance onResume sets on GizWifiSDK, so a caller can register or
		// compare this activity's listener without building a new one.
		return gizWifiSDKListener;
	}

	/**
	 * Empty default; only the result code is delivered for a password change.
	 */
	protected void didChangeUserPassword(GizWifiErrorCode result) {
		

	}

	/**
	 * Empty default; like didUserLogin, registration delivers uid and token that this class does
	 * not keep.
	 */
	protected void didRegisterUser(GizWifiErrorCode result, String uid,
			String token) {
		

	}

}
