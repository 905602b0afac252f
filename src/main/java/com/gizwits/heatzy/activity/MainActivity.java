/*
 * Hosts the app's main screen, which is a sliding side menu over one container whose seven content
 * fragments are swapped in place, and it receives the GizWifiSDK callbacks for the whole screen.
 * Device callbacks are either grouped into DataContainer or re-posted on the EventBus under fixed
 * tags, so screens can react without their own SDK listener. The household alias shown in the menu
 * is read from preferences, refreshed from the user account and edited by double-tapping it. Bug
 * reports zip the SDK log folder on a worker thread and hand the archive to a mail app. The
 * Handler created in onCreate carries every UI update back to the main thread.
 */
package com.gizwits.heatzy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.DeviceBaseActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.event.BindDeviceEvent;
import com.gizwits.heatzy.bean.event.DiscoveredEvent;
import com.gizwits.heatzy.bean.event.ReceiveDataEvent;
import com.gizwits.heatzy.bean.event.SetDeviceOnboardingEvent;
import com.gizwits.heatzy.bean.event.UpdateNetStatusEvent;
import com.gizwits.heatzy.fragment.AccountResetFragment;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.fragment.DevicesFragment;
import com.gizwits.heatzy.fragment.FaqFragment;
import com.gizwits.heatzy.fragment.HeatzyFragment;
import com.gizwits.heatzy.fragment.ProgTutorielFragment;
import com.gizwits.heatzy.fragment.TutorielFragment;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.utils.ZipUtils;
import com.gizwits.heatzy.widget.SlidingView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;

public class MainActivity extends DeviceBaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Created in onCreate on the main thread, so everything posted to it runs on the UI thread;
     * showLoading, hideLoading and the bug-report worker rely on this.
     */
    private Handler handler;
    private Dialog loadingDialog;
    public static final String ACTION_LOGOUT = "com.gizwits.heatzy.activity.MainActivity_logout";
    @BindView(R.id.ll_contact)
    LinearLayout llContact;
    @BindView(R.id.ll_tutoriel_content)
    LinearLayout llTutoContent;
    @BindView(R.id.tv_nowaccount)
    TextView tvNowAccount;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.sliding_view)
    SlidingView slidingView;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    private FragmentManager fragmentManager;

    /**
     * Slot i holds the fragment added under TAGS[i]. doClick, switchTo and the restore path in
     * onCreate all address screens by these indices: 0 is the device list, 1 the account screen
     * and 6 the demo.
     */
    private Fragment[] fragments = new Fragment[7];
    private String[] TAGS = new String[]{"home", "account", "tuto-heatzy", "tuto", "tuto-prog", "qa", "demo"};
    /**
     * Index of the visible fragment. switchTo hides this one before it shows a new one, and
     * onSaveInstanceState keeps it across recreation.
     */
    private int curIndex = 0;
    /**
     * Set by the first back press and cleared by a timer 2000 ms later. A second press while it is
     * set closes the activity.
     */
    private boolean isExit;
    private static final String INDEX = "INDEX";
    /**
     * Alias typed in the edit dialog and not yet confirmed. didChangeUserInfo reads it when the
     * account update returns, so it must be set before changeUserInfo is called.
     */
    private String newAlias;
    /**
     * Request code that onActivityResult checks for to apply a returned user name.
     */
    private final int REQUEST_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        handler = new Handler();
        loadingDialog = Tools.createLoadingDialog(this);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The menu stops short of the right edge by a third of the screen width. On a
        // 1080-pixel-wide display it leaves 360 pixels uncovered.
        slidingView.setMenuRightPadding(displayMetrics.widthPixels / 3);
        slidingView.setOnSlidingChanged(new SlidingView.OnSlidingChanged() {
            @Override
            public void onChanged(boolean isOpen) {
                if (isOpen) {
                    // The mask catches taps outside the open menu, and tapping it closes the menu
                    // through doClick.
                    mask.setVisibility(View.VISIBLE);
                } else {
                    mask.setVisibility(View.GONE);
                    // Closing the menu also collapses the tutorial submenu, so it starts folded
                    // the next time the menu opens.
                    if (llTutoContent.getVisibility() == View.VISIBLE) {
                        llTutoContent.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScaleChange(float scale) {
                // The menu icon turns with the slide: a scale of 1 gives 0 degrees and a scale of
                // 0 gives 90 degrees.
                ivMenu.setRotation((1 - scale) * 90);
            }
        });
        // Shows the alias stored on the last run, or the default string on first launch.
        // didGetUserInfo replaces it when the account data arrives.
        alias = SPUtil.getString(this, "alias", getString(R.string.default_alias));
        newAlias = alias;
        // The label shows at most 12 characters. A 15-character alias shows only its first 12,
        // while the alias field keeps the full text.
        if (alias.length() > 12) {
            tvNowAccount.setText(alias.substring(0, 12));
        } else {
            tvNowAccount.setText(alias);
        }
        setDoubleClick();

        try {
            tvVersionName.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The token may be null if none was stored. The answer arrives asynchronously in
        // didGetUserInfo.
        String token = SPUtil.getString(this, "token", null);
        GizWifiSDK.sharedInstance().getUserInfo(token);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGOUT);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(logoutReceiver, intentFilter);


        fragmentManager = getSupportFragmentManager();
        // On a fresh start only the home fragment is added. switchTo adds the others the first
        // time each is shown.
        if (savedInstanceState == null) {
            fragments[0] = DevicesFragment.newInstance();
            fragments[1] = AccountResetFragment.newInstance();
            fragments[2] = HeatzyFragment.newInstance();
            fragments[3] = TutorielFragment.newInstance();
            fragments[4] = ProgTutorielFragment.newInstance();
            fragments[5] = FaqFragment.newInstance();
            fragments[6] = DemoFragment.newInstance();

            fragmentManager.beginTransaction()
                    .add(R.id.fl_container, fragments[0], TAGS[0])
                    .commit();
            curIndex = 0;


        } else {
            // After recreation the fragment manager has re-attached every fragment that had been
            // added, so each slot takes the existing instance by tag. Only screens never opened
            // get a new instance, which isAdded then reports as not added.
            curIndex = savedInstanceState.getInt(INDEX);
            fragments[0] = fragmentManager.findFragmentByTag(TAGS[0]);
            if (fragments[0] == null) {
                fragments[0] = DevicesFragment.newInstance();
            }
            fragments[1] = fragmentManager.findFragmentByTag(TAGS[1]);
            if (fragments[1] == null) {
                fragments[1] = AccountResetFragment.newInstance();
            }
            fragments[2] = fragmentManager.findFragmentByTag(TAGS[2]);
            if (fragments[2] == null) {
                fragments[2] = HeatzyFragment.newInstance();
            }
            fragments[3] = fragmentManager.findFragmentByTag(TAGS[3]);
            if (fragments[3] == null) {
                fragments[3] = TutorielFragment.newInstance();
            }
            fragments[4] = fragmentManager.findFragmentByTag(TAGS[4]);
            if (fragments[4] == null) {
                fragments[4] = ProgTutorielFragment.newInstance();
            }
            fragments[5] = fragmentManager.findFragmentByTag(TAGS[5]);
            if (fragments[5] == null) {
                fragments[5] = FaqFragment.newInstance();
            }
            fragments[6] = fragmentManager.findFragmentByTag(TAGS[6]);
            if (fragments[6] == null) {
                fragments[6] = DemoFragment.newInstance();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is needed to avoid leaking the activity through the receiver registration.
        unregisterReceiver(logoutReceiver);
    }

    private String alias;

    private GestureDetector gestureDetector;

    /**
     * Any broadcast carrying ACTION_LOGOUT closes this screen.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void setDoubleClick() {
        // A double tap on the alias opens an edit dialog. The change is sent to the account
        // service, and the label is updated only when the answer comes back.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                final EditText etAlias = new EditText(MainActivity.this);
                etAlias.setBackgroundColor(Color.TRANSPARENT);
                etAlias.setHint("Alias");
                etAlias.setText(alias);
                // Matches the 12-character limit the label uses, so a newly typed alias always
                // fits.
                etAlias.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                etAlias.setSingleLine();
                etAlias.setPadding(20, 0, 20, 0);
                new android.app.AlertDialog.Builder(MainActivity.this)
                        .setTitle("Nom du foyer")
                        .setView(etAlias)
                        .setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty entry or an unchanged alias closes the dialog without
                                // contacting the service.
                                if (TextUtils.isEmpty(etAlias.getText().toString())) {
                                    return;
                                }

                                newAlias = etAlias.getText().toString();

                                if (newAlias.equals(alias)) {
                                    return;
                                }

                                // Both passwords are null and the user info carries only the new
                                // name, so the call sends only a name change.
                                String oldPwd = null;
                                String newPwd = null;
                                GizUserInfo gizUserInfo = new GizUserInfo();
                                gizUserInfo.setName(newAlias);
                                // The local alias is not changed here. The outcome comes back
                                // through didChangeUserInfo, which shows and stores newAlias.
                                GizWifiSDK.sharedInstance().changeUserInfo(SPUtil.getString(getApplicationContext(), "token", null), oldPwd, newPwd, GizUserAccountType.GizUserNormal, gizUserInfo);
                                showLoading();
                            }
                        })
                        .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return super.onDoubleTap(e);
            }
        });

        // Returning true consumes every touch on the label, so the gesture detector sees each down
        // and up event it needs to recognise a double tap.
        tvNowAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @OnClick({
            R.id.tv_home,
            R.id.tv_account,
            R.id.tv_tuto,
            R.id.tv_demo,
            R.id.ll_tuto_heatzy,
            R.id.ll_tuto_app,
            R.id.ll_faq,
            R.id.ll_assistance,
            R.id.tv_contact,
            R.id.ll_contact_direct,
            R.id.mask,
            R.id.iv_menu,
            R.id.tv_upload_bug

    })
    void doClick(View view) {
        // Items that switch screens close the menu first. tv_tuto and tv_contact only fold or
        // unfold their submenus and leave the menu open.
        switch (view.getId()) {
            case R.id.mask:
                slidingView.close();
                break;
            case R.id.tv_home:
                slidingView.close();
                switchTo(0);
                break;
            case R.id.tv_account:
                slidingView.close();
                switchTo(1);
                break;
            case R.id.tv_demo:
                slidingView.close();
                switchTo(6);
                break;
            case R.id.ll_tuto_heatzy:
                slidingView.close();
                switchTo(2);
                break;
            case R.id.ll_tuto_app:
                slidingView.close();
                switchTo(3);
                break;
            case R.id.ll_faq:
                slidingView.close();
                switchTo(5);
                break;
            case R.id.tv_tuto:
                if (llTutoContent.getVisibility() == View.VISIBLE) {
                    llTutoContent.setVisibility(View.GONE);
                } else llTutoContent.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_assistance:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://vendor.example/assistance-technique");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.tv_contact:
                if (llContact.getVisibility() == View.VISIBLE) {
                    llContact.setVisibility(View.GONE);
                } else {
                    llContact.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_contact_direct:
                // toggle is used here because the item can only be tapped while the menu is open,
                // so it closes the menu before the mail chooser opens.
                slidingView.toggle();
                String[] addresses = {"support@vendor.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
                startActivity(Intent.createChooser(emailIntent, "Please select a mail application"));
                break;
            case R.id.tv_upload_bug:
                slidingView.toggle();

                showLoading();
                // Zipping runs off the main thread. Results come back through handler, which was
                // created on the main thread in onCreate. Both exits hide the loading dialog. When
                // zipLogFiles returns null, it has already queued its own toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File file = zipLogFiles();
                        if (file == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                            return;
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String[] addresses = {"support@vendor.example"};
                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
                                emailIntent.putExtra(Intent.EXTRA_TEXT, getBugUploadBody());
                                // FileProvider needs this authority to match a provider declared
                                // for the app, with a path that covers the cache directory where
                                // zipLogFiles writes the archive.
                                Uri fileUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file);
                                emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                startActivity(Intent.createChooser(emailIntent, "Please select a mail application"));
                                hideLoading();
                            }
                        });
                    }
                }).start();


                break;
            case R.id.iv_menu:
                slidingView.toggle();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first. Only with the menu closed does it count toward the
        // double-press exit.
        if (slidingView.isOpen()) {
            slidingView.close();
        } else {
            exitBy2Click();
        }
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Tools.showToast(this, "Appuyez une nouvelle fois pour quitter l'application");
            // Each first press starts a new Timer. If the second press comes after 2000 ms, the
            // flag has already been cleared and the warning shows again.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            finish();
        }
    }

    /**
     * 处理修改用户信息后返回的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code REQUEST_ACCOUNT and non-null data changes the
        // alias. An empty name falls back to the fixed default name.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ACCOUNT:
                    if (data != null) {
                        String userInfo = data.getStringExtra("userInfo");
                        if (!TextUtils.isEmpty(userInfo)) {
                            alias = userInfo;
                            if (alias.length() <= 12) {
                                tvNowAccount.setText(alias);
                            } else {
                                tvNowAccount.setText(alias.substring(0, 12));
                            }
                        } else {
                            alias = "Ma Maison";
                            tvNowAccount.setText("Ma Maison");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
        // A failed request or an empty name leaves the current alias and label unchanged.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            return;
        }
        if (TextUtils.isEmpty(userInfo.getName())) {
            return;
        }
        // Applies the same 12-character display limit as onCreate. Unlike onActivityResult, this
        // path also writes the full name to the preference read at the next start.
        alias = userInfo.getName();
        if (alias.length() > 12) {
            tvNowAccount.setText(alias.substring(0, 12));
        } else {
            tvNowAccount.setText(alias);
        }

        SPUtil.putString(this, "alias", userInfo.getName());
    }


    @Override
    protected void didChangeUserInfo(GizWifiErrorCode result) {
        // The loading dialog hides on both success and failure. The confirmed alias then goes
        // through didGetUserInfo, which on failure returns early and keeps the previous alias.
        hideLoading();
        GizUserInfo gizUserInfo = new GizUserInfo();
        gizUserInfo.setName(newAlias);
        didGetUserInfo(result, gizUserInfo);
    }

    @Override
    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Only a successful discovery rebuilds the groups in DataContainer, attaching the
            // device listener inherited from the base activity.
            DataContainer.getInstance().makeGroup(deviceList, gizWifiDeviceListener);
        }

        // The event is posted even when discovery failed, so subscribers to discovered receive the
        // error code and the list as given.
        EventBus.getDefault().post(new DiscoveredEvent(result, deviceList), "discovered");
    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // The SDK callbacks below forward their arguments unchanged, each under its own EventBus
        // tag.
        EventBus.getDefault().post(new ReceiveDataEvent(result, device, dataMap, sn), "receive_data");
    }

    @Override
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        EventBus.getDefault().post(new UpdateNetStatusEvent(device, netStatus), "update_net_status");
    }

    @Override
    protected void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
        EventBus.getDefault().post(new SetDeviceOnboardingEvent(result, device), "set_device_onboarding");
    }

    @Override
    protected void didBindDevice(GizWifiErrorCode result, String did) {
        EventBus.getDefault().post(new BindDeviceEvent(result, did), "bind_device");
    }

    @Override
    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
        // Only the 5 GHz onboarding error is forwarded, with an empty object as payload. Every
        // other notification is dropped.
        if (eventID == GizWifiErrorCode.GIZ_SDK_ONBOARDING_WIFI_IS_5G) {
            EventBus.getDefault().post(new Object(), "onboarding_wifi_is_5g");
        }
    }

    /**
     * Posting to the main-thread handler makes this callable from any thread. Calls from one
     * thread keep their order, so a show posted before a hide runs first.
     */
    private void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    private void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses only a dialog that is showing, so calling hideLoading more often than
                // showLoading does no harm.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The index is saved before super so it is in the bundle that onCreate reads back.
        outState.putInt(INDEX, curIndex);
        super.onSaveInstanceState(outState);
    }

    public void switchTo(int index) {
        // Choosing the visible screen again does nothing. Any other index must be 0 to 6.
        if (curIndex == index) {
            return;
        }

        // commitAllowingStateLoss lets a menu click commit even after the state has been saved, at
        // the cost of losing that switch if the activity is then recreated.
        if (fragments[index].isAdded()) {
            fragmentManager.beginTransaction()
                    .hide(fragments[curIndex])
                    .show(fragments[index])
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .hide(fragments[curIndex])
                    .add(R.id.fl_container, fragments[index], TAGS[index])
                    .commitAllowingStateLoss();
        }

        curIndex = index;

        // The device and account screens use the dark menu icon. The demo uses the light icon
        // until the is_demo_first preference is set to false, and every other screen uses the
        // light icon.
        if (index == 0 || index == 1) {
            setMenuTintDark();
        } else if (index == 6) {
            if (SPUtil.getBoolean(this, "is_demo_first", true)) {
                setMenuTintLight();
            } else {
                setMenuTintDark();
            }
        } else {
            setMenuTintLight();
        }
    }

    public void setMenuTintDark() {
        // The drawable is wrapped so the tint applies to this copy, and the current icon is
        // replaced on each call.
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.mipmap.menu_btn));
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.dark_menu));
        ivMenu.setImageDrawable(wrappedDrawable);
    }

    public void setMenuTintLight() {
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.mipmap.menu_btn));
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.white));
        ivMenu.setImageDrawable(wrappedDrawable);
    }

    /**
     * Builds the mail text from the stored email, the board and model, the SDK level and the MAC
     * address of each non-virtual device. Values are appended without quotes.
     */
    private String getBugUploadBody() {
        StringBuilder body = new StringBuilder();

        body.append("user_data:{\n");
        //用户名
        body.append("\"username\": ");
        body.append(SPUtil.getString(this, "email", ""));
        body.append(",\n");

        //手机型号
        body.append("\"phone_model\": ");
        body.append(android.os.Build.BOARD);
        body.append(" ");
        body.append(android.os.Build.MODEL);
        body.append(",\n");

        //操作系统版本
        body.append("\"OS_version\": ");
        body.append(android.os.Build.VERSION.SDK);
        body.append(",\n");

        //设备列表
        body.append("\"devices\": [");
        // With two real devices AA and BB the list reads "[AA,BB," and the trailing comma is then
        // cut. With none it stays "[" and the check below leaves it as it is.
        for (ChildDevice device : DataContainer.getInstance().DEVICE_LIST) {
            if (device.isVirtual) {
                continue;
            }
            body.append(device.device.getMacAddress());
            body.append(",");
        }
        // drop the trailing separator only when at least one device was listed
        if (body.charAt(body.length() - 1) == ',') {
            body.deleteCharAt(body.length() - 1);
        }
        // Closes both the device list and the user_data object.
        body.append("]\n}");

        return body.toString();
    }

    private File zipLogFiles() {
        // Reads the SDK log folder for this app on external storage. This runs on the worker
        // thread, so the toasts below go through the handler.
        File sdLogFile = new File(Environment.getExternalStorageDirectory() + "/GizWifiSDK/com.gizwits.heatzy/");
        if (!sdLogFile.exists()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Tools.showToast(MainActivity.this, "no logs found");
                }
            });
            return null;
        }

        // A timestamp goes into the name so each report gets its own archive in the app's cache
        // directory.
        String zipFilePath = getCacheDir() + "/heatzy_log_" + Tools.getDateTime() + ".zip";
        Log.d(TAG, "zipFilePath: " + zipFilePath);

        // The call's result is not checked here. The existence test below is the only sign of
        // whether the archive was written.
        ZipUtils.ZipFolder(sdLogFile.getAbsolutePath(), zipFilePath);

        File file = new File(zipFilePath);
        // If the archive is missing the caller gets null and only hides the loading dialog,
        // because the toast is already queued.
        if (!file.exists()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Tools.showToast(MainActivity.this, "zip failed");
                }
            });
            return null;
        }
        return file;

    }
}
