package com.gizwits.heatzy.base;

import android.support.v4.app.FragmentActivity;

/**
 * Common superclass of the app's activities. It adds nothing to FragmentActivity and sets no
 * content, so subclasses may still request window features in onCreate.
 */
public class BaseActivity extends FragmentActivity {
}
