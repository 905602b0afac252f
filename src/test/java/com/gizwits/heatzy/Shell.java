package com.gizwits.heatzy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.heatzy.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric: the main looper (where the SDK stand-in, Volley and the app's
 * handlers answer), the stand-in's accounts, and the screens the app opens.
 */
public final class Shell {
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static long downTime;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one touch event to the view at (x, y), a gesture starting at each ACTION_DOWN. */
    public static void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Holds the list's row at y until the drag starts, moves through the ys, and lets go at the last. */
    public static void drag(View list, float y, float... moves) {
        touch(list, MotionEvent.ACTION_DOWN, 100, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (float move : moves) {
            touch(list, MotionEvent.ACTION_MOVE, 100, move);
        }
        touch(list, MotionEvent.ACTION_UP, 100, moves[moves.length - 1]);
    }

    public static void doubleTap(View list, float y) {
        for (int tap = 0; tap < 2; tap++) {
            touch(list, MotionEvent.ACTION_DOWN, 60, y);
            touch(list, MotionEvent.ACTION_UP, 60, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    public static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** The activity the app asked for last, checked against the expected class, now started. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the activity's last permission request, granting or refusing all of it. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The request itself shows as a started activity of the permission controller.
        nextIntent();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static boolean dialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** What the stand-in cloud answers to a login, as the app would receive it. */
    public static GizWifiErrorCode login(String email, String password) {
        final GizWifiErrorCode[] result = new GizWifiErrorCode[1];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode code, String uid, String token) {
                result[0] = code;
                SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.UID, uid);
                SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.TOKEN, token);
            }
        });
        GizWifiSDK.sharedInstance().userLogin(email, password);
        idle();
        return result[0];
    }

    /** An account the stand-in cloud knows, logged in, its email, password and token stored as the app stores them. */
    public static void account(String email, String password) {
        GizWifiSDK.sharedInstance().registerUser(email, password, null, null);
        login(email, password);
        SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.EMAIL, email);
        SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.PASSWORD, password);
    }

    /** Forgets the stand-in cloud and destroys the screens a test opened. */
    public static void reset() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        opened.clear();
        GizWifiSDK.reset();
    }
}
