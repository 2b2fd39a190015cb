/*
 * Starts the app the way the launcher does and checks what the first screen sets up. start(),
 * which the other test classes share, looks up the package's launch intent, builds that activity
 * through Robolectric's full setup and returns it as wssg. logs(tag) reads back what was logged
 * under a tag. The tests here check the content view, the window flag and the registered receiver,
 * then walk the chain of permission requests that begins at start-up.
 */
package com.syririx.wssg;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/** The start: Android creates MyApplication, then the launcher activity of the package's launch intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static wssg start() throws Exception {
        // Prints whatever was logged earlier and streams everything after to standard output, so a
        // failing test shows the whole log.
        ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent rather than a fixed name, so start follows
        // whatever activity the manifest marks as launcher; the cast to wssg below fails if that
        // is another class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // on its first screen.
        return (wssg) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** The messages logged under the tag. */
    static List<String> logs(String tag) {
        // Only the message texts, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startsTheGame() throws Exception {
        wssg activity = start();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(wssg.UPDATE_STATUS_ACTION)));

        // At start-up the activity asks for storage alone, with request code 1.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        String[] next = {RECORD_AUDIO, WRITE_CONTACTS, READ_PHONE_STATE, READ_PHONE_STATE};
        // Each denial moves on to the next permission: code 1 (storage) leads to 2 (audio), 2 to 3
        // (contacts) and 3 to 4 (phone state). Denying 4 asks for phone state again under code 4,
        // which is why the list ends with it twice and why the expected code is min(code + 1, 4).
        for (int code = 1; code <= 4; code++) {
            // Android answers through the activity's result dispatch: here, permission denied.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, answer);
            request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Math.min(code + 1, 4), request.requestCode);
            assertArrayEquals(new String[] {next[code - 1]}, request.requestedPermissions);
        }
    }

    @Test
    public void grantedPermissionGoesOnToTheNext() throws Exception {
        // A second launch: storage was granted on the first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With storage already granted, start-up skips it and asks first for audio, under code 2.
        PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {RECORD_AUDIO}, request.requestedPermissions);
    }
}
