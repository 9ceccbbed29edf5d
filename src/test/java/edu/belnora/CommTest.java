/*
 * Runs Comm along the app's own path. Before each test, Comm's static ad state is reset by
 * reflection, consent is stored, LogoActivity runs until it starts the game, the game activity is
 * built from that intent and Comm.unityInit is called on it. Tests then call Comm's static entry
 * points and check the views added to content, Unity messages, toasts and trapped exits.
 * MiCommplatform.setResults picks the login, payment and exit answers, in that order, and teardown
 * restores them and Ka.d because both are static.
 */
package edu.belnora;

import static edu.belnora.LogoActivityTest.exits;
import static edu.belnora.LogoActivityTest.idle;
import static edu.belnora.LogoActivityTest.setStatic;
import static edu.belnora.LogoActivityTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zlzs.qmdmm.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import edu.Cb;
import edu.Ka;
import edu.Kb;

/** Comm as the game's scripts call it, on the game's activity that LogoActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class CommTest {
    private UnityPlayerActivity game;
    /**
     * Counts done-callback runs; it is an array so the anonymous Cb can change it.
     */
    private final int[] done = new int[1];
    private final Kb kb = new Kb(new Cb() {
        @Override
        public void callback() {
            done[0]++;
        }
    });

    @Before
    public void startGame() throws Exception {
        // Name and value pairs. Comm's statics outlive a test, so loaded ads, the native-loaded
        // flag and the native layout return to defaults, and the last show times go back to 0 so
        // each 30 s gap counts from the clock's start.
        Object[] fresh = {"interAd", null, "videoAd", null, "bannerShowTime", 0L, "interShowTime", 0L, "isNativeLoaded", false,
                "native_mi", 0, "native_width", 300, "native_height", 250, "native_gravity", 81, "native_margins", Ka.c.get("native_margins")};
        for (int i = 0; i < fresh.length; i += 2) {
            setStatic(Comm.class, (String) fresh[i], fresh[i + 1]);
        }
        // A true isNext left by an earlier launch would stop this LogoActivity from starting the
        // game.
        setStatic(LogoActivity.class, "isNext", false);
        LogoActivityTest.storeConsent();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = LogoActivityTest.gameStarted(logo);
        game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        // unityInit records the game activity that later calls use; exit without it only logs.
        Comm.unityInit(game);
    }

    @After
    public void resetStandIns() {
        // The tests take 0, -18004 and 10001 as the defaults: login succeeds, payment is cancelled
        // and exit is confirmed.
        MiCommplatform.setResults(0, -18004, 10001);
        Ka.d = 0;
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    /** The ad frame that Comm placed last in its full-screen container. */
    private FrameLayout lastAdFrame() {
        ViewGroup container = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
        return (FrameLayout) container.getChildAt(0);
    }

    /** lastAdFrame, checked for its size and bottom margin in dp and its gravity. */
    private FrameLayout placedFrame(int width, int height, int gravity, int bottomMargin) {
        FrameLayout frame = lastAdFrame();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // Sizes go through dpToPx so the check holds at any density, xhdpi included.
        assertEquals(Comm.dpToPx(width), params.width);
        assertEquals(Comm.dpToPx(height), params.height);
        assertEquals(gravity, params.gravity);
        assertEquals(Comm.dpToPx(bottomMargin), params.bottomMargin);
        return frame;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ka")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appInitStartsGameCenterWithConfiguredIds() {
        // Ids from config.json must reach the game-center SDK through appInit, which Ka.onCreate
        // ran before any test.
        assertEquals("000000000000000001", MiCommplatform.getInstance().getAppInfo().getAppId());
        assertEquals("0000000000001", MiCommplatform.getInstance().getAppInfo().getAppKey());
    }

    @Test
    public void loginFailureFinishesAndExitsButBackStays() {
        // Login code -18006 keeps the game open; -1 finishes the game activity and calls
        // System.exit.
        MiCommplatform.setResults(-18006, -18004, 10001);
        assertFalse(exits(() -> Comm.unityInit(game)));
        assertFalse(game.isFinishing());
        MiCommplatform.setResults(-1, -18004, 10001);
        assertTrue(exits(() -> Comm.unityInit(game)));
        assertTrue(game.isFinishing());
    }

    @Test
    public void payAnswersByResultCode() {
        // not signed in: the payment answers -102 and Comm signs in again
        MiCommplatform.setResults(-18006, -18004, 10001);
        Comm.unityInit(game);
        MiCommplatform.setResults(0, -18004, 10001);
        Comm.pay("p1", 1, "gold");
        Comm.pay("p1", 1, "gold");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // On code 0, Comm sends GameManager.OnBuySuccess with the third argument and toasts
        // success.
        MiCommplatform.setResults(0, 0, 10001);
        Comm.pay("p1", 1, "gold");
        assertTrue(unityMessages().contains("GameManager.OnBuySuccess(gold)"));
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());

        // Code -12 through payWithSuc also ends as cancelled.
        MiCommplatform.setResults(0, -12, 10001);
        Comm.payWithSuc("p1", 1, "gold", "Shop", "Bought");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // Any other code, here -7, only logs the failure with its code.
        MiCommplatform.setResults(0, -7, 10001);
        Comm.pay("p1", 1, "gold");
        assertTrue(logged("失败 code:-7"));

        // A null product id ends in the payment-error alert.
        Comm.pay(null, 1, "gold");
        assertEquals("支付发生错误! ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void exitQuitsOnlyOnConfirmation() throws Exception {
        // Code 10002 declines the exit prompt and the game stays; 10001 confirms it, finishing the
        // game and calling System.exit.
        MiCommplatform.setResults(0, -18004, 10002);
        assertFalse(exits(Comm::exit));
        assertFalse(game.isFinishing());
        MiCommplatform.setResults(0, -18004, 10001);
        assertTrue(exits(Comm::exit));
        assertTrue(game.isFinishing());
        // With mainActivity cleared, as before unityInit, exit only logs.
        setStatic(Comm.class, "mainActivity", null);
        assertFalse(exits(Comm::exit));
        assertTrue(logged("[exit]unityInit not finished."));
    }

    @Test
    public void initAdLoadsAndTasksShowTheirKind() {
        // initAD loads each kind and marks it ready. Running the video task's callback reaches
        // kb's done callback exactly once, and an unknown kind gives no task.
        Comm.initAD("interstitial");
        Comm.initAD("video");
        assertTrue(Ka.isReady("interstitial"));
        assertTrue(Ka.isReady("video"));
        Comm.createTask("video", kb, new HashMap()).callback();
        assertEquals(1, done[0]);
        assertNull(Comm.createTask("popup", kb, new HashMap()));
    }

    /**
     * xhdpi gives density 2, so a dp size differs from its pixel size and a wrong unit fails the
     * checks.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerIsPlacedByConfigAndKeepsItsGapAfterDismissal() {
        idle(30000); // the test's clock starts near 0, within 30 s of "never dismissed"
        Comm.initAD("banner");
        Comm.showBanner(kb);
        // 320x50 dp and gravity 81, which is BOTTOM (80) | CENTER_HORIZONTAL (1), come from
        // config.json; clicking the banner dismisses it.
        FrameLayout frame = placedFrame(320, 50, 81, 0);
        frame.getChildAt(0).performClick();
        // Within 30 s of that dismissal nothing is shown, but Ka.d at 1 lets the next show
        // through.
        Comm.showBanner(kb);
        assertEquals(0, lastAdFrame().getChildCount());
        Ka.d = 1;
        Comm.showBanner(kb);
        assertEquals(1, lastAdFrame().getChildCount());
        Ka.d = 0;
        // With d back at 0 and 30 s gone by, the gap has passed and the banner shows.
        idle(30000);
        Comm.showBanner(kb);
        assertEquals(1, lastAdFrame().getChildCount());
        int children = content().getChildCount();
        // closeBanner removes the whole container, not only the ad.
        Comm.closeBanner();
        assertEquals(children - 1, content().getChildCount());
        // Without banner_height, the frame's height falls back to WRAP_CONTENT.
        Ka.c.remove("banner_height");
        Ka.d = 1;
        Comm.showBanner(kb);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, lastAdFrame().getLayoutParams().height);
    }

    @Test
    public void interstitialShowsLoadedAdAndKeepsItsGap() {
        Comm.initAD("interstitial");
        int children = content().getChildCount();
        // A show uses up the loaded ad, so isReady turns false, and it adds one container at the
        // end of content.
        Comm.showInterstitialAd(kb);
        assertFalse(Ka.isReady("interstitial"));
        assertEquals(children + 1, content().getChildCount());
        // Clicking the ad closes it and Comm loads another, so isReady is true again.
        content().getChildAt(children).performClick();
        assertTrue(logged("inter onAdClosed"));
        assertTrue(Ka.isReady("interstitial"));
        // Within 30 s of the last show nothing is added; Ka.d at 1 skips that gap.
        Comm.showInterstitialAd(kb);
        assertEquals(children, content().getChildCount());
        Ka.d = 1;
        Comm.showInterstitialAd(kb);
        assertEquals(children + 1, content().getChildCount());
    }

    @Test
    public void interstitialWithNothingLoadedLoadsAndMarksReady() throws Exception {
        Comm.initAD("interstitial");
        // With no ad held, showing loads one instead and leaves it ready.
        setStatic(Comm.class, "interAd", null);
        Comm.showInterstitialAd(kb);
        assertTrue(Ka.isReady("interstitial"));
    }

    @Test
    public void videoRewardsOnCompletionAndReloadsOnClose() {
        Comm.initAD("video");
        int children = content().getChildCount();
        // The video completes as soon as it shows, which runs the done callback and uses up the
        // ad.
        Comm.showVideoAd(kb);
        assertEquals(1, done[0]);
        assertFalse(Ka.isReady("video"));
        // Clicking the video's view closes it, and Comm loads the next one, so video is ready
        // again.
        content().getChildAt(children).performClick();
        assertTrue(Ka.isReady("video"));
    }

    @Test
    public void videoWithoutAdToastsWhenItsLoadFails() {
        // An empty mi_video_id makes the load fail, so showing toasts that no ad is available and
        // the done callback never runs.
        Ka.c.put("mi_video_id", "");
        Comm.initAD("video");
        Comm.showVideoAd(kb);
        assertEquals("暂无广告,请稍后再试.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, done[0]);
    }

    @Test
    public void nativeLoadsThenRendersFromTheAdAndClosesOnClick() {
        Comm.initAD("native");
        // Fields are width;height;gravity;margins;last. This gives 200x150 dp and gravity 51,
        // which is TOP (48) | LEFT (3), and the fourth margin, 4, is the bottom one; with -1 as
        // the last field, the close mark closes the ad.
        Comm.onShowKds("native", 1, "200;150;51;1,2,3,4;-1", "");
        Comm.showNative(kb);
        FrameLayout frame = placedFrame(200, 150, 51, 4);
        View ad = frame.getChildAt(0);
        assertEquals("广告 native_0001", ((TextView) ad.findViewById(R.id.native_title)).getText().toString());
        assertEquals("查看详情", ((TextView) ad.findViewById(R.id.native_sub)).getText().toString());
        int children = content().getChildCount();
        ad.findViewById(R.id.native_close).performClick();
        assertEquals(children - 1, content().getChildCount());

        // When the ad is shown again, a click on the ad view itself also removes its container.
        Comm.showNative(kb);
        children = content().getChildCount();
        lastAdFrame().getChildAt(0).performClick();
        assertEquals(children - 1, content().getChildCount());
    }

    @Test
    public void onShowKdsTakesFieldsByCount() {
        Comm.initAD("native");
        // The second call replaces the first. 210;160;49 gives the size and TOP (48) |
        // CENTER_HORIZONTAL (1), the two-number margin list leaves the bottom margin at 20, and 99
        // as the last field leaves the close mark without a listener.
        Comm.onShowKds("native", 1, "200;150;51", "");
        Comm.onShowKds("native", 1, "210;160;49;5,6;99", "");
        Comm.showNative(kb);
        FrameLayout frame = placedFrame(210, 160, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 20);
        ImageView close = frame.getChildAt(0).findViewById(R.id.native_close);
        assertFalse(close.hasOnClickListeners());
    }

    @Test
    public void templateIsPlacedByConfigAndShown() {
        Comm.initAD("template");
        // The size of 300x200 dp and centred placement come from config; a second show adds no
        // container.
        Comm.showTemplate(kb);
        FrameLayout frame = placedFrame(300, 200, Gravity.CENTER, 0);
        assertEquals("广告", ((TextView) frame.getChildAt(0)).getText().toString());
        int children = content().getChildCount();
        Comm.showTemplate(kb);
        assertEquals(children, content().getChildCount());
    }

    @Test
    public void consentFromGameTellsGameWithoutAdFlow() {
        // Clearing the log keeps only this call's Unity messages and SDK log lines.
        ShadowLog.clear();
        Comm.alertPrivate();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pri_alert_dialog_yes).performClick();
        assertEquals("[GameManager.OnPrivateAgreed(true)]", unityMessages().toString());
        // Agreeing from the game only tells Unity; MiMoNewSdk.init is not logged, so the ad SDK is
        // not started here.
        assertFalse(logged("MiMoNewSdk.init"));
    }

    @Test
    public void helpers() {
        // A missing key reads as an empty string, not null, and a missing asset image gives null;
        // dpToPx rounds dp times density, so 50 dp at density 2 gives 100.
        assertEquals("", Comm.getSp("missing"));
        assertEquals(R.layout.native_ad, Comm.getResId("native_ad", "layout"));
        assertEquals(Math.round(50 * game.getResources().getDisplayMetrics().density), Comm.dpToPx(50));
        assertNull(Comm.getImageFromAssetsFile("missing.png", game));
    }

    @Test
    public void onDestroyReleasesBanner() {
        Comm.initAD("banner");
        Comm.showBanner(kb);
        // onDestroy takes the banner out of its frame but leaves the frame in place.
        Comm.onDestroy(game);
        assertEquals(0, lastAdFrame().getChildCount());
    }
}
