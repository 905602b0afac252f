/*
 * Fills the account page from stored preferences and sets up its two actions. The reset link opens
 * ResetActivity with the email field locked. Log out clears the stored password, uid and token,
 * broadcasts ACTION_LOGOUT and starts the login screen. The views are set up in onViewCreated,
 * after BaseFragment has inflated the layout from getLayoutId(), so initView has nothing to do.
 */
package com.gizwits.heatzy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.activity.LoginActivity;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.ResetActivity;
import com.gizwits.heatzy.utils.SPUtil;

/**
 * The account screen of the menu: the user's email, a password reset and log out.
 */
public class AccountResetFragment extends BaseFragment {

    public static AccountResetFragment newInstance() {
        return new AccountResetFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_reset;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_email)).setText(SPUtil.getString(getActivity(), SPUtil.EMAIL, ""));
        view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in user's own email: it cannot be edited here.
                Intent intent = new Intent(getActivity(), ResetActivity.class);
                // With false, ResetActivity disables its email field, so the reset can go only to
                // the stored email shown here.
                intent.putExtra("can_change", false);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email stays, so the login screen can offer it again.
                SPUtil.putString(getActivity(), SPUtil.PASSWORD, "");
                SPUtil.putString(getActivity(), SPUtil.UID, "");
                SPUtil.putString(getActivity(), SPUtil.TOKEN, "");
                // Receivers of ACTION_LOGOUT get it before the login screen starts, and this
                // fragment does not finish its own activity.
                getActivity().sendBroadcast(new Intent(MainActivity.ACTION_LOGOUT));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }
}
