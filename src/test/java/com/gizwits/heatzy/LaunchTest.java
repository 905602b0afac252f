package com.gizwits.heatzy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gizwits.heatzy.activity.LoginActivity;
import com.gizwits.heatzy.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, under Robolectric with the stand-in SDK and cloud: the
 * manifest's launcher activity, the user granting what it asks, then every screen it opens in
 * turn, printing where it lands. Run it with: mvn -B test -Dtest=LaunchTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        Shell.reset();
    }

    @SuppressWarnings("unchecked")
    private static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        StringBuilder path = new StringBuilder();
        Activity activity = null;
        while (intent != null) {
            activity = Shell.launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            path.append(path.length() == 0 ? "" : " -> ").append(activity.getClass().getSimpleName());
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                Shell.answerPermissions(activity, true);
            }
            intent = Shell.nextIntent();
        }
        System.out.println("Heatzy started: " + path + "; it lands on " + activity.getClass().getSimpleName());
        return activity;
    }

    @Test
    public void launch() throws Exception {
        assertEquals(LoginActivity.class, start().getClass());

        // Once an account of the stand-in cloud is remembered, the app logs in by itself.
        Shell.reset();
        Shell.account("demo@example.com", "secret");
        assertEquals(MainActivity.class, start().getClass());
    }
}
