/*
 * Fills the email field with the stored email and locks it unless the intent allows editing. On
 * validate it asks GizWifiSDK for a password reset to that address, and didChangeUserPassword
 * either closes the screen on success or shows the error message.
 */
package com.gizwits.heatzy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.DeviceBaseActivity;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;

/**
 * Asks the cloud for a password reset mail to the given email. The extra "can_change" says whether
 * the email may be edited (from the login screen) or is the logged-in user's (from the account
 * screen).
 */
public class ResetActivity extends DeviceBaseActivity {
    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        etEmail = (EditText) findViewById(R.id.et_email);
        etEmail.setText(SPUtil.getString(this, SPUtil.EMAIL, ""));
        // can_change defaults to true, so a caller that sets no extra gets an editable field.
        etEmail.setEnabled(getIntent().getBooleanExtra("can_change", true));
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as typed, and an empty or badly formed address is not
                // checked on this screen.
                GizWifiSDK.sharedInstance().resetPassword(etEmail.getText().toString().trim(), null, null,
                        GizUserAccountType.GizUserEmail);
            }
        });
    }

    @Override
    protected void didChangeUserPassword(GizWifiErrorCode result) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            Tools.showToast(this, "Un e-mail de réinitialisation vous a été envoyé");
            // The screen finishes only on success, so after an error the user can correct the
            // address and press validate again.
            finish();
        } else {
            Tools.showToast(this, getErrorMessage(result, this));
        }
    }
}
