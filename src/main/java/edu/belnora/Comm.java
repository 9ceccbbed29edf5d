/*
 * Connects a game to the mediation ad SDK and the MiCommplatform game-center SDK through static
 * methods and static state that every caller shares. appInit must run first with the Application
 * to initialise the platform. unityInit then stores the Activity that nearly every later method
 * needs for UI-thread work, resources and SDK calls, and starts the login. Each ad type is set up
 * by initAD and shown through a Cb task from createTask; every show method stores its Kb in a
 * static field, then shows the cached ad or loads one. Interstitial and video ads are reloaded
 * when closed, and a successful payment is reported through Ka.unitySendMessage.
 */
package edu.belnora;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import edu.Cb;
import edu.Ka;
import edu.Kb;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Comm {
	/**
	 * Set by appInit and package-visible; it is passed to MiCommplatform.Init.
	 */
	static Application mainApplication;
	/**
	 * Stays null until unityInit runs. Of the methods that dereference it, only exit checks for
	 * null first, so the others throw a NullPointerException if called earlier.
	 */
	private static Activity mainActivity;
	/**
	 * 30000 ms, that is 30 seconds, between banner shows and between interstitial shows; it
	 * applies only while Ka.d is 0.
	 */
	private static final long AD_SLEEP_TIME = 30000L;// 广告间隔时间
	private static boolean miSplashEnd = false;

	// ----------------------------小米------------------------------
	private static SharedPreferences sp;
	/**
	 * Created by initBanner and reused for every banner load; bannerAdContent holds the banner on
	 * screen, which is destroyed before a new one replaces it and again in onDestroy.
	 */
	private static MMAdBanner mBannerAd;
	private static MMBannerAd bannerAdContent;
	/**
	 * Each field keeps the Kb from the latest call to the matching show method; videoKb supplies
	 * the done callback after a video completes, and nativeKb is reused when a native load
	 * finishes with auto-show.
	 */
	private static Kb bannerKb, videoKb, IAdKb, nativeKb, templateKb;
	/**
	 * Full-screen overlay that holds the banner; each showBanner detaches the previous one and
	 * builds a new one.
	 */
	private static FrameLayout mBannerContainer;
	/**
	 * Both start at 0, so the first show always passes the interval check. bannerShowTime is set
	 * when a banner is dismissed, and interShowTime when an interstitial show is accepted.
	 */
	private static long bannerShowTime = 0L, interShowTime = 0L;

	/**
	 * Loader created by initInterstitialAd; interAd is the last ad it delivered and stays set
	 * after it is shown until the next load replaces it.
	 */
	private static MMAdFullScreenInterstitial mInterstitialAd;
	private static MMFullScreenInterstitialAd interAd;
	/**
	 * Loader created by initVideoAd; videoAd is the last rewarded video it delivered and is
	 * replaced by each successful load.
	 */
	private static MMAdRewardVideo mVideoAd;
	private static MMRewardVideoAd videoAd;

	
	/**
	 * MutableLiveData.setValue must run on the main thread, so every write to this holder,
	 * including the ones in SDK callbacks, relies on those callbacks arriving there.
	 */
	private static MutableLiveData<MMFeedAd> nativeAd = new MutableLiveData<>();  
	private static MMAdFeed mmAdFeed;
	/**
	 * Set true by a successful native load and cleared by closeNative, which showNative calls
	 * before building the view, so a loaded ad is drawn at most once per load.
	 */
	private static boolean isNativeLoaded = false;
	/**
	 * Overlay for the native ad; closeNative detaches it but keeps the reference.
	 */
	private static FrameLayout nativeContainer;
	/**
	 * These are read from Ka.c when the class is first loaded. native_width and native_height must
	 * be present and numeric by then, or class initialisation fails. A missing native_gravity
	 * defaults to Gravity.CENTER.
	 */
	private static int native_width = Integer.parseInt(Ka.c.get("native_width").toString());
	private static int native_height = Integer.parseInt(Ka.c.get("native_height").toString());
	private static int native_gravity = Ka.c.containsKey("native_gravity") ? Integer.parseInt(Ka.c.get("native_gravity").toString()) : Gravity.CENTER;
	/**
	 * Maps the keys "0" to "3" to the left, top, right and bottom margins in dp; onShowKds can
	 * replace it.
	 */
	private static HashMap native_margins = (HashMap) Ka.c.get("native_margins");
	/**
	 * Threshold for the native close button. At the default of 0 the button responds unless the
	 * draw is 0, which is 99 of 100 draws.
	 */
	private static int native_mi = 0;
	
	/**
	 * Holds the template ad between load and display; it is cleared once the ad is shown.
	 */
	private static MutableLiveData<MMTemplateAd> templateAd = new MutableLiveData<>();  
	private static ViewGroup templateContainer;  
	private static MMAdTemplate mAdTemplate;
	
	/**
	 * Opens the preferences lazily if unityInit has not already done so, which needs mainActivity
	 * set, and returns an empty string for a missing key.
	 */
	public static String getSp(String key) {
		if (sp == null)
			sp = mainActivity.getSharedPreferences("mi_pay_realname", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * Resolves against mainActivity, so it needs unityInit to have run.
	 */
	public static final int getResId(String resym, String restype) {
		return getResId(resym, restype, mainActivity);
	}

	/**
	 * Looks the name up in the package named by the "package" entry of Ka.c, not in the activity's
	 * own package. Resources.getIdentifier returns 0 when no match exists.
	 */
	public static final int getResId(String resym, String restype, Activity activity) {
		Resources resources = activity.getResources();
		String packageName = Ka.c.get("package").toString();
		return resources.getIdentifier(resym, restype, packageName);
	}

	public static final void alertPrivate() {
		LogoActivity.alertPrivate(mainActivity, false);
	}

	/**
	 * Needs to run before unityInit. The app id and key must be present in Ka.c, or toString
	 * throws before Init is called.
	 */
	public static final void appInit(Application app) {
		mainApplication = app;

		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(Ka.c.get("mi_app_id").toString());
		appInfo.setAppKey(Ka.c.get("mi_app_key").toString());
		// Both callbacks only log, so nothing here waits for initialisation to finish.
		MiCommplatform.Init(mainApplication, appInfo, new OnInitProcessListener() {

			@Override
			public void finishInitProcess(java.util.List<String> loginMethod, int gameConfig) {
				Ka.logi("====> 计费SDK Init success");
			}

			@Override
			public void onMiSplashEnd() {
				Ka.logi("====> 计费SDK onMiSplashEnd");
			}

		});

		Ka.logi("====> mi_app_id:" + Ka.c.get("mi_app_id") + ",gameName:" + Ka.c.get("gameName"));

	}

	/**
	 * Always returns true.
	 */
	public static final boolean isGoMain() {
		return true;
	}

	/**
	 * Starts the platform login from mainActivity; failed results end the process, as shown below.
	 */
	public static final void miLogin() {
		MiCommplatform.getInstance().miLogin(mainActivity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				Ka.logi("====> finishLoginProcess code:" + code);
				// 登陆成功(0)和界面返回(-18006)以外的结果直接退出
				if (code != 0 && code != -18006) {
					// Any other code, for example -102, tells the platform the main activity is
					// going away, finishes it and ends the process.
					MiCommplatform.getInstance().onMainActivityDestory();
					mainActivity.finish();
					System.exit(0);
				}
			}
		});
	}

	/**
	 * The activity must be stored first, because the preferences, the agreement call and miLogin
	 * all use it. onUserAgreed is called before miLogin starts the login.
	 */
	public static final void unityInit(Activity activity) {
		mainActivity = activity;
		sp = mainActivity.getSharedPreferences("mi_pay_realname", Context.MODE_PRIVATE);
		MiCommplatform.getInstance().onUserAgreed(activity);
		miLogin();
	}

	/**
	 * Does nothing but log when unityInit has not run. Otherwise the process ends only when the
	 * exit dialog reports code 10001; any other code leaves the app running.
	 */
	public static final void exit() {
		if (mainActivity == null) {
			Ka.loge("[exit]unityInit not finished.");
			return;
		}
		MiCommplatform.getInstance().miAppExit(mainActivity, new OnExitListner() {

			@Override
			public void onExit(int code) {
				if (code == 10001) {
					mainActivity.finish();
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Sends the success message to the object and method named by the "buy_succ_object" and
	 * "buy_succ_fn" entries of Ka.c.
	 */
	public static final void pay(String fee_code, int count, String productName) {
		payWithSuc(fee_code, count, productName, (String) Ka.c.get("buy_succ_object"), (String) Ka.c.get("buy_succ_fn"));
	}

	/**
	 * The order always requests a count of 1. The count argument appears only in the log line.
	 */
	public static final void payWithSuc(String fee_code, int count, String productName, String sucObj, String sucFn) {
		Ka.logi("===> pay:" + fee_code + "," + count + "," + productName);
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The order id is "MI" followed by the current epoch milliseconds, so a call at
				// 1234 ms gives "MI1234"; two payments in the same millisecond would share an id.
				String orderId = "MI" + System.currentTimeMillis();
				MiBuyInfo miBuyInfo = new MiBuyInfo();
				miBuyInfo.setProductCode(fee_code);
				miBuyInfo.setCount(1);
				miBuyInfo.setCpOrderId(orderId);
				try {
					MiCommplatform.getInstance().miUniPay(mainActivity, miBuyInfo, new OnPayProcessListener() {
						@Override
						public void finishPayProcess(int code) {
							Ka.logi("===> mi finishPayProcess code:" + code + ", orderId:" + orderId);
							// Code 0 reports productName to sucFn on sucObj and shows a toast.
							// Codes -12 and -18004 are treated as a cancel, and -102 restarts the
							// login. Every other code is only logged.
							if (code == 0) {
								Ka.logi("===> mi MI_XIAOMI_PAYMENT_SUCCESS");
								Ka.unitySendMessage(sucObj, sucFn, productName);
								Ka.toast("支付成功!");
							} else if (code == -12 || code == -18004) {
								Ka.logi("===> mi finishPayProcess cancel:" + orderId);
								Ka.toast("支付取消");
							} else if (code == -102) {
								Ka.logi("===> mi finishPayProcess 未登录小米账号:" + orderId);
								miLogin();
							} else {
								// 支付遇到其它问题
								Ka.logi("===> mi finishPayProcess 失败 code:" + code);
							}
						}
					});
				} catch (Exception e) {
					// Exceptions thrown while starting the payment are shown to the user as an
					// alert instead of reaching the caller.
					e.printStackTrace();
					Ka.alert(mainActivity, "支付发生错误! ");
				}
			}
		});
	}

	/**
	 * Codes other than the five listed are silently ignored. Every init method uses mainActivity,
	 * so this has to come after unityInit.
	 */
	public static void initAD(String code) {
		Ka.logi("===> initAD:" + code);
		if (code.equals("interstitial")) {
			initInterstitialAd();
		} else if (code.equals("video")) {
			initVideoAd();
		} else if (code.equals("banner")) {
			initBanner();
		} else if (code.equals("native")) {
			initNativeAd();
		} else if (code.equals("template")) {
			initTemplateAd();
		}
	}

	/**
	 * For "native" it parses para as width;height;gravity;l,t,r,b with an optional fifth field for
	 * native_mi. For example "300;250;17;0,0,0,20;30" gives 300x250 dp, gravity 17
	 * (Gravity.CENTER), a bottom margin of 20 dp and native_mi 30. With fewer than four fields
	 * nothing changes, margins change only when there are exactly four values, and non-numeric
	 * fields throw NumberFormatException.
	 */
	public static void onShowKds(String type, int kId, String para ,String backupType) {
		if(type.equals("native") && para!=null) {
			String[] arr = para.split(";");
			if(arr.length>=4) {
				native_width = Integer.parseInt(arr[0]);
				native_height = Integer.parseInt(arr[1]);
				native_gravity = Integer.parseInt(arr[2]);
				String[] ps = arr[3].split(",");
				if(ps.length==4) {
					HashMap<String,String> mMap = new HashMap<>();
					mMap.put("0",ps[0]);
					mMap.put("1",ps[1]);
					mMap.put("2",ps[2]);
					mMap.put("3",ps[3]);
					native_margins = mMap;
				}
				if(arr.length>4) native_mi = Integer.parseInt(arr[4]);
			}
		}
	}

	/**
	 * Returns null and logs an error for an unknown kType. Each returned task captures kb and
	 * passes it to the matching show method when its callback runs.
	 */
	public static final Cb createTask(String kType, Kb kb, HashMap kdConf) {
		Cb task = null;
		if (kType.equals("interstitial")) {
			task = new Cb() {
				@Override
				public void callback() {
					showInterstitialAd(kb);
				}
			};
		} else if (kType.equals("banner")) {
			task = new Cb() {
				@Override
				public void callback() {
					showBanner(kb);
				}
			};
		} else if (kType.equals("video")) {
			task = new Cb() {
				@Override
				public void callback() {
					showVideoAd(kb);
				}
			};
		} else if (kType.equals("native")) {
			task = new Cb() {
				@Override
				public void callback() {
					showNative(kb);
				}
			};
		} else if (kType.equals("template")) {
			task = new Cb() {
				@Override
				public void callback() {
					showTemplate(kb);
				}
			};
		} else {
			Ka.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
		}
		return task;
	}

	/**
	 * Needs mainActivity. For example, at a density of 2.75, 50 dp becomes 137.5 and rounds to 138
	 * px.
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.density));
	}

	// ---------------banner
	public static final void initBanner() {
		// Failures are only printed, so mBannerAd can stay null; a later showBanner then fails
		// inside its own try block.
		try {
			Ka.logi("====> initBanner:" + Ka.c.get("mi_banner_id"));
			mBannerAd = new MMAdBanner(mainActivity, (String) Ka.c.get("mi_banner_id"));
			mBannerAd.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * bannerShowTime changes only on dismissal, so the 30-second wait is measured from the last
	 * time a banner was dismissed. For example, a dismissal at t rejects calls until t+30 s while
	 * Ka.d is 0. kb is stored even when the call is rejected.
	 */
	public static final void showBanner(Kb kb) {
		bannerKb = kb;
		if(Ka.d==0 && System.currentTimeMillis()<bannerShowTime+AD_SLEEP_TIME) {
			Ka.loge("==== banner间隔时间未到!!");
			return;
		}
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Detaching the previous overlay keeps at most one banner container on screen.
				if(mBannerContainer!=null) {
					ViewGroup oldContainer = (ViewGroup) mBannerContainer.getParent();
					if (oldContainer != null) {
						oldContainer.removeView(mBannerContainer);
					}
				}
				//全大布局
				mBannerContainer = new FrameLayout(mainActivity);
				// The outer container fills the screen, and the inner frame's own gravity decides
				// where the banner sits.
				FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				flayout.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				mainActivity.addContentView(mBannerContainer, flayout);
				
				//内
				FrameLayout inView = new FrameLayout(mainActivity);
				// 布局params 重

				FrameLayout.LayoutParams inLayout = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				
				// banner_width is cast to String, so the entry must be a String. banner_height is
				// used only when its text is longer than one character, so a single digit such as
				// "0" leaves the height as WRAP_CONTENT. For example, "320" and "50" become
				// dpToPx(320) by dpToPx(50); a width of 0 or less keeps the wrap-content layout.
				if (Ka.c.containsKey("banner_width")) {
					int inWidth = Integer.parseInt((String) Ka.c.get("banner_width"));
					int inHeight = WindowManager.LayoutParams.WRAP_CONTENT;
					if (Ka.c.containsKey("banner_height") && Ka.c.get("banner_height").toString().length() > 1)
						inHeight = Integer.parseInt((String) Ka.c.get("banner_height"));

					if (inWidth > 0)
						inLayout = new FrameLayout.LayoutParams(dpToPx(inWidth), inHeight == WindowManager.LayoutParams.WRAP_CONTENT ? inHeight : dpToPx(inHeight));
				}
				// Margin indexes 0 to 3 are left, top, right and bottom in dp. A missing index
				// stays 0.
				if (Ka.c.containsKey("banner_margins")) {
					int[] inMargins = new int[] { 0, 0, 0, 0 };
					HashMap margins = (HashMap) Ka.c.get("banner_margins");
					for (int i = 0; i < inMargins.length; i++) {
						if (margins.get(String.valueOf(i)) != null)
							inMargins[i] = Integer.parseInt(margins.get(String.valueOf(i)).toString());
					}
					inLayout.setMargins(dpToPx(inMargins[0]), dpToPx(inMargins[1]), dpToPx(inMargins[2]), dpToPx(inMargins[3])); // 左上右下边距(单位：dp)
				}
				// Defaults to CENTER_HORIZONTAL; banner_gravity is also cast to String before
				// parsing.
				int inGravity = Gravity.CENTER_HORIZONTAL;
				if (Ka.c.containsKey("banner_gravity")) {
					inGravity = Integer.parseInt((String) Ka.c.get("banner_gravity"));
				}
				inLayout.gravity = inGravity;
				Ka.logi("===> banner gravity:"+inLayout.gravity);
				mBannerContainer.addView(inView, inLayout);

				try {
					MMAdConfig adConfig = new MMAdConfig();
					adConfig.supportDeeplink = true;
					adConfig.imageWidth = 640;
					adConfig.imageHeight = 320;
					adConfig.viewWidth = 600;
					adConfig.viewHeight = 90;
					adConfig.setBannerContainer(inView);
					adConfig.setBannerActivity(mainActivity);
					mBannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {

						@Override
						public void onBannerAdLoadError(MMAdError mmAdError) {
							Ka.logi("===> banner onError:" + mmAdError.errorCode + "," + mmAdError.errorMessage);
						}

						@Override
						public void onBannerAdLoaded(List<MMBannerAd> list) {
							// The previous banner is destroyed before the first entry of the new
							// list replaces it.
							Ka.logi("===> banner onAdLoad");
							if (bannerAdContent != null) {
								bannerAdContent.destroy();
							}
							bannerAdContent = list.get(0);

							bannerAdContent.show(new MMBannerAd.AdBannerActionListener() {
								@Override
								public void onAdShow() {
									Ka.logi("===> banner onAdShow");
								}

								@Override
								public void onAdClicked() {
									Ka.logi("===> banner onAdClicked");
								}

								@Override
								public void onAdDismissed() {
									Ka.logi("===> banner onAdDismissed");
									// Starts the interval that showBanner checks.
									bannerShowTime= System.currentTimeMillis();
								}

								@Override
								public void onAdRenderFail(int i, String s) {
									Ka.logi("===> banner onAdRenderFail");
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Does nothing if no banner was ever shown. It only detaches the container; bannerAdContent
	 * stays alive until the next load or onDestroy.
	 */
	public static final void closeBanner() {
		if (bannerKb == null || mBannerContainer == null)
			return;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup parentView = (ViewGroup) mBannerContainer.getParent();
				if (parentView != null) {
					parentView.removeView(mBannerContainer);
				}
			}
		});
	}

	// ---------------插页
	public static final void initInterstitialAd() {
		try {
			Ka.logi("====> initInterstitialAd:" + Ka.c.get("mi_inter_id"));
			mInterstitialAd = new MMAdFullScreenInterstitial(mainActivity, (String) Ka.c.get("mi_inter_id"));
			mInterstitialAd.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadIAd();
	}

	/**
	 * interShowTime is stamped before the UI work, so even a call that finds no ad and only starts
	 * a load begins the 30-second wait. The ready flag is cleared before every attempt.
	 */
	public static void showInterstitialAd(Kb kb) {
		IAdKb = kb;
		if (Ka.d == 0 && System.currentTimeMillis() < interShowTime + AD_SLEEP_TIME) {
			Ka.loge("==== inter间隔时间未到!!");
			return;
		}
		interShowTime = System.currentTimeMillis();
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Ka.setReady("interstitial", false);
				try {
					if (interAd != null) {
						interAd.showAd(mainActivity);
					} else {
						loadIAd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * If the "screenOrientation" entry is missing, equals throws inside the try and the load is
	 * skipped. "portrait" selects vertical video; any other value keeps horizontal.
	 */
	public static void loadIAd() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MMAdConfig adConfig = new MMAdConfig();
					adConfig.supportDeeplink = true;
					adConfig.imageHeight = 1920;
					adConfig.imageWidth = 1080;
					adConfig.setInsertActivity(mainActivity);
					adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
					if(Ka.c.get("screenOrientation").equals("portrait") ) {
						adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
					}
					mInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
						@Override
						public void onFullScreenInterstitialAdLoadError(MMAdError error) {
							Ka.logi("===> inter onFullScreenInterstitialAdLoadError:" + error.errorCode + "," + error.errorMessage);
						}

						@Override
						public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
							Ka.logi("===> inter onFullScreenInterstitialAdLoaded");
							// The ready flag is raised, and the listener attached, only when the
							// SDK actually delivered an ad.
							interAd = ad;
							if (interAd == null) {
								Ka.logi("===> inter NoAD");
							} else {
								Ka.setReady("interstitial", true);
								interAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

									@Override
									public void onAdShown(MMFullScreenInterstitialAd ad) {
										Ka.logi("===> inter onAdShown");
									}

									@Override
									public void onAdClicked(MMFullScreenInterstitialAd ad) {
										Ka.logi("===> inter onAdClicked");
									}

									@Override
									public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
										Ka.logi("===> inter onAdVideoComplete");
									}

									@Override
									public void onAdClosed(MMFullScreenInterstitialAd ad) {
										Ka.logi("===> inter onAdClosed");
										// Reloading on close gives the next show a fresh ad and
										// raises the ready flag again.
										loadIAd();
									}

									@Override
									public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
										Ka.logi("===> inter onAdVideoSkipped");
									}

									@Override
									public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
										Ka.logi("===> inter onAdRenderFail:" + code + "," + msg);
									}
								});
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ---------------视频
	public static final void initVideoAd() {
		try {
			Ka.logi("====> initVideoAd:" + Ka.c.get("mi_video_id"));
			mVideoAd = new MMAdRewardVideo(mainActivity, (String) Ka.c.get("mi_video_id"));
			mVideoAd.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadVideoAd(false);
	}

	/**
	 * Unlike banner and interstitial, videos have no interval check. When no ad is cached, the
	 * load is started with auto set to true, so a failure tells the user.
	 */
	public static void showVideoAd(Kb kb) {
		videoKb = kb;
		Ka.setReady("video", false);
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (videoAd != null) {
						videoAd.showAd(mainActivity);
					} else {
						loadVideoAd(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * auto affects only whether a load error shows a toast; a successful load never shows the
	 * video by itself.
	 */
	public static void loadVideoAd(boolean auto) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MMAdConfig adConfig = new MMAdConfig();
					adConfig.imageWidth = 1080;
					adConfig.imageHeight = 1920;
					adConfig.rewardCount = 1;
					adConfig.rewardName = "金币";
					adConfig.userId = "";
					adConfig.setRewardVideoActivity(mainActivity);
					adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
					if(Ka.c.get("screenOrientation").equals("portrait") ) {
						adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
					}
					mVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
						@Override
						public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
							Ka.logi("===> video onRewardVideoAdLoaded");
							// Replaces any earlier ad, so showVideoAd always plays the latest
							// load.
							videoAd = ad;
							Ka.setReady("video", true);
							videoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
								@Override /* 展示回调 */
								public void onAdShown(MMRewardVideoAd ad) {
									Ka.logi("===> video onAdShown");
								}

								@Override /* 点击回调 */
								public void onAdClicked(MMRewardVideoAd ad) {
									Ka.logi("===> video onAdClicked");
								}

								@Override /* 播放错误回调 */
								public void onAdError(MMRewardVideoAd ad, MMAdError error) {
									Ka.logi("===> video onAdError");
								}

								@Override /* 广告播放完毕的回调，在此回调里进行奖励操作 */
								public void onAdVideoComplete(MMRewardVideoAd ad) {
									Ka.logi("===> video onAdVideoComplete");
									// The reward is granted here on completion, not in onAdReward.
									// It uses videoKb from the latest showVideoAd call.
									videoKb.getDoneCallback().callback();
								}

								@Override /* 广告关闭回调 */
								public void onAdClosed(MMRewardVideoAd ad) {
									Ka.logi("===> video onAdClosed");
									// Preloads the next video quietly after each close.
									loadVideoAd(false);
								}

								@Override
								public void onAdReward(MMRewardVideoAd ad, MMAdReward adReward) {
									Ka.logi("===> video onAdReward");
								}

								@Override
								public void onAdVideoSkipped(MMRewardVideoAd ad) {
									Ka.logi("===> video onAdVideoSkipped");
								}
							});
						}

						@Override
						public void onRewardVideoAdLoadError(MMAdError error) {
							Ka.logi("===> video onRewardVideoAdLoadError:" + error.errorCode + "," + error.errorMessage);
							if(auto) Ka.toast("暂无广告,请稍后再试.");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ------------------自渲染---------------------
	public static void initNativeAd() {
		mmAdFeed = new MMAdFeed(mainActivity, (String) Ka.c.get("mi_native_id"));
		mmAdFeed.onCreate();  
		loadNative(false);
	}
	
	/**
	 * Runs on the calling thread. The image height is 60 less than the slot height, so a 300 tall
	 * slot asks for 240.
	 */
	public static void loadNative(boolean showAuto) {
		// 配置自渲染广告参数
		MMAdConfig adConfig = new MMAdConfig();
		//设置广告图片宽高
		adConfig.imageWidth = native_width;
		adConfig.imageHeight = native_height-60;
		//单次拉取几条广告数据
		adConfig.adCount = 1;
		adConfig.setFeedActivity(mainActivity);
		Ka.loge("=====load 自渲染广告开始");
		//load广告
		mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {             
			@Override             /* 成功回调 */
			public void onFeedAdLoaded(List<MMFeedAd> mmFeedAds) {                 
				//广告成功加载数据之后，取其中第一条数据用于渲染
				if (mmFeedAds == null || mmFeedAds.size() == 0) {                    
				 	Ka.loge("=====load 自渲染未拉取到广告");                     
					return;                 
				}                 
				Ka.loge("=====load 自渲染load成功");
				// setValue has to run on the main thread, as noted on the field.
				nativeAd.setValue(mmFeedAds.get(0));  
				isNativeLoaded = true;
				// Re-enters showNative with the stored Kb; isNativeLoaded is now true, so that
				// call draws the ad instead of loading again.
				if(showAuto)  {
					showNative(nativeKb);
				}
			}
			@Override // 异常回调            
			public void onFeedAdLoadError(MMAdError error) {                 
				//这是广告数据加载失败的回调，可以通过error.errorCode或者error.errorMessage来了解具体错误信息
			 	Ka.loge("=====onFeedAdLoadError 自渲染load失败"+error.errorMessage);
			}
		});
		
	}
	
	/**
	 * With a cached ad it calls closeNative first, which clears isNativeLoaded, so the next call
	 * loads again. Without one it loads with auto-show.
	 */
	public static void showNative(Kb kb) {
		nativeKb = kb;
		if(isNativeLoaded && nativeAd.getValue()!=null) {  
			closeNative();
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//全大布局
					nativeContainer = new FrameLayout(mainActivity);
					FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					mainActivity.addContentView(nativeContainer, flayout);
					
					//内
					FrameLayout nativeInView = new FrameLayout(mainActivity);
					// 布局params 重
					FrameLayout.LayoutParams inLayout = new FrameLayout.LayoutParams(dpToPx(native_width), dpToPx(native_height));
					// 边边处理
					int[] inMargins = new int[] { 0, 0, 0, 0 };
					// Same index order as the banner margins: left, top, right, bottom.
					for (int i = 0; i < inMargins.length; i++) {
						if (native_margins.get(String.valueOf(i)) != null)
							inMargins[i] = Integer.parseInt(native_margins.get(String.valueOf(i)).toString());
					}
					inLayout.setMargins(dpToPx(inMargins[0]), dpToPx(inMargins[1]), dpToPx(inMargins[2]), dpToPx(inMargins[3]));
					//加位置
					inLayout.gravity = native_gravity;
					Ka.loge("==== native Gravity:"+native_gravity);
					nativeContainer.addView(nativeInView, inLayout);
					
					LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);  
					// The layout and view ids are resolved with getResId, so they must exist in
					// the package named by the "package" entry of Ka.c.
					ViewGroup nativeView = (ViewGroup) layoutInflater.inflate(getResId("native_ad", "layout"), null); 
					TextView mCTAView = nativeView.findViewById(getResId("native_sub", "id"));
					MMFeedAd ad = nativeAd.getValue();
					// 需要点击区域的View集合，用于响应开发者配置的点击行为
					List<View> clickableViews = new ArrayList<>();
					// The whole inflated view is clickable as the ad, and the CTA text view is
					// handled separately as the call-to-action.
					clickableViews.add(nativeView);
					// 需要接管CTA按钮点击事件的View集合，由开发者自行决定CTA按钮是否接管点击事件
					List<View> ctaViews = new ArrayList<>();
					ctaViews.add(mCTAView);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0,0);
					ad.registerView(mainActivity, nativeInView, nativeView,  clickableViews, ctaViews,  layoutParams,new MMFeedAd.FeedAdInteractionListener() {
						@Override
						public void onAdShown(MMFeedAd ad) {
							Ka.loge("==== native onAdShown");
							// Once shown, the cached ad is destroyed and cleared, so the next
							// showNative has to load a new one.
							nativeAd.getValue().destroy();
							nativeAd.setValue(null);
						}
						@Override
						public void onAdClicked(MMFeedAd ad) {
							Ka.loge("==== native onAdClicked");
							// A click on the ad also removes the overlay.
							closeNative();
						}
						@Override
						public void onAdError(MMFeedAd ad, MMAdError error) {
							Ka.loge("==== native onAdError");
						}
					}, null);
					//Button1.
					mCTAView.setText(ad.getCTAText());
					//Title.
					((TextView) nativeView.findViewById(getResId("native_title", "id"))).setText(ad.getTitle());
					//AdLogo.
					if (ad.getAdLogo() != null) {
						((ImageView) nativeView.findViewById(getResId("native_logo", "id"))).setImageBitmap(ad.getAdLogo());
					}
					//大的图.
					ImageView viewLargeImage = nativeView.findViewById(getResId("native_img", "id"));
					// Only the first image is loaded through Glide; the slot stays empty when the
					// list is empty.
					if (ad.getImageList().size() > 0) {
						Glide.with(mainActivity).load(ad.getImageList().get(0).getUrl()).into(viewLargeImage);
					}
					// 关闭按钮：随机值不大于native_mi时不响应点击
					ImageView closeBt = nativeView.findViewById(getResId("native_close", "id"));
					// The close button responds only when si is greater than native_mi.
					// With native_mi = 30, clicks close the ad when si is 31 to 99, which is 69 of
					// 100 draws. With native_mi of 99 or more the button never responds.
					int si = new Random().nextInt(100);
					boolean showBt = si > native_mi;
					Ka.logi("==== +++si"+si+","+showBt);
					if(showBt) {
						closeBt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeNative();
							}
						});
					}
					// The filled view is added only after registerView and the text and image
					// setup.
					nativeInView.addView(nativeView); 
				}
			});
		}else {
			loadNative(true);
		}
	}
	
	/**
	 * The flag is cleared at once on the calling thread, while detaching the view is posted to the
	 * UI thread.
	 */
	public static void closeNative() {
		isNativeLoaded = false;
		if(nativeContainer != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Ka.loge("==== native close");
					ViewGroup oldContainer = (ViewGroup) nativeContainer.getParent();
					if (oldContainer != null) {
						oldContainer.removeView(nativeContainer);
					}
				}
			});
		}
	}
	
	
	// ----------------模版
	public static void initTemplateAd() {
		mAdTemplate = new MMAdTemplate(mainActivity,Ka.c.get("mi_template_id").toString());
		mAdTemplate.onCreate();
	}
	/**
	 * Every call detaches the old container and loads a new ad into a new one. template_width and
	 * template_height must be present as numeric String entries, or the cast or parse throws on
	 * the UI thread.
	 */
	public static void showTemplate(Kb kb) {
		templateKb = kb;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (templateContainer != null) {
					ViewGroup oldContainer = (ViewGroup) templateContainer.getParent();
					if (oldContainer != null) {
						oldContainer.removeView(templateContainer);
					}
				}
				//全大布局
				templateContainer = new FrameLayout(mainActivity);
				FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				mainActivity.addContentView(templateContainer, flayout);
				
				//内
				FrameLayout inView = new FrameLayout(mainActivity);
				// 布局params 重
				int inWidth = Integer.parseInt((String) Ka.c.get("template_width"));
				int inHeight = Integer.parseInt((String) Ka.c.get("template_height"));
				FrameLayout.LayoutParams inLayout = new FrameLayout.LayoutParams(dpToPx(inWidth), dpToPx(inHeight));
				// 边边处理
				if (Ka.c.containsKey("template_margins")) {
					int[] inMargins = new int[] { 0, 0, 0, 0 };
					HashMap margins = (HashMap) Ka.c.get("template_margins");
					for (int i = 0; i < inMargins.length; i++) {
						if (margins.get(String.valueOf(i)) != null)
							inMargins[i] = Integer.parseInt(margins.get(String.valueOf(i)).toString());
					}
					inLayout.setMargins(dpToPx(inMargins[0]), dpToPx(inMargins[1]), dpToPx(inMargins[2]), dpToPx(inMargins[3])); // 左上右下边距(单位：dp)
				}
				//加位置
				int templateGravity = Gravity.CENTER;
				// Defaults to Gravity.CENTER when template_gravity is absent.
				if (Ka.c.containsKey("template_gravity")) {
					templateGravity = Integer.parseInt(Ka.c.get("template_gravity").toString());
				}
				inLayout.gravity = templateGravity;
				Ka.loge("==== template Gravity:"+templateGravity);
				templateContainer.addView(inView, inLayout);
				// 广告加载代码
				MMAdConfig adConfig = new MMAdConfig();
				adConfig.imageHeight = 1920;
				adConfig.imageWidth = 1080;
				inView.setPadding(0,0,0,0);
				adConfig.setTemplateContainer(inView); //设置模板渲染广告的父容器
				mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
					@Override /* 模板成功回调 */
					public void onTemplateAdLoaded(List<MMTemplateAd> list) {
						// Only a non-null list is used, and its first entry is shown.
						if(list != null){
						   	templateAd.setValue(list.get(0));
							Ka.loge("==== 模板广告 load成功");
							templateAd.getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() {
								@Override
								public void onAdLoaded() {
									Ka.loge("==== 模板广告 onAdLoaded");
								}
								@Override
								public void onAdRenderFailed() {
									Ka.loge("==== 模板广告 onAdRenderFailed");
								}
								@Override
								public void onError(MMAdError error) {
									Ka.loge("==== 模板广告 onError:code = "+ error.errorCode +"msg = "+error.errorMessage);
								}
								@Override
								public void onAdShow() {
									// Clears the holder once the ad is on screen; the ad view
									// stays in templateContainer.
									templateAd.setValue(null);
									Ka.loge("==== 模板广告 onAdShow");
								}
								@Override
								public void onAdClicked() {
								    Ka.loge("==== 模板广告 onAdClicked");
								}
								@Override
								public void onAdDismissed() {
									Ka.loge("==== 模板广告 onAdDismissed");
								}
								});
						}else {
							Ka.loge("==== 模板广告 未成功load");
						}
					}
					@Override
					public void onTemplateAdLoadError(MMAdError error) {
					 	Ka.loge("==== 模板广告 onTemplateAdLoadError"+error.errorMessage);
					}
				});
			}
		});
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded, for example a file name missing
	 * from assets.
	 */
	public static Bitmap getImageFromAssetsFile(String fileName, Activity activity) {
		Bitmap image = null;
		AssetManager am = activity.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public static final void onResume(Activity activity) {
	}

	public static final void onPause(Activity activity) {
	}

	/**
	 * Only the current banner and interstitial are released here; video, native and template ads
	 * are not touched.
	 */
	public static final void onDestroy(Activity activity) {
		try {
			if (bannerAdContent != null) {
				bannerAdContent.destroy();
			}
			if (interAd != null) {
				interAd.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static final void onStop() {
	}

	public static final void onStart() {
	}

}
