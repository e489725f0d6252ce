/*
 * Drives banner, interstitial, splash and rewarded-video ads of the Mimo ad SDK for one Activity
 * through a lazily created singleton. getInstance runs init once, which adds overlay FrameLayouts
 * to the Activity's content view and then requests permissions. The init*Ad methods create the ad
 * workers that the show methods use later, so they must run first, and most show methods return
 * early while the SDK is not ready. Static counters limit how often ads appear: after a banner or
 * interstitial is closed, a one-second Timer counts up, and showBanner or showInsert do nothing
 * until that count reaches btTime or cntime, unless the limit is -1. Rewarded-video results reach
 * the caller through the VedioListener given to showVedioAd.
 */
package com.pritatec.shengcundazuozhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.Timer;
import java.util.TimerTask;

public class XiaoMiSDK {
	/**
	 * Created by the first getInstance call and never replaced, so an Activity passed to a later
	 * call is ignored.
	 */
	private static XiaoMiSDK sSDKManagerInstance = null;
	private static final String TAG = "XiaoMiSDK";
	public Activity activityInstance;
	public FrameLayout VedioLayout;
	public FrameLayout splashLayout;
	public IAdWorker mAdWorker;
	public IAdWorker mBannerAd;
	/**
	 * Banner container: initBannerAd attaches the banner worker to it, and showBannerAd and
	 * hideBanner switch its visibility.
	 */
	public FrameLayout flayout;
	public FrameLayout topFlayout;
	public IAdWorker mSplashWorker;

	public String currentAdType;
	public String currentAdId;
	public long mLastTime = 0;

	public static int showInt = 1;
	/**
	 * Minimum seconds between an interstitial being closed and the next showInsert that can load
	 * one; -1 removes the wait and starts no counting timer.
	 */
	public static int cntime = 120;
	/**
	 * initBannerAd creates a banner worker only when this is 1.
	 */
	public static int showBanner = 1;
	/**
	 * Same rule as cntime, applied to banners through timeCount.
	 */
	public static int btTime = 120;
	/**
	 * Period in seconds for showTimmerInsert; -1 turns it off.
	 */
	public static int adTimer = -1;
	/**
	 * Seconds since the last banner close. It starts at 120, so with the default btTime of 120 the
	 * first banner is allowed at once, because 120 < 120 is false.
	 */
	public static int timeCount = 120;
	public static int insertTimeCount = 120;
	/**
	 * Replaced on every banner close after the old one is cancelled, so only one timer increments
	 * timeCount at a time.
	 */
	public static Timer timer;
	public static Timer insertTimer;

	public static int iClick = 0;
	public static int bClick = 0;
	public static int iShow = 1;
	public static int bShow = 1;

	/**
	 * In this class only COMPLETE and ERROR are ever sent to the listener.
	 */
	public enum VedioResult {
		UNDEFINED, OPEN, CLOSE, ERROR, CLICK, COMPLETE
	}

	public interface VedioListener {
		public void result(VedioResult result);
	}

	/**
	 * Set by showVedioAd, and each call replaces the previous listener, so only the latest caller
	 * is notified.
	 */
	private VedioListener mVedioListener = null;

	public static XiaoMiSDK getInstance(Activity _activity) {
		if (sSDKManagerInstance == null) {
			sSDKManagerInstance = new XiaoMiSDK();
			// The activity must be stored before init, because init and everything it posts
			// dereference it.
			sSDKManagerInstance.activityInstance = _activity;
			sSDKManagerInstance.init();
		}
		return sSDKManagerInstance;
	}

	// 设置横幅广告及视频广告布局
	public void init() {
		// addContentView has to run on the UI thread. If init is called from another thread, the
		// containers are created later, and getPermissions may start before they exist.
		activityInstance.runOnUiThread(new Runnable() {
			public void run() {
				DisplayMetrics dm = activityInstance.getResources()
						.getDisplayMetrics();
				flayout = new FrameLayout(activityInstance);
				// The banner container is half the screen width. For example, a 1920 px wide
				// screen gives a 960 px container, centred at the top.
				LayoutParams layoutParams = new LayoutParams(dm.widthPixels / 2,
						LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = 0;
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				activityInstance.addContentView(flayout, layoutParams);

				// Same size and placement as flayout; it is added later, so it sits above it.
				topFlayout = new FrameLayout(activityInstance);
				LayoutParams topLayoutParams = new LayoutParams(dm.widthPixels / 2,
						LayoutParams.WRAP_CONTENT);
				topLayoutParams.topMargin = 0;
				topLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				activityInstance.addContentView(topFlayout, topLayoutParams);

				VedioLayout = new FrameLayout(activityInstance);
				LayoutParams vLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				vLayoutParams.gravity = Gravity.CENTER;
				activityInstance.addContentView(VedioLayout,vLayoutParams);
			}
		});
		getPermissions();
	}

	// 创建权限结果回调
	public void getPermissions() {
		// Granting needs no action, so startup simply continues.
		PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
			@Override
			public void passPermissons() {
				// 如果全部获取了权限
			}

			@Override
			public void forbitPermissons() {
				// 不同意，提示后返回桌面并退出进程。
				Toast.makeText(activityInstance, "权限不通过,请在设置中允许必要权限!",
						Toast.LENGTH_SHORT).show();
				// The two-second delay leaves the toast visible before the home screen is opened
				// and System.exit ends the process.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						activityInstance.startActivity(i);
						System.exit(0);
					}
				}, 2000);

			}
		};
		PermissionsUtils.checkPermissions(activityInstance, new String[] {
				"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" },
				permissionsResult);
	}

	// 插屏初始化
	public void initIntAd() {
		activityInstance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Attaching to the decor view lets the interstitial cover the whole window.
					mAdWorker = AdWorkerFactory.getAdWorker(activityInstance,
							(ViewGroup) activityInstance.getWindow().getDecorView(),
							new MimoAdListener() {
								// 广告被点击
								@Override
								public void onAdClick() {
									Log.e("XiaoMiSDKinsert", "onAdClick");
								}

								// 广告曝光
								@Override
								public void onAdPresent() {
									Log.e("XiaoMiSDKinsert", "onAdPresent");
								}

								// 广告被关闭
								@Override
								public void onAdDismissed() {
									Log.e("XiaoMiSDKinsert", "onAdDismissed");
									try {
										mAdWorker.isReady();
									} catch (Exception e) {
										e.printStackTrace();
									}

									// When cntime is -1 no countdown is started, and showInsert
									// ignores insertTimeCount.
									if (cntime != -1) {

										// The count restarts at 0 and goes up once a second after
										// a one-second delay. With cntime 120, showInsert stays
										// blocked for about two minutes after the close.
										insertTimeCount = 0;
										Log.e("XiaoMiSDKinsert", "onAdClose");
										if (insertTimer != null) {
											insertTimer.cancel();
										}

										TimerTask task = new TimerTask() {
											public void run() {
												insertTimeCount++;
											}
										};
										insertTimer = new Timer();
										insertTimer.schedule(task, 1000, 1000);
									}
								}

								// 素材加载失败
								@Override
								public void onAdFailed(String message) {
									Log.e("XiaoMiSDKinsert", "onAdFailed:" + message);
								}

								// 素材加载完成
								@Override
								public void onAdLoaded(int arg0) {
									Log.e("XiaoMiSDKinsert", "onAdLoaded");
									// Shown on the UI thread. If the worker is still not ready,
									// another load is started, and its completion comes back
									// through this callback.
									activityInstance.runOnUiThread(new Runnable() {
										public void run() {
											Log.e("XiaoMiSDKinsert", "showIntAd");

											try {
												if (!mAdWorker.isReady()) {
													mAdWorker.load(Constants.getInsertId());
												} else {
													mAdWorker.show();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

								}

								@Override
								public void onStimulateSuccess() {
								}
							}, AdType.AD_INTERSTITIAL);

					if (mAdWorker == null) {
						Log.e("XiaoMiSDKinsert", "mAdWorker is null");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 横幅广告初始化
	public void initBannerAd() {
		activityInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (showBanner == 1) {
					try {
						// The banner renders inside flayout, so hiding that container hides the
						// banner.
						mBannerAd = AdWorkerFactory.getAdWorker(activityInstance, flayout,
								new MimoAdListener() {
									@Override
									public void onAdClick() {
										Log.e("XiaoMiSDKbanner", "onAdClick");
									}

									@Override
									public void onAdPresent() {
										Log.e("XiaoMiSDKbanner", "onAdPresent");
									}

									@Override
									public void onAdDismissed() {

										// Same countdown as for interstitials, using btTime, timer
										// and timeCount.
										if (btTime != -1) {
											timeCount = 0;
											Log.e("XiaoMiSDKbanner", "onAdClose");
											if (timer != null) {
												timer.cancel();
											}

											TimerTask task = new TimerTask() {
												public void run() {
													timeCount++;
												}
											};
											timer = new Timer();
											timer.schedule(task, 1000, 1000);
										}
									}

									@Override
									public void onAdFailed(String message) {
										Log.e("XiaoMiSDKbanner", "onAdFailed" + message);
									}

									@Override
									public void onAdLoaded(int arg0) {
										Log.e("banner", "onAdLoaded");
									}

									@Override
									public void onStimulateSuccess() {
									}
								}, AdType.AD_BANNER);

						if (mBannerAd == null) {
							Log.e("XiaoMiSDKbanner", "mBannerAd is null");
						}

						if (mBannerAd != null) {
							mBannerAd.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Stays null until initVedioAd runs while the SDK is ready.
	 */
	IRewardVideoAdWorker mLandscapeVideoAdWorker;

	public void initVedioAd() {
		activityInstance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// If the SDK is not ready, the worker stays null and no listener is told.
					if (!MimoSdk.isSdkReady()) {
						return;
					}

					// Built from the application context and the reward-video id, with no view
					// container.
					mLandscapeVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(activityInstance.getApplicationContext(), Constants.getVedioId(),
							AdType.AD_REWARDED_VIDEO);

					/**
					 * 设置激励视频回调监听
					 */
					mLandscapeVideoAdWorker.setListener(new MimoRewardVideoListener() {
								@Override
								public void onVideoStart() {
									Log.d("XiaoMiSDKvedio", "---------------onVideoStart");
								}

								@Override
								public void onVideoPause() {
									Log.d("XiaoMiSDKvedio", "---------------onVideoPause");
								}

								@Override
								public void onVideoComplete() {
									// COMPLETE is posted to the main thread, so the listener runs
									// there.
									final Handler handler = new Handler(Looper.getMainLooper());
									handler.post(new Runnable() {
										public void run() {
											if (mVedioListener != null) {
												mVedioListener.result(VedioResult.COMPLETE);
											}
										}
									});
								}

								@Override
								public void onAdPresent() {
									Log.d("XiaoMiSDKvedio", "---------------onAdPresent");
								}

								@Override
								public void onAdClick() {
									Log.d("XiaoMiSDKvedio", "---------------onAdClick");
								}

								@Override
								public void onAdDismissed() {
									// After dismissal the worker is recycled and preloaded, so the
									// next showVedioAd can show immediately.
									final Handler handler = new Handler(Looper.getMainLooper());
									handler.post(new Runnable() {
										public void run() {
											Log.d("XiaoMiSDKvedio", "---------------onAdDismissed");
											try {
												mLandscapeVideoAdWorker.recycle();
												if (!mLandscapeVideoAdWorker.isReady()) {
													mLandscapeVideoAdWorker.load();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}

								@Override
								public void onAdFailed(String message) {
									// Unlike COMPLETE, ERROR is delivered on whatever thread the
									// SDK uses for this callback.
									if (mVedioListener != null) {
										mVedioListener.result(VedioResult.ERROR);
									}
									Log.d("XiaoMiSDKvedio", "---------------onAdFailed：" + message);
								}

								@Override
								public void onAdLoaded(int i) {
									Log.d("XiaoMiSDKvedio", "---------------onAdLoaded");
								}

								@Override
								public void onStimulateSuccess() {
									Log.d("XiaoMiSDKvedio", "---------------onStimulateSuccess");
								}
							}
					);
					// Preloads once the listener is in place, so the first show can succeed.
					mLandscapeVideoAdWorker.recycle();
					if (!mLandscapeVideoAdWorker.isReady()) {
						mLandscapeVideoAdWorker.load();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Shows the video if one is loaded; otherwise it only starts a load, and the listener hears
	 * nothing more unless that load fails. Any exception here, including one from a missing
	 * worker, is reported as ERROR.
	 */
	public void showVedioAd(VedioListener _listener) {
		mVedioListener = _listener;

		if (mLandscapeVideoAdWorker == null) {
			initVedioAd();
		}

		try {
			if (mLandscapeVideoAdWorker.isReady()) {
				mLandscapeVideoAdWorker.show();
			} else {
				mLandscapeVideoAdWorker.load();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mVedioListener != null) {
				mVedioListener.result(VedioResult.ERROR);
			}
		}
		Log.d("XiaoMiSDKvedio", "---------------showVedioAd");
	}

	public void showSplashAd() {

		if (!MimoSdk.isSdkReady()) {
			return;
		}

		activityInstance.runOnUiThread(new Runnable() {
			public void run() {
				try {

					// A new full-screen container is added on every call and removed when the splash
					// ends or fails.
					splashLayout = new FrameLayout(activityInstance);
					// The listener captures this final copy, so the removal targets this call's
					// container even if a later call replaces splashLayout.
					final FrameLayout splashContainer = splashLayout;
					LayoutParams splashParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					splashParams.bottomMargin = 0;
					splashParams.gravity = Gravity.CENTER;
					activityInstance.addContentView(splashLayout, splashParams);

					mSplashWorker = AdWorkerFactory.getAdWorker(activityInstance, splashLayout,
							new MimoAdListener() {

								@Override
								public void onAdLoaded(int arg0) {
									Log.d("XiaoMiSDKSplash", "onAdLoaded");
								}

								@Override
								public void onAdPresent() {
									Log.d("XiaoMiSDKSplash", "onAdPresent");
								}

								@Override
								public void onAdClick() {
									Log.d("XiaoMiSDKSplash", "onAdClick");
								}

								@Override
								public void onAdDismissed() {
									// Removes only the container created by this call from the
									// content view.
									Log.d("XiaoMiSDKSplash", "onAdDismissed");
									((ViewGroup) activityInstance.findViewById(android.R.id.content)).removeView(splashContainer);
								}

								@Override
								public void onAdFailed(String message) {
									Log.e("XiaoMiSDKSplash", "ad fail message : "+message);
									((ViewGroup) activityInstance.findViewById(android.R.id.content)).removeView(splashContainer);
								}

								@Override
								public void onStimulateSuccess() {
								}
							}, AdType.AD_SPLASH);

					mSplashWorker.loadAndShow(Constants.getSplashId());

				} catch (Exception e) {
					e.printStackTrace();
					// On an exception the container is hidden, not removed.
					splashLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private Timer mTimer;

	/**
	 * Acts only once a banner worker exists. It hides both containers without recycling the
	 * worker.
	 */
	public void hideBanner() {
		activityInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (mBannerAd != null) {
					flayout.setVisibility(View.INVISIBLE);
					topFlayout.setVisibility(View.INVISIBLE);
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
				}
			}
		});
	}

	// 显示横幅广告
	public void showBanner(int type) {

		if (!MimoSdk.isSdkReady()) {
			return;
		}
		// Example: with btTime 120 and a banner closed 30 s ago, timeCount is 30 < 120, so the
		// call returns.
		if (btTime != -1 && timeCount < btTime) {
			return;
		}
		// Always asks for a shown banner with click 0.
		showBannerAd(1, 0, type);
	}

	/**
	 * Only show == 1 shows a banner. click is stored in bClick either way.
	 */
	public void showBannerAd(final int show, int click, final int type) {
		bClick = click;
		if (show == 1) {
			// Without a worker from initBannerAd nothing happens. Only flayout is made visible
			// again; topFlayout stays as hideBanner left it.
			if (mBannerAd != null) {
				activityInstance.runOnUiThread(new Runnable() {
					public void run() {
						try {
							Log.i("showBannerAd:", "#################");
							flayout.setVisibility(View.VISIBLE);
							mBannerAd.loadAndShow(Constants.getBannerId());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
	}

	/**
	 * Each call starts another repeating Timer that is not kept in a field. With adTimer 60,
	 * showInsert is posted to the main thread after 60 s and then every 60 s, and it still obeys
	 * the cntime wait.
	 */
	public void showTimmerInsert() {
		if (adTimer != -1) {
			TimerTask task = new TimerTask() {
				public void run() {
					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							showInsert();
						}
					});
				}
			};
			Timer timer = new Timer();
			timer.schedule(task, adTimer * 1000, adTimer * 1000);
		}

	}

	public void showInsert() {

		if (!MimoSdk.isSdkReady()) {
			return;
		}
		// Same gate as showBanner, using cntime and insertTimeCount.
		if (cntime != -1 && insertTimeCount < cntime) {
			return;
		}

		showIntAd(1, 0);
	}

	public void showIntAd(int show, int click) {
		// Only show == 1 does anything. The ad is shown from onAdLoaded, not here.
		if (show == 1) {
			activityInstance.runOnUiThread(new Runnable() {
				public void run() {
					try {
						Log.i("showIntAd:", "#################");
						// Needs mAdWorker from initIntAd; without it the exception is printed and
						// no ad appears.
						mAdWorker.load(Constants.getInsertId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * These lifecycle hooks are empty, so no ad worker or timer is paused or released here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
