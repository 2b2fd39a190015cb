/*
 * Drives the started app through SdkHelper's static calls and reads back two logs: what the engine
 * received, under ShadowSdkHelper.ENGINE, and what MiYuGame was asked, under MiYuGame.TAG. Each
 * test first scripts MiYuGame's answer with answerLogin or setPaid, then calls SdkHelper and
 * compares the logged lines, toasts or dialogs. Where a report must carry a user id, a successful
 * login has to come first, because the pay and role reports carry the uid that login returned.
 */
package com.syririx.wssg;

import static com.syririx.wssg.AppStartTest.logs;
import static org.cocos2dx.lib.ShadowSdkHelper.ENGINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import com.app.yjy.game.MiYuGame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The engine's account, payment and exit jobs, called as the engine calls them on the started app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private wssg activity;

    /**
     * Clears the log after start-up so each test sees only what its own calls logged.
     */
    @Before
    public void startApp() throws Exception {
        activity = AppStartTest.start();
        ShadowLog.clear();
    }

    /**
     * The answer is set before the call because MiYuGame reads it at the moment SdkHelper.login
     * reaches it; null makes MiYuGame cancel.
     */
    private static void login(String answer) {
        MiYuGame.answerLogin(answer);
        SdkHelper.login();
    }

    /**
     * The newest MiYuGame line; with nothing logged under that tag, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String lastSdkCall() {
        List<String> calls = logs(MiYuGame.TAG);
        return calls.get(calls.size() - 1);
    }

    /**
     * Every argument but the info type and role id is fixed, so the role tests can match each
     * report's fields by position.
     */
    private static void setRoleData(int infoType, String roleId) {
        SdkHelper.setRoleData(infoType, roleId, "name", "9", "z1", "zone", "100", "50", "f", "f1", "fr", "frn", "p1",
                "prof", "1", "200", "");
    }

    @Test
    public void loginReachesTheEngineAndLaterReportsCarryTheUid() {
        login("{\"result\":1,\"userid\":\"U7\",\"sessionid\":\"S7\"}");
        // The engine gets code 0, with the user id second, the session id fourth and every other
        // field empty.
        assertEquals(List.of("nativeLoginResult(0, U7, , S7, , , )"), logs(ENGINE));

        setRoleData(1, "R1");
        assertTrue(lastSdkCall().startsWith("enterGame[U7, z1, zone, R1,"));
    }

    @Test
    public void refusedCancelledOrUnreadableLoginReachesNothing() {
        // Result 0 with a msg is a refusal and its message is toasted.
        login("{\"result\":0,\"msg\":\"wrong password\"}");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        login(null);
        login("not json");
        login("{\"result\":2}");
        // A cancel (null), text that is not JSON and an unknown result 2 reach the engine no more
        // than the refusal did.
        assertEquals(List.of(), logs(ENGINE));
        // Only the refusal showed a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutFromTheEngineOrTheSdkReachesTheEngine() {
        SdkHelper.logout();
        MiYuGame.logoutFromSdk();
        // logoutFromSdk calls the listener the app handed to MiYuGame.onCreate at start-up, so
        // both paths end in the same engine call.
        assertEquals(List.of("nativeLogoutResult()", "nativeLogoutResult()"), logs(ENGINE));
    }

    @Test
    public void payAsksTheSdkAndToastsOnlyWhenPaid() {
        login("{\"result\":1,\"userid\":\"U8\",\"sessionid\":\"S8\"}");
        MiYuGame.setPaid(false);
        SdkHelper.pay("O1", "P1", "player", "dis", 6, 1, "app", "gem", 12, "60", "a b&c=中", "srv", "I1", "S1");
        // In MiYuGame's argument order, money 600 is 100 times the 6 passed, rate and balance come
        // out as "0" and vip as "none". The extra text is form-URL-encoded as UTF-8: space to +, &
        // to %26, = to %3D and 中 to three bytes.
        assertEquals("pay[U8, O1, 600, I1, dis, gem, 60, 0, 12, none, P1, player, S1, srv, a+b%26c%3D%E4%B8%AD, 0, app]",
                lastSdkCall());
        // An unpaid answer shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        MiYuGame.setPaid(true);
        SdkHelper.pay("O2", "P1", "player", "dis", 6, 1, "app", "gem", 12, "60", "", "srv", "I1", "S1");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitThroughTheSdkNotifiesTheEngineOnlyWhenConfirmed() {
        SdkHelper.exitGame();
        // Dismissing the dialog calls no exit callback, so the engine hears nothing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(List.of(), logs(ENGINE));

        SdkHelper.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A dialog button's click reaches its listener through the main looper, so the looper is
        // idled before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("nativeNotifyUpload()"), logs(ENGINE));
    }

    @Test
    public void exitAfterUploadReportsUnlessRoleIsZeroAndEndsTheApp() {
        login("{\"result\":1,\"userid\":\"U9\",\"sessionid\":\"S9\"}");
        // Drops the login line so the next assertion sees only what exitAfterUpload logs.
        ShadowLog.clear();
        SdkHelper.exitAfterUpload(0, "0", "name", "9", "z1", "zone", "100", "50", "f", "f1", "fr", "frn", "p1", "prof",
                "1", "200", "");
        // Role id "0" sends no exitGame report, yet the activity still finishes and the process is
        // still killed.
        assertEquals(List.of(), logs(MiYuGame.TAG));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // ShadowProcess keeps the killed pid, so it is cleared or the second kill check would pass
        // on the first kill.
        ShadowProcess.clearKilledProcesses();
        SdkHelper.exitAfterUpload(0, "R1", "name", "9", "z1", "zone", "100", "50", "f", "f1", "fr", "frn", "p1", "prof",
                "1", "200", "");
        // With a real role id, the seventh and fifteenth arguments become the create and current
        // times (100 and 200), and the report type is 5.
        assertTrue(lastSdkCall().matches("exitGame\\[U9, z1, zone, R1, name, 9, none, .+, prof, 0, 50, ext, 5, 100, 200]"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void roleReportsFollowTheInfoType() {
        login("{\"result\":1,\"userid\":\"U1\",\"sessionid\":\"S1\"}");
        ShadowLog.clear();
        setRoleData(0, "R1");
        setRoleData(1, "R1");
        setRoleData(2, "R1");
        setRoleData(3, "R1");
        setRoleData(7, "R1");
        List<String> calls = logs(MiYuGame.TAG);
        // Five info types give three reports: 0 gives createRole, 1 gives enterGame, and only one
        // of 2, 3 and 7 gives levelChange.
        assertEquals(3, calls.size());
        String role = "\\[U1, z1, zone, R1, name, 9, none, .+, prof, 0, 50, ext, ";
        // createRole reports 100 as both times with type 2; the other two report 200 as the
        // current time, with types 3 and 4.
        assertTrue(calls.get(0).matches("createRole" + role + "2, 100, 100]"));
        assertTrue(calls.get(1).matches("enterGame" + role + "3, 100, 200]"));
        assertTrue(calls.get(2).matches("levelChange" + role + "4, 100, 200]"));
    }
}
