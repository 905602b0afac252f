/*
 * Login screen with three collapsible sections: login, signup and tutorial. Opening one section
 * closes the others. Login and registration requests go to the Gizwits SDK, and the results come
 * back through didUserLogin and didRegisterUser. While a request is pending, showWaiting disables
 * the inputs and hideWaiting re-enables them. Success saves the email, password, uid and token
 * through SPUtil and opens MainActivity; failure shows a dialog. The "boo" preference, where true
 * means remember is off, decides whether the saved email and password prefill the login fields.
 */
package com.gizwits.heatzy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.DeviceBaseActivity;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class LoginActivity extends DeviceBaseActivity {

    @BindView(R.id.linear_login)
    LinearLayout mloginLayout;
    @BindView(R.id.linear_tutoriel)
    LinearLayout ll_tuto;
    @BindView(R.id.linear_signup)
    LinearLayout msignupLayout;
    @BindView(R.id.linear_login_content)
    LinearLayout mloginContent;
    @BindView(R.id.linear_signup_content)
    LinearLayout msignupContent;
    @BindView(R.id.linear_tutoriel_content)
    LinearLayout mTutorielLayout;
    @BindView(R.id.iv_tuto)
    ImageView mivTuto;
    @BindView(R.id.iv_signup)
    ImageView mivSignup;
    @BindView(R.id.iv_login)
    ImageView mivLogin;
    @BindView(R.id.iv_demo)
    ImageView iv_demo;
    @BindView(R.id.et_email)
    EditText     et_email; // 注册
    @BindView(R.id.et_password1)
    EditText     et_password1; // 注册
    @BindView(R.id.et_password2)
    EditText     et_password2; // 确认密码
    @BindView(R.id.et_email2)
    EditText     et_email2; // 登录
    @BindView(R.id.et_password)
    EditText     et_password; // 登录
    @BindView(R.id.tv_forgot)
    TextView     mtvForgot;
    @BindView(R.id.tv_login)
    TextView     mtvLogin;
    @BindView(R.id.bt_validate)
    Button       bt_validate;
    @BindView(R.id.rlWaitting)
    RelativeLayout rlwaitting;
    @BindView(R.id.toggle)
    ImageView    mToggle;

    /**
     * Expanding a section sets the other two flags to false, and collapsing clears only its own,
     * so at most one flag is true at a time.
     */
    private boolean isLoginExpanded = false; // is*Expanded 状态 为flase 代表折叠。true 表示展开
    private boolean isSignupExpanded = false;
    private boolean isTutorielExpanded = false;

    /**
     * Always the negation of the stored "boo" flag; onCreate and the toggle keep the two in step.
     */
    private boolean isRememberOn = true;

    /**
     * Created during field initialisation on the main thread, so runnables posted to it run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        boolean is_en = false;
        // From API 24 the first of the configured locales is used; older versions use the single
        // legacy locale field.
        Locale langue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
        // Any English variant, such as "en", selects the English toggle image; for example "fr"
        // gets the default one.
        if (langue.getLanguage().startsWith("en")) {
            is_en = true;
        }
        if (is_en){
            mToggle.setImageResource(R.drawable.sel_toggle_en);
        }else {
            mToggle.setImageResource(R.drawable.sel_toggle);
        }

        // Defaults to false, so on a fresh install remember is on and the fields are prefilled.
        boolean isRememberOff = SPUtil.getBoolean(getApplicationContext(), "boo", false);
        isRememberOn = !isRememberOff;
        if (!isRememberOff) {
            // A missing key yields null, which setText shows as an empty field.
            et_email2.setText(SPUtil.getString(getApplicationContext(), "email", null));
            et_password.setText(SPUtil.getString(getApplicationContext(), "password", null));
            mToggle.setSelected(true);
        }else {
            et_email2.setText(null);
            et_password.setText(null);
            mToggle.setSelected(false);
        }
    }

    /**
     * One handler serves all twelve clickable views and dispatches on the view id.
     */
    @OnClick({R.id.linear_login, R.id.llApps, R.id.llHeatzy, R.id.ll_faq, R.id.linear_signup, R.id.linear_tutoriel, R.id.tv_login, R.id.iv_demo,
            R.id.imgClose, R.id.tv_forgot, R.id.bt_validate, R.id.toggle})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.linear_login:
                // Expanding login collapses signup and tutorial and resets their icons to plus.
                if (!isLoginExpanded) {
                    mloginContent.setVisibility(View.VISIBLE);
                    mivLogin.setBackgroundResource(R.mipmap.minus_icon);
                    isLoginExpanded = true;
                    isSignupExpanded = false;
                    isTutorielExpanded = false;
                    mivSignup.setBackgroundResource(R.mipmap.plus_icon);
                    mivTuto.setBackgroundResource(R.mipmap.plus_icon);
                    msignupContent.setVisibility(View.GONE);
                    mTutorielLayout.setVisibility(View.GONE);

                } else {
                    mloginContent.setVisibility(View.GONE);
                    mivLogin.setBackgroundResource(R.mipmap.plus_icon);
                    isLoginExpanded = false;
                }
                break;

            case R.id.linear_signup:
                // Same accordion rule as login: opening signup hides the other two sections.
                if (!isSignupExpanded) {
                    msignupContent.setVisibility(View.VISIBLE);
                    mivSignup.setBackgroundResource(R.mipmap.minus_icon);
                    isSignupExpanded = true;
                    isLoginExpanded = false;
                    isTutorielExpanded = false;
                    mivLogin.setBackgroundResource(R.mipmap.plus_icon);
                    mivTuto.setBackgroundResource(R.mipmap.plus_icon);
                    mloginContent.setVisibility(View.GONE);
                    mTutorielLayout.setVisibility(View.GONE);
                } else {
                    msignupContent.setVisibility(View.GONE);
                    mivSignup.setBackgroundResource(R.mipmap.plus_icon);
                    isSignupExpanded = false;
                }
                break;

            case R.id.linear_tutoriel:
                // Expanding the tutorial hides the login and signup content and clears their
                // flags.
                if (!isTutorielExpanded) {
                    isTutorielExpanded = true;
                    mTutorielLayout.setVisibility(View.VISIBLE);
                    mivTuto.setBackgroundResource(R.mipmap.minus_icon);
                    isLoginExpanded = false;
                    isSignupExpanded = false;
                    mloginContent.setVisibility(View.GONE);
                    msignupContent.setVisibility(View.GONE);
                } else {
                    isTutorielExpanded = false;
                    mTutorielLayout.setVisibility(View.GONE);
                    mivTuto.setBackgroundResource(R.mipmap.plus_icon);
                }
                break;

            case R.id.iv_demo: //demo按钮
                startActivity(new Intent(this, DemoActivity.class));
                break;

            // Only hides the waiting overlay and re-enables the inputs; it sends no call to the
            // SDK.
            case R.id.imgClose:
                hideWaiting();
                break;

            case R.id.tv_login: // 登录
                // Input is trimmed before sending; the result comes back through didUserLogin.
                showWaiting();
                String userName = et_email2.getText().toString().trim(); // 获取输入框输入的用户名
                String psw = et_password.getText().toString().trim(); // 获取密码
                GizWifiSDK.sharedInstance().userLogin(userName, psw);
                break;

            case R.id.toggle: // 记住密码
                // The flag is written to "boo" at once, but it only controls prefilling in
                // onCreate; a successful login still saves the credentials.
                if (isRememberOn) {
                    mToggle.setSelected(false);
                    SPUtil.setBoolean(getApplicationContext(), "boo", true);
                    isRememberOn = false;
                } else {
                    mToggle.setSelected(true);
                    SPUtil.setBoolean(getApplicationContext(), "boo", false);
                    isRememberOn = true;
                }
                break;
            case R.id.tv_forgot: // 忘记密码
                Intent intent = new Intent(LoginActivity.this, ResetActivity.class);
                // Opens the reset screen with the can_change extra set to true.
                intent.putExtra("can_change", true);
                startActivity(intent);
                break;

            case R.id.bt_validate: // 注册
                // Registration values are not trimmed, unlike the login fields.
                String username = et_email.getText().toString(); // 获取输入框输入的用户名
                String password1 = et_password1.getText().toString();
                String password2 = et_password2.getText().toString();
                // On a mismatch only a toast is shown and no request is sent; two empty passwords
                // count as equal and are sent.
                if (password1.equals(password2)) {
                    showWaiting();
                    GizWifiSDK.sharedInstance().registerUser(username, password1, null, GizUserAccountType.GizUserEmail);
                } else {
                    Tools.showToast(getApplicationContext(), "Passwords don't match");
                }
                break;

            case R.id.ll_faq: // 查看faq
                Intent faq = new Intent(LoginActivity.this, FaqActivity.class);
                startActivity(faq);
                break;
            case R.id.llHeatzy:
                Intent heatzy = new Intent(LoginActivity.this, HeatzyActivity.class);
                startActivity(heatzy);
                break;
            case R.id.llApps:
                Intent apps = new Intent(LoginActivity.this, TutorielActivity.class);
                startActivity(apps);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the alert_failed_login layout; the OK button adds nothing beyond the dialog's default
     * dismissal.
     */
    private void alertFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(View.inflate(this, R.layout.alert_failed_login, null));
        builder.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Shows the overlay and disables thirteen views; hideWaiting must re-enable the same list.
     */
    private void showWaiting() {
        rlwaitting.setVisibility(View.VISIBLE);
        mloginLayout.setEnabled(false);
        msignupLayout.setEnabled(false);
        ll_tuto.setEnabled(false);
        iv_demo.setEnabled(false);
        et_email.setEnabled(false);
        et_password1.setEnabled(false);
        et_password2.setEnabled(false);
        bt_validate.setEnabled(false);
        et_email2.setEnabled(false);
        et_password.setEnabled(false);
        mtvForgot.setEnabled(false);
        mtvLogin.setEnabled(false);
        mToggle.setEnabled(false);
    }

    private void hideWaiting() {
        // Posting to the main-thread handler makes the UI changes run on the UI thread, whichever
        // thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rlwaitting.setVisibility(View.GONE);
                mloginLayout.setEnabled(true);
                msignupLayout.setEnabled(true);
                ll_tuto.setEnabled(true);
                iv_demo.setEnabled(true);
                et_email.setEnabled(true);
                et_password1.setEnabled(true);
                et_password2.setEnabled(true);
                bt_validate.setEnabled(true);
                et_email2.setEnabled(true);
                et_password.setEnabled(true);
                mtvForgot.setEnabled(true);
                mtvLogin.setEnabled(true);
                mToggle.setEnabled(true);
            }
        });
    }

    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
        // The re-enable is posted, so it runs after this callback returns.
        hideWaiting();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // 登录成功
            // 记录最后一次登录用户
            String user = et_email2.getText().toString().trim();
            String pass = et_password.getText().toString().trim();
            SPUtil.putString(this.getApplicationContext(), "email", user);
            SPUtil.putString(this.getApplicationContext(), "password", pass);
            SPUtil.putString(this.getApplicationContext(), "uid", uid);
            SPUtil.putString(this.getApplicationContext(), "token", token);

            msignupContent.setVisibility(View.GONE);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

            // 统计
            MobclickAgent.onProfileSignIn(user);

        } else {
            // 登录失败
            alertFailDialog();
        }
    }

    @Override
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
        hideWaiting();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // 注册成功
            // 保存登录用户名和密码
            String username = et_email.getText().toString();
            String password = et_password1.getText().toString();
            SPUtil.putString(this.getApplicationContext(), "email", username);
            SPUtil.putString(this.getApplicationContext(), "password", password);
            SPUtil.putString(this.getApplicationContext(), "uid", uid);
            SPUtil.putString(this.getApplicationContext(), "token", token);

            // A successful registration goes straight to MainActivity without a separate login.
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            alertFailDialog();
        }
    }

}
