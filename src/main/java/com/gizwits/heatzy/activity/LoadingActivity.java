/*
 * Startup screen. onCreate starts the Gizwits SDK with app and cloud-server info. When the SDK
 * reports that it started, the activity checks three permissions and requests any that are
 * missing. Once all are granted, it logs in with the email and password stored through SPUtil. A
 * successful login stores the uid and token and opens MainActivity; other results, or missing
 * stored credentials, open LoginActivity. A refused permission finishes the activity.
 */
package com.gizwits.heatzy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.base.DeviceBaseActivity;
import com.gizwits.heatzy.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LoadingActivity extends DeviceBaseActivity {

  private static final String TAG = "LoadingActivity";
  /**
   * Matched in onRequestPermissionsResult to recognise this activity's own permission request.
   */
  private static final int REQUEST_CODE_PERMISSIONS = 1;


  private String  email;
  private String  password;
  /**
   * Created in onCreate on the main thread; used only for the delayed login retry.
   */
  private Handler handler;
  /**
   * Written by didUserLogin and read by changeActivity to pick the next screen.
   */
  private GizWifiErrorCode errorCode;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new Handler();

    ConcurrentHashMap<String, String> cloudServiceInfo = new ConcurrentHashMap<>();
    // Server hosts passed to the SDK as its cloud service info.
    cloudServiceInfo.put("openAPIInfo", "euapi.gizwits.com");
    cloudServiceInfo.put("siteInfo", "eusite.gizwits.com");

    ConcurrentHashMap<String, String> appInfo = new ConcurrentHashMap<>();
    appInfo.put("appId", "YOUR_APP_ID");
    appInfo.put("appSecret", "YOUR_APP_SECRET");
    //初始化sdk
    GizWifiSDK.sharedInstance().startWithAppInfo(getApplicationContext(), appInfo, null, cloudServiceInfo, false);
  }

  /**
   * Every event is logged, but only a successful SDK start moves the flow on; all other events
   * stop here.
   */
  @Override protected void didNotifyEvent(GizEventType eventType, Object eventSource,
      GizWifiErrorCode eventID, String eventMessage) {
    Log.d(TAG, eventType.name() + " : " + eventID + " : " + eventMessage);
    // 初始化sdk成功回调
    if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS) {
      Log.d(TAG, "SDK_VERSION: " + GizWifiSDK.sharedInstance().getVersion());
      checkPermissions();
    }
  }

  private void checkPermissions() {
    // Only the permissions not yet granted are requested; if all three are already granted, login
    // starts at once.
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
    List<String> requestPermissions = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(this, permission)
          != PackageManager.PERMISSION_GRANTED) {
        requestPermissions.add(permission);
      }
    }
    if (!requestPermissions.isEmpty()) {
      // The answer arrives in onRequestPermissionsResult, which calls tryLogin only when
      // everything was granted.
      ActivityCompat.requestPermissions(this,
          requestPermissions.toArray(new String[requestPermissions.size()]),
          REQUEST_CODE_PERMISSIONS);
    } else {
      tryLogin();
    }
  }

  private void tryLogin() {
    // 保存在文件中的登录数据
    email = SPUtil.getString(getApplicationContext(), "email", "");
    password = SPUtil.getString(getApplicationContext(), "password", "");

    // Both values must be non-empty. A missing key reads as the default "", which sends the user
    // to LoginActivity.
    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
      // 已有登陆数据，调用sdk的登录接口进行登录鉴权
      GizWifiSDK.sharedInstance().userLogin(email, password);
    } else {
      // 跳转去, 引导界面
      startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
      // Finishing removes this screen from the back stack, so Back does not return to it.
      finish();
    }
  }

  @Override
  protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    Log.d(TAG, "didUserLogin errorCode = " + result.getResult());

    // When the client is not yet authenticated, the same stored credentials are retried after 1000
    // ms. Each such result schedules another attempt, and errorCode is left unchanged.
    if (result == GizWifiErrorCode.GIZ_SDK_CLIENT_NOT_AUTHEN) {
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          GizWifiSDK.sharedInstance().userLogin(email, password);
        }
      }, 1000);
      return;
    }

    // Stored so that changeActivity can choose between MainActivity and LoginActivity.
    errorCode = result;
    if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
      // 保存token和uid
      SPUtil.putString(getApplicationContext(), "uid", uid);
      SPUtil.putString(getApplicationContext(), "token", token);
    }

    // Runs for every result except the retry case, including failed logins.
    MobclickAgent.onProfileSignIn(email);

    changeActivity();
  }

  private void changeActivity() {
    // Any result other than GIZ_SDK_SUCCESS leads to the login screen.
    if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
      // 跳转去设备列表
      Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
      startActivity(intent);
      finish();
    } else {
      // 跳转去, 引导界面
      Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CODE_PERMISSIONS) {
      // An interrupted request gives no results: the app goes no further, as on a refusal.
      if (grantResults.length == 0) {
        finish();
        return;
      }
      // A single denied permission is enough to finish the activity without logging in.
      for (int grantResult : grantResults) {
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
          finish();
          return;
        }
      }
      // Reached only when every requested permission was granted.
      tryLogin();
    }
  }
}
