package edu.belnora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.zlzs.qmdmm.mi.R;

import edu.Ka;

public class LogoActivity extends Activity {

    private final static int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Set first in onCreate; every static method and anonymous callback here uses it as the
     * context, so none of them may run before onCreate.
     */
    private static Activity me;
    private static SharedPreferences sp;
    private static FrameLayout rootSplash;
    private static final String PERMISSIONCHECK = "permission_check";
    private static final String PRIVATECHECK = "private_check";

    /**
     * Creates sp lazily if it is still null and returns "" for an absent key, so on first launch
     * the "true" check in showPrivate fails and the consent dialog is shown.
     */
    private String getSp(String key) {
        if (sp == null) {
            sp = getSharedPreferences("mi_private", Context.MODE_PRIVATE);
        }
        return sp.getString(key, "");
    }

    private static int timeout = 1000;
    private static MMAdSplash mAdSplash = null;

    /**
     * A missing or empty mi_splash_id entry in Ka.c skips the ad entirely and goes straight to
     * next, so the handoff still happens.
     */
    private static void loadSplash(ViewGroup splash_container) {
        Ka.logi("====> loadSplash:" + Ka.c.get("mi_splash_id"));
        if (!Ka.c.containsKey("mi_splash_id") || Ka.c.get("mi_splash_id").equals("")) {
            next();
            return;
        }
        mAdSplash = new MMAdSplash(me, Ka.c.get("mi_splash_id").toString());
        mAdSplash.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Asks for a portrait 1080x1920 creative, and the load timeout takes the value of timeout,
        // 1000.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.splashAdTimeOut = timeout;
        adConfig.setSplashActivity(me);
        adConfig.setSplashContainer(splash_container);

        // Skip, error and dismissal all call next, while show and click only log; next's own guard
        // keeps a skip followed by a dismissal from launching twice.
        mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdSkip() {
                // 广告跳过 【开发者可在这里按自己的逻辑跳转出开屏】
                Ka.logi("===> splash onAdSkip");
                next();
            }

            @Override
            public void onError(MMAdError mmAdError) {
                // 广告错误 【开发者可在这里按自己的逻辑跳转出开屏】
                Ka.logi("===> splash onError:" + mmAdError.errorCode + "," + mmAdError.errorMessage);
                next();
            }

            @Override
            public void onAdShow() {
                Ka.logi("===> splash onAdShow");
            }

            @Override
            public void onAdClicked() {
                Ka.logi("===> splash onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                Ka.logi("===> splash onAdDismissed");
                next();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        me = this;
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws, which is why the
        // title is removed before the layout is attached.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sp = getSharedPreferences("mi_private", Context.MODE_PRIVATE);
        RelativeLayout rellayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rellayout.setLayoutParams(layoutParams);
        this.setContentView(rellayout);

        TextView titleText = new TextView(this);
        // Text size 25 with a centred, black layout; the trailing newlines add space below the
        // advisory block.
        titleText.setText("健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n");
        titleText.setTextSize(25);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(titleParams);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);

        TextView copyrightText = new TextView(this);
        copyrightText.setText("著作权人：示例网络科技有限公司\n登记号：2021SR2021041");
        RelativeLayout.LayoutParams copyrightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        copyrightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        copyrightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        copyrightText.setPadding(0,0,0,80);
        copyrightText.setLayoutParams(copyrightParams);
        copyrightText.setGravity(Gravity.CENTER);
        copyrightText.setTextColor(Color.BLACK);

        rellayout.addView(titleText);
        rellayout.addView(copyrightText);

        rootSplash = new FrameLayout(this);

        FrameLayout.LayoutParams splashParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // addContentView stacks rootSplash over rellayout at full size, so a splash ad loaded into
        // it covers the advisory text.
        addContentView(rootSplash, splashParams);

        // Must run last, because the consent path can reach initAdSDK and loadSplash, which need
        // rootSplash already in place.
        showPrivate();
    }
    private static void checkAndRequestPermissions() {
        // When Ka.isMain(me) is false, this returns without initialising the ad SDK, so no splash
        // is loaded and next is not reached from here.
        if (!Ka.isMain(me)) {
            return;
        }
        initAdSDK();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // commit writes synchronously, so the flag is on disk before initAdSDK continues.
        sp.edit().putString(PERMISSIONCHECK, "true").commit();
        initAdSDK();
    }

    /**
     * Static, so once set it stays true for the life of the process, across activity instances.
     */
    private static Boolean isNext = false;
    public static void next() {
        if (isNext) {
            return;
        }
        isNext = true;
        if (Ka.isGoMain()) {
            // The Handler binds to the looper of the thread that calls next, and the message fires
            // after 5000 ms; NEW_TASK with CLEAR_TASK empties the task so Back cannot return to
            // this screen, and finish closes it as well.
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Intent intent = new Intent(me, UnityPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    me.startActivity(intent);
                    me.finish();
                    return false;
                }
            }
            ).sendEmptyMessageDelayed(0, 5000);
        } else {
            // When Ka.isGoMain() is false, there is no handoff; isNext is already true, so later
            // ad callbacks cannot retry.
            Ka.alert(me, "初始化失败!");
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads mi_app_id and gameName from Ka.c with toString, so both entries must be present.
     */
    final static void initAdSDK() {
        MiMoNewSdk.init(me, Ka.c.get("mi_app_id").toString(), Ka.c.get("gameName").toString(), new MIMOAdSdkConfig.Builder()
                .setDebug(false) // 开关：调试模式，发布记得设为 false
                .setStaging(false) // 开关：灰度环境，发布记得设为 false
                .build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Ka.logi("====> MiMoNewSdk.init onSuccess");
                loadSplash(rootSplash);
            }

            @Override
            public void onFailed(int errorCode) {
                Ka.loge("====> MiMoNewSdk.init onFailed:" + errorCode);
                // Failure also goes to loadSplash, so the app still reaches next through the ad's
                // onError or the missing-id branch.
                loadSplash(rootSplash);
            }
        });
    }

    public final static void showPrivWebContent(Activity activity, String url) {
        // Builds the dialog from the priv_alert_web layout, whose WebView loads the given URL; the
        // OK button has no listener and just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.priv_alert_web, null);
        WebView mwebView = view.findViewById(R.id.priv_web);
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.loadUrl(url);
        builder.setPositiveButton("确定", null);
        builder.setView(view);
        builder.show();
    }

    public static final void alertPrivate(Activity activity, boolean isCheckPermission) {
        // Runs on the UI thread so it can be called from any thread, such as a Unity callback.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final AlertDialog alertPrivate = new AlertDialog.Builder(activity).create();
                String alertTxt = "为更好地保障您的个人权益，请您仔细阅读《服务协议》和《隐私政策》。本游戏接入了小米游戏服务SDK,提供登录和支付以及实名服务,请阅读《小米游戏服务隐私政策》.\n点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";
                final String privateUrl = Ka.c.get("private_url").toString();
                // Each clickable span covers a bracketed title found with indexOf; its length must
                // match the phrase exactly (6 for the first two, 12 for the third), because an
                // edited phrase would make indexOf return -1 and setSpan rejects a negative start.
                final SpannableStringBuilder builder = new SpannableStringBuilder(alertTxt);

                int spanStart = alertTxt.indexOf("《服务协议》");
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Ka.logi("=====> 《服务协议》clicked!!" + privateUrl + "2");
                        // The agreement opens private_url with "2" appended, so if private_url is
                        // U the agreement loads U2 while the privacy policy loads U itself.
                        showPrivWebContent(activity, privateUrl + "2");
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 设置颜色
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, spanStart, spanStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanStart = alertTxt.indexOf("《隐私政策》");
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Ka.logi("=====> 《隐私政策》clicked!!");
                        showPrivWebContent(activity, privateUrl);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 设置颜色
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, spanStart, spanStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanStart = alertTxt.indexOf("《小米游戏服务隐私政策》");
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Ka.logi("=====> 《小米游戏服务隐私政策》clicked!!");
                        showPrivWebContent(activity, "https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 设置颜色
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, spanStart, spanStart + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ViewGroup view_priv = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.priv_alert, null);
                TextView dialogTxt = view_priv.findViewById(R.id.pri_alert_dialog_message);
                TextView yesButton = view_priv.findViewById(R.id.pri_alert_dialog_yes);
                TextView priButton = view_priv.findViewById(R.id.pri_alert_dialog_pri);

                dialogTxt.setText(builder);
                // LinkMovementMethod is what makes the ClickableSpan regions respond to taps;
                // without it the text only shows in colour.
                dialogTxt.setMovementMethod(LinkMovementMethod.getInstance());

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Ka.logi("=====> 隐私政策 确定");
                        sp.edit().putString(PRIVATECHECK, "true").commit();
                        // Unity is notified only when both private_obj and private_fn exist and
                        // private_obj is non-empty; showPrivate repeats the same check for
                        // returning users.
                        if (Ka.c.containsKey("private_obj") && Ka.c.containsKey("private_fn") && Ka.c.get("private_obj").toString().length() > 0) {
                            Ka.unitySendMessage(Ka.c.get("private_obj").toString(), Ka.c.get("private_fn").toString(), "true");
                        }
                        alertPrivate.dismiss();
                        // showPrivate passes true, so first-run consent continues to ad init; a
                        // caller passing false only records consent.
                        if (isCheckPermission) {
                            checkAndRequestPermissions();
                        }
                    }
                });
                priButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Ka.logi("=====> 隐私政策不同意, 退出游戏");
                        // Refusing ends the whole process at once, without finishing activities.
                        System.exit(0);
                    }
                });
                // Not cancelable, so Back or an outside tap cannot bypass the choice.
                alertPrivate.setCancelable(false);
                alertPrivate.show();
                // The custom view is set after show because AlertDialog builds its default content
                // during show, and setting it afterwards replaces that.
                alertPrivate.setContentView(view_priv);
            }
        });
    }

    public final void showPrivate() {
        // The stored value must be exactly "true"; anything else, including the "" default, shows
        // the dialog again.
        if (getSp(PRIVATECHECK).equals("true")) {
            if (Ka.c.containsKey("private_obj") && Ka.c.containsKey("private_fn") && Ka.c.get("private_obj").toString().length() > 0) {
                Ka.unitySendMessage(Ka.c.get("private_obj").toString(), Ka.c.get("private_fn").toString(), "true");
            }
            initAdSDK();
        } else {
            alertPrivate(me, true);
        }
    }
}
