/*
 * Calls SdkHelper's device and screen jobs and the activity's lifecycle methods on the started
 * app, then checks the results against what Robolectric's shadows hold: sticky and later
 * broadcasts, the active network, files written, the clipboard, dialogs, started intents and
 * logged lines. Most tests start the app first because these jobs work through the activity it
 * creates. network() builds the connected NetworkInfo that networkType installs as the active one,
 * one per case.
 */
package com.syririx.wssg;

import static com.syririx.wssg.AppStartTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.app.yjy.game.MiYuGame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The engine's device, screen and lifecycle jobs, called as the engine calls them on the started app. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * A connected, available network of the given type; the mobile cases differ only in the extra
     * info.
     */
    private static NetworkInfo network(int type, String extraInfo) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        return info;
    }

    @Test
    public void deviceFacts() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42);
        // Sent sticky before start-up, so the app can read level 42 at start-up without any
        // receiver having run.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        wssg activity = AppStartTest.start();
        assertEquals(42, SdkHelper.getBatteryLevel());
        activity.sendBroadcast(battery.putExtra("level", 57));
        // A later broadcast reaches the app's receiver only when the main looper runs it, hence
        // the idle before 57 is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, SdkHelper.getBatteryLevel());

        assertEquals("1.0", SdkHelper.getGameVersion());
        assertEquals("com.galvalia.hhsg.bt.guopan", SdkHelper.getBuildID());
        assertEquals(12, SdkHelper.String2Int("12"));
        // Text that is not a number gives 0.
        assertEquals(0, SdkHelper.String2Int("abc"));
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
        // With this fingerprint set, the app is expected to report an emulator.
        assertTrue(SdkHelper.isAndroidEmulator());

        // The address comes from the host's real interfaces, so it may be empty; when it is not,
        // it must be a non-loopback address held by one of those interfaces.
        String ip = SdkHelper.getLocalIpAddress();
        if (!ip.isEmpty()) {
            InetAddress address = InetAddress.getByName(ip);
            assertFalse(address.isLoopbackAddress());
            assertTrue(Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                    .anyMatch(i -> Collections.list(i.getInetAddresses()).contains(address)));
        }
    }

    @Test
    public void networkType() throws Exception {
        AppStartTest.start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = new int[5];
        NetworkInfo[] networks = {network(ConnectivityManager.TYPE_WIFI, null),
                network(ConnectivityManager.TYPE_MOBILE, "CMNet"), network(ConnectivityManager.TYPE_MOBILE, "3gwap"),
                network(ConnectivityManager.TYPE_MOBILE, null), null};
        for (int i = 0; i < networks.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(networks[i]);
            types[i] = SdkHelper.getNetworkType();
        }
        // Expected codes: Wi-Fi 1, mobile with "CMNet" 3, mobile with "3gwap" 2, mobile with no
        // extra info 0, and no active network 0.
        assertArrayEquals(new int[] {1, 3, 2, 0, 0}, types);
    }

    @Test
    public void screenshotIsSavedAndShownToTheSystem() throws Exception {
        wssg activity = AppStartTest.start();
        // A file already at the album path checks that saving overwrites it in place rather than
        // choosing a new name.
        File old = new File(SdkHelper.getPhotoAlbumPath() + "shot.png");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write("old".getBytes());
        }
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        File saved = SdkHelper.saveBitmap("shot.png", bitmap);
        assertEquals(old, saved);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // A PNG file opens with byte 0x89 followed by "PNG", so the old text was replaced by a PNG
        // encoding.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        Bitmap read = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(4, read.getWidth());
        // A red pixel inside the 4-by-3 image shows the content survived the round trip.
        assertEquals(Color.RED, read.getPixel(1, 1));

        SdkHelper.noticeToSystem("shot.png");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        // The media scanner is told the saved file's URI, and a toast names the file; a name with
        // no file behind it toasts failure instead.
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("保存成功：shot.png", ShadowToast.getTextOfLatestToast());
        SdkHelper.noticeToSystem("missing.png");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlIsCopiedToTheClipboard() throws Exception {
        wssg activity = AppStartTest.start();
        SdkHelper.copyUrlToBoard("https://example.com/share?id=1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/share?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogKeepsPlayingOrEndsTheApp() throws Exception {
        wssg activity = AppStartTest.start();
        // doExit shows the app's own dialog, not the one MiYuGame.exitGame shows.
        activity.doExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏", shadowOf(dialog).getTitle());
        assertEquals("再玩玩", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Button clicks reach the dialog's listener through the main looper, so it is idled before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The negative button only closes the dialog: the activity goes on and the process lives.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.doExit();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("残忍退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The positive button finishes the activity and kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartStartsTheLaunchActivityOnTop() throws Exception {
        wssg activity = AppStartTest.start();
        activity.restartApplication();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(wssg.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP brings the launch activity back on top of whatever was started above it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void lifecycleReachesTheSdkAndAnalytics() throws Exception {
        wssg activity = AppStartTest.start();
        ShadowLog.clear();
        // Lifecycle methods are called directly, not through an activity controller, so each runs
        // alone and its forwarding can be read back in order.
        activity.onPause();
        activity.onStop();
        activity.onStart();
        activity.onResume();
        activity.onNewIntent(new Intent("news"));
        activity.onActivityResult(7, 1, null);
        activity.onBackPressed();
        activity.onDestroy();

        assertEquals(Arrays.asList("onPause[]", "onStop[]", "onStart[]", "onResume[]",
                "onNewIntent[Intent { act=news }]", "onActivityResult[7, 1, null]", "onBackPressed[]", "onDestroy[]"),
                logs(MiYuGame.TAG));
        // Every callback reaches MiYuGame with its arguments, but only pause and resume log under
        // FlowerCollector, each as a page event together with a session event.
        assertEquals(List.of("onPageEnd SdkHelper", "onPause", "onResume", "onPageStart SdkHelper"),
                logs("FlowerCollector"));
        // After onDestroy no receiver for battery changes is left registered.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void engineReportsRunAsWritten() throws Exception {
        // These calls are only expected to run without throwing; the two requests answer with an
        // empty string.
        AppStartTest.start();
        SdkHelper.updateLog("1.0", "notes");
        SdkHelper.loginFinish("U1", "sdk");
        SdkHelper.uploadZoneId("U1", "z1");
        SdkHelper.requestUpdateInfo("1.0", "2");
        SdkHelper.switchAccount();
        SdkHelper.getShareGame("U1", "P1", 1, "name", "z1", "zone", "cb");
        SdkHelper.consumeItem("sign");
        assertEquals("", SdkHelper.requestZoneList("U1", "2"));
        assertEquals("", SdkHelper.noticeUpdate("md5"));
    }
}
