/*
 * Checks the launch path. LogoActivity puts health advice and a splash container into content,
 * asks for consent unless it is stored, and tells the game through a Unity message. It then shows
 * the splash ad and, after a timed wait, starts the game activity in a cleared task and finishes.
 * Its static helpers serve CommTest too: reflection on private statics, stored consent, advancing
 * the main looper, Unity messages read from the log, and a System.exit trap.
 */
package edu.belnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zlzs.qmdmm.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.Ka;

/** The launch: the Application from the manifest, then LogoActivity's consent, splash and game. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Before
    public void resetNext() throws Exception {
        // If an earlier launch left isNext true, the next launch would not start the game, as the
        // accept test shows with next().
        setStatic(LogoActivity.class, "isNext", false);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields declared on that very class, and the null target
        // works because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void storeConsent() {
        // commit writes at once, so the LogoActivity built next already reads the consent; the
        // file and key must be the ones LogoActivity checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("mi_private", Context.MODE_PRIVATE)
                .edit().putString("private_check", "true").commit();
    }

    static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs every task falling due in that span,
        // such as the 5 s game start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // UnityPlayer.UnitySendMessage logs each message under the tag Unity as obj.fn(msg), so
        // this lists them in the order they were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs action and tells whether it called System.exit, which is stopped. */
    static boolean exits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so setting the manager back still works. checkExit
        // throws, and System.exit asks it before halting, so the exit becomes the exception caught
        // below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // Any SecurityException out of action counts as an exit.
            return true;
        } finally {
            // The old manager comes back even when action throws something else.
            System.setSecurityManager(old);
        }
    }

    static FrameLayout splash(LogoActivity logo) {
        ViewGroup content = logo.findViewById(android.R.id.content);
        // The splash container is the last child of content, after the health advice.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    /** Checks that, 5 s after the splash, the game's activity opens in a cleared task. */
    static Intent gameStarted(LogoActivity logo) {
        // 6100 ms runs past the 5 s wait.
        idle(6100);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Flags are compared as a whole, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(logo.isFinishing());
        return next;
    }

    private static AlertDialog consentDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The yes button tells the consent dialog apart from other alerts.
        assertNotNull(dialog.findViewById(R.id.pri_alert_dialog_yes));
        return dialog;
    }

    @Test
    public void launchShowsHealthAdviceUnderSplashContainer() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ViewGroup content = logo.findViewById(android.R.id.content);
        // The advice block is content's first child and the splash container its second and last;
        // the window is full-screen.
        ViewGroup advice = (ViewGroup) content.getChildAt(0);
        assertTrue(((TextView) advice.getChildAt(0)).getText().toString().startsWith("健康游戏忠告"));
        assertTrue(((TextView) advice.getChildAt(1)).getText().toString().startsWith("著作权人"));
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof FrameLayout);
        assertTrue((logo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void firstLaunchConsentIsNotCancellableAndLinksOpenPages() {
        Robolectric.buildActivity(LogoActivity.class).setup();
        AlertDialog dialog = consentDialog();
        // The dialog is not cancellable, so back cannot close it without a choice.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView message = dialog.findViewById(R.id.pri_alert_dialog_message);
        // Spans come in text order. Each click opens a dialog with a WebView, and the newest one
        // is checked for that span's URL.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        String[] urls = {"http://localhost/private2", "http://localhost/private", "https://privacy.mi.com/xiaomigame-sdk/zh_CN/"};
        assertEquals(3, links.length);
        for (int i = 0; i < 3; i++) {
            links[i].onClick(message);
            WebView web = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.priv_web);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void acceptStoresConsentTellsGameAndGoesOnThroughSplash() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Accepting stores "true" under private_check, tells GameManager and shows the splash ad,
        // which is cleared once the game starts.
        consentDialog().findViewById(R.id.pri_alert_dialog_yes).performClick();
        assertEquals("true", logo.getSharedPreferences("mi_private", Context.MODE_PRIVATE).getString("private_check", ""));
        assertEquals("[GameManager.OnPrivateAgreed(true)]", unityMessages().toString());
        TextView ad = (TextView) splash(logo).getChildAt(0);
        assertEquals("广告", ad.getText().toString());
        gameStarted(logo);
        assertEquals(0, splash(logo).getChildCount());
        // a later outcome does not count again
        LogoActivity.next();
        idle(6000);
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void declineExits() {
        Robolectric.buildActivity(LogoActivity.class).setup();
        // Declining calls System.exit.
        View decline = consentDialog().findViewById(R.id.pri_alert_dialog_pri);
        assertTrue(exits(decline::performClick));
    }

    @Test
    public void storedConsentSkipsDialogAndGoesOnThroughSplash() {
        storeConsent();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // No dialog appears, yet the game is still told of the consent and the splash ad shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[GameManager.OnPrivateAgreed(true)]", unityMessages().toString());
        assertEquals(1, splash(logo).getChildCount());
        gameStarted(logo);
    }

    @Test
    public void gameIsToldOnlyWhenBothConsentKeysAreSet() {
        storeConsent();
        // No message is sent when private_fn is missing or private_obj is empty.
        Ka.c.remove("private_fn");
        Robolectric.buildActivity(LogoActivity.class).setup();
        Ka.c.put("private_fn", "f");
        Ka.c.put("private_obj", "");
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void noSplashIdOrFailedAdInitGoesStraightOn() throws Exception {
        storeConsent();
        // Without mi_splash_id the splash stays empty and the game still starts.
        Ka.c.remove("mi_splash_id");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(0, splash(logo).getChildCount());
        gameStarted(logo);

        // The first launch left isNext true, so it is cleared before the second.
        resetNext();
        Ka.c.put("mi_splash_id", "splash_0001");
        // An empty mi_app_id makes ad setup fail; the splash again stays empty and the game
        // starts.
        Ka.c.put("mi_app_id", "");
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(0, splash(logo).getChildCount());
        gameStarted(logo);
    }

    @Test
    public void permissionResultRecordsCheckAndStartsAds() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Any result for request 100, even with empty arrays, records permission_check and starts
        // the splash ad.
        logo.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("true", logo.getSharedPreferences("mi_private", Context.MODE_PRIVATE).getString("permission_check", ""));
        assertEquals(1, splash(logo).getChildCount());
    }
}
