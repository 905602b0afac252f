/*
 * Screen that puts a new device onto the phone's current Wi-Fi network and then binds it to the
 * signed-in account. onResume gets location permission, shows the current SSID with any password
 * saved for it, and turns Wi-Fi on. The validate button calls connect, which locks the form, saves
 * the SSID and password, and starts AirLink onboarding through GizWifiSDK. Results arrive as
 * EventBus events: a successful onboarding leads to bindRemoteDevice, and a successful bind
 * subscribes the device, sets its custom info, shows a success dialog and finishes with RESULT_OK.
 * A failed onboarding or bind re-enables the form and shows the failure dialog, whose retry calls
 * connect again.
 */
package com.gizwits.heatzy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.event.BindDeviceEvent;
import com.gizwits.heatzy.bean.event.SetDeviceOnboardingEvent;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.ConnFailDialog;
import com.gizwits.heatzy.widget.ConnSucDialog;
import com.gizwits.heatzy.widget.ConnectingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AddProductActivity extends BaseActivity {


    /**
     * Views injected by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.tv_wifiaccount)
    TextView tv_wifiaccount;
    @BindView(R.id.et_wifimm)
    EditText et_wifimm;
    @BindView(R.id.bt_validate)
    Button btValider;
    @BindView(R.id.iv_eyes)
    ImageView ivEyes;
    @BindView(R.id.iv_closeaddproduct)
    ImageView iv_closeaddproduct;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * 连接中弹框
     */
    private ConnectingDialog connectingDialog;
    /**
     * Shown for 1.5 seconds after a successful bind, just before the screen closes.
     */
    private ConnSucDialog connSucDialog;
    /**
     * Shown when onboarding or binding fails; its retry listener, set in onCreate, runs connect
     * again with the current field values.
     */
    private ConnFailDialog connFailDialog;

    private WifiManager wifiManager;

    /**
     * Created in onCreate on the main thread, so UI changes posted from the event handlers and the
     * delayed finish run on the UI thread.
     */
    private Handler handler;


    /**
     * Stays null until showSSID runs. It is also the key suffix for the saved password, "wifi_psw"
     * followed by the SSID, so each network keeps its own password.
     */
    private String curentWifiSSID;// 当前连接的SSID
    /**
     * Recorded on onboarding success and used by bindDevice to find the newly bound device in the
     * SDK device list.
     */
    private String mac;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables can be used from resources on older Android versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        ButterKnife.bind(this);
        // Needed for the @Subscriber methods below to receive their tagged events; unregister in
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        handler = new Handler();
        connectingDialog = new ConnectingDialog(this);
        connSucDialog = new ConnSucDialog(this);
        connFailDialog = new ConnFailDialog(this);

        connFailDialog.setOnDialogClickListener(new ConnFailDialog.OnDialogClickListener() {
            @Override
            public void onRetry() {
                connect();
            }
        });
        initDescTv();

    }

    /**
     * Makes every match of the "what_is_it" string inside the "connectez" text clickable. The
     * resource string is compiled as a regular expression, so any regex metacharacters in a
     * translation are read as pattern syntax, not as literal text.
     */
    private void initDescTv() {
        String content = getString(R.string.connectez);
        SpannableString ss = new SpannableString(content);
        String regexStr = getString(R.string.what_is_it);
        Pattern p = Pattern.compile(regexStr);
        Matcher matcher = p.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new CustomSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvDesc.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so the
        // link would not react.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link span that opens BindingModeActivity when tapped. It is a static class that keeps only
     * the context it is given.
     */
    private static class CustomSpan extends ClickableSpan {

        private Context context;

        public CustomSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(@NonNull View widget) {
            context.startActivity(new Intent(context, BindingModeActivity.class));
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The super call applies the standard link styling, such as the underline; the colour
            // is then replaced with holo_blue_dark.
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        }

    }

    @OnClick({R.id.tv_problem, R.id.bt_validate, R.id.iv_eyes, R.id.iv_closeaddproduct})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_problem:
                startActivity(new Intent(this, ConnProblemActivity.class));
                break;
            case R.id.bt_validate:
                connect();
                break;
            case R.id.iv_closeaddproduct:
                finish();
                break;
            case R.id.iv_eyes:
                // The text is read before the input type changes so that the cursor can be put
                // back at the end afterwards.
                String s = et_wifimm.getText().toString();
                // Toggles the eye icon; selected means the password is shown as plain text,
                // unselected means it is masked.
                ivEyes.setSelected(!ivEyes.isSelected());
                if(ivEyes.isSelected()){
                    et_wifimm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_wifimm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_wifimm.setSelection(s.length());
                break;
        }
    }

    /**
     * 配网
     *
     */
    private void connect() {

        // The dialog, the form lock and the saved credentials apply only when an SSID is known.
        // The password is stored under a key that includes the SSID so that showSSID can prefill
        // it next time.
        final String psw = et_wifimm.getText().toString();
        if (!curentWifiSSID.isEmpty()) {
            connectingDialog.show();
            btValider.setEnabled(false);
            et_wifimm.setEnabled(false);
            iv_closeaddproduct.setEnabled(false);
            SPUtil.putString(this, "ssid", curentWifiSSID);
            SPUtil.putString(this, "wifi_psw" + curentWifiSSID, psw);
        }
        // Only the ESP module type is offered to the SDK, with AirLink mode and a 60-second
        // timeout. The outcome is handled by the set_device_onboarding subscriber below.
        List<GizWifiGAgentType> types = new ArrayList<>();
        types.add(GizWifiGAgentType.GizGAgentESP);
        GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(curentWifiSSID, psw, GizWifiConfigureMode.GizWifiAirLink, null, 60, types, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Permission is checked on every resume because location access is needed to read the SSID
        // on newer Android versions. If it is missing, the SSID is shown later, from
        // onRequestPermissionsResult, once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    ACCESS_FINE_LOCATION_REQUEST_CODE);
        } else {
            showSSID();
        }

        // The manager comes from the application context and is fetched again on each resume
        // before openWifi uses it.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        openWifi();

    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location request made
     * in onResume.
     */
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 1;

    private void showSSID() { // 获得并显示路由器SSID 获得并显示保存的密码
        // Reads the SSID of the network the phone is connected to and fills in the password saved
        // for it, if there is one.
        curentWifiSSID = Tools.getCurentWifiSSID(getApplicationContext());
        tv_wifiaccount.setText(curentWifiSSID);

        String psw = SPUtil.getString(this, "wifi_psw" + curentWifiSSID, "");
        if (!TextUtils.isEmpty(psw)) {
            et_wifimm.setText(psw);
            // Puts the cursor after the prefilled password instead of at the start.
            et_wifimm.setSelection(et_wifimm.getText().toString().length());
        }
    }

    /**
     * 打开wifi功能
     */
    private void openWifi() {
        // Turns Wi-Fi on only when it is off, so calling this on every resume has no effect once
        // Wi-Fi is enabled.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    @Subscriber(tag = "set_device_onboarding")
    void setDeviceOnboarding(SetDeviceOnboardingEvent event) {

        // CONFIG_IS_RUNNING means an onboarding attempt is already in progress; it is ignored so
        // the connecting dialog stays up and the form stays locked.
        if (GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING == event.getResult()) {
            return;
        }

        if (event.getResult() == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

            // Saved so bindDevice can pick out this device once binding completes.
            mac = event.getDevice().getMacAddress();
            // Looks up the secret paired with the device's product key; a product key that is not
            // listed leaves the secret as an empty string, which is still passed on.
            String productSecret = "";
            switch (event.getDevice().getProductKey()) {
                case "YOUR_PRODUCT_KEY_1":
                    productSecret = "YOUR_PRODUCT_SECRET_1";
                    break;
                case "YOUR_PRODUCT_KEY_2":
                    productSecret = "YOUR_PRODUCT_SECRET_2";
                    break;
                case "YOUR_PRODUCT_KEY_3":
                    productSecret = "YOUR_PRODUCT_SECRET_3";
                    break;
                case "YOUR_PRODUCT_KEY_4":
                    productSecret = "YOUR_PRODUCT_SECRET_4";
                    break;
                case "YOUR_PRODUCT_KEY_5":
                    productSecret = "YOUR_PRODUCT_SECRET_5";
                    break;
                case "YOUR_PRODUCT_KEY_6":
                    productSecret = "YOUR_PRODUCT_SECRET_6";
                    break;
                case "YOUR_PRODUCT_KEY_7":
                    productSecret = "YOUR_PRODUCT_SECRET_7";
                    break;
                case "YOUR_PRODUCT_KEY_8":
                    productSecret = "YOUR_PRODUCT_SECRET_8";
                    break;
                case "YOUR_PRODUCT_KEY_9":
                    productSecret = "YOUR_PRODUCT_SECRET_9";
                    break;
                case "YOUR_PRODUCT_KEY_10":
                    productSecret = "YOUR_PRODUCT_SECRET_10";
                    break;
                case "YOUR_PRODUCT_KEY_11":
                    productSecret = "YOUR_PRODUCT_SECRET_11";
                    break;
                case "YOUR_PRODUCT_KEY_12":
                    productSecret = "YOUR_PRODUCT_SECRET_12";
                    break;
                case "YOUR_PRODUCT_KEY_13":
                    productSecret = "YOUR_PRODUCT_SECRET_13";
                    break;
                case "YOUR_PRODUCT_KEY_14":
                    productSecret = "YOUR_PRODUCT_SECRET_14";
                    break;
            }
            // Binds using the uid and token stored in preferences, each defaulting to an empty
            // string if absent. The result comes back through the bind_device subscriber.
            GizWifiSDK.sharedInstance().bindRemoteDevice(SPUtil.getString(this, "uid", ""), SPUtil.getString(this, "token", ""), mac, event.getDevice().getProductKey(), productSecret);

        } else {
            // The dialog is dismissed right away, while re-enabling the form and showing the
            // failure dialog are posted to the main-thread queue.
            connectingDialog.dismiss();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    et_wifimm.setEnabled(true);
                    btValider.setEnabled(true);
                    iv_closeaddproduct.setEnabled(true);
                    connFailDialog.show();
                }
            });
        }
    }

    @Subscriber(tag = "onboarding_wifi_is_5g")
    void onBoardingWifiIs5G(Object object) {

    }

    @Subscriber(tag = "bind_device")
    void bindDevice(BindDeviceEvent event) {
        // Dismissed first so the connecting dialog closes whether the bind succeeded or failed.
        connectingDialog.dismiss();
        if (event.getResult() == GizWifiErrorCode.GIZ_SDK_SUCCESS) {


            // Looks for the device whose MAC matches the one saved at onboarding; if none matches,
            // no dialog is shown and the activity stays open.
            List<GizWifiDevice> list = GizWifiSDK.sharedInstance().getDeviceList();
            for (GizWifiDevice device : list) {
                if (device.getMacAddress().equals(mac)) {
                    // Same product-key-to-secret lookup as in setDeviceOnboarding; an unlisted key
                    // leaves the secret empty.
                    String productSecret = "";
                    switch (device.getProductKey()) {
                        case "YOUR_PRODUCT_KEY_1":
                            productSecret = "YOUR_PRODUCT_SECRET_1";
                            break;
                        case "YOUR_PRODUCT_KEY_2":
                            productSecret = "YOUR_PRODUCT_SECRET_2";
                            break;
                        case "YOUR_PRODUCT_KEY_3":
                            productSecret = "YOUR_PRODUCT_SECRET_3";
                            break;
                        case "YOUR_PRODUCT_KEY_4":
                            productSecret = "YOUR_PRODUCT_SECRET_4";
                            break;
                        case "YOUR_PRODUCT_KEY_5":
                            productSecret = "YOUR_PRODUCT_SECRET_5";
                            break;
                        case "YOUR_PRODUCT_KEY_6":
                            productSecret = "YOUR_PRODUCT_SECRET_6";
                            break;
                        case "YOUR_PRODUCT_KEY_7":
                            productSecret = "YOUR_PRODUCT_SECRET_7";
                            break;
                        case "YOUR_PRODUCT_KEY_8":
                            productSecret = "YOUR_PRODUCT_SECRET_8";
                            break;
                        case "YOUR_PRODUCT_KEY_9":
                            productSecret = "YOUR_PRODUCT_SECRET_9";
                            break;
                        case "YOUR_PRODUCT_KEY_10":
                            productSecret = "YOUR_PRODUCT_SECRET_10";
                            break;
                        case "YOUR_PRODUCT_KEY_11":
                            productSecret = "YOUR_PRODUCT_SECRET_11";
                            break;
                        case "YOUR_PRODUCT_KEY_12":
                            productSecret = "YOUR_PRODUCT_SECRET_12";
                            break;
                        case "YOUR_PRODUCT_KEY_13":
                            productSecret = "YOUR_PRODUCT_SECRET_13";
                            break;
                        case "YOUR_PRODUCT_KEY_14":
                            productSecret = "YOUR_PRODUCT_SECRET_14";
                            break;
                    }
                    device.setSubscribe(productSecret, true);
                    // The pre-increment updates the shared static counter before it is used, so
                    // each bound device gets the next value. For example, if MAX_RANGE is 3, the
                    // remark is built with 4 and the counter stays at 4.
                    device.setCustomInfo(ChildDevice.makeRemark(++Constants.MAX_RANGE, 0, "", 0), null);
                    connSucDialog.show();
                    // The 1.5-second delay keeps the success dialog visible, then reports
                    // RESULT_OK to the caller and closes the screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connSucDialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, 1500L);
                    // Stops at the first matching MAC, so each bind success is handled for only
                    // one device.
                    break;
                }
            }

        } else {
            // On failure the form is unlocked and the retry dialog is shown, so the user can edit
            // the password and try again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    et_wifimm.setEnabled(true);
                    btValider.setEnabled(true);
                    iv_closeaddproduct.setEnabled(true);
                    connFailDialog.show();
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSSID();
            } else {
                finish();
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no tagged events reach this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
