package com.miterex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.EventBus;
import com.miterex.sdk.internal.LogTrackManager;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.eventbus.Subscribe;
import com.miterex.sdk.internal.lazyload.SingleImageLoader;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.local.event.BaseEvent;
import com.miterex.sdk.model.req.LogoutReq;
import com.miterex.sdk.model.res.Banner;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.LogoutRes;
import com.miterex.sdk.uisdk.dialog.BannerDialog;
import com.miterex.sdk.uisdk.dialog.WebViewDialog;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Utils;

import java.util.Locale;

/**
 * Handler basic logic of SDK
 */
public class MiteRexSDK implements SingleImageLoader.LoadImageListener {

	public static final String TAG = "MiteRexSDK";

	private static MiteRexSDK instance = null;
	private boolean isInitialized = false;
	private MiteRexSDKListener listener;
	private boolean enableDebug = false;
	private String nativeLanguage;
	private boolean enablePayment = true;
	private boolean enablePromotion = true;
	private boolean enableNews = true;
	private boolean enableSetting = true;
	private boolean checkEventBusRegistered = false;
	private Activity activity;
	private BannerDialog bannerDialog = null;

	public static MiteRexSDK getInstance() {
		if (instance == null)
			instance = new MiteRexSDK();
		return instance;
	}

	public boolean initialize(Activity activity) {
		Log.i(TAG, "initialize SDK");
		this.activity = activity;
		// Registration is tracked so repeated initialize calls never subscribe twice and onDestroy
		// unregisters only when registered.
		if (!checkEventBusRegistered) {
			EventBus.getInstance().register(this);
			checkEventBusRegistered = true;
		}

		// Runs on every call, while initSDK runs only once per instance.
		MiteRexServiceManager.getInstance().initialize();
		// isInitialized stays true after onDestroy, so a later initialize skips initSDK and
		// nativeLanguage keeps its first value.
		if (!isInitialized) {
			initSDK();
			isInitialized = true;
		}
		return isInitialized;
	}

	private void initSDK() {
		MessageStorage.getInstance().initialize(activity);
		SDKInfoManager.getInstance().initialize(activity);
		// Built as language-country, for example "en-US"; an empty country gives "en-".
		nativeLanguage = Locale.getDefault().getLanguage() + "-"
				+ Locale.getDefault().getCountry();
		LogTrackManager.getInstance().logEvent(LogTrackManager.EVENT_APP_START);
		LogTrackManager.getInstance().trackInstallSource();
	}

	@Override
	public void onPrepareLoadingImage() {
	}

	@Override
	public void onFinishLoadingImage(Bitmap bitmap) {
		Banner banner = AppUtils.getBanner();
		bannerDialog = new BannerDialog(activity, bitmap, banner);
		bannerDialog.show();
	}

	@Override
	public void onErrorLoadingImage() {
	}

	public Activity getInitActivity() {
		return activity;
	}

	/**
	 * function handle all event from MiteRex Service by EventBus
	 * 
	 * @param event
	 */
	@Subscribe
	public void onEvent(BaseEvent event) {
		// News, settings, coin and promotion events open their screens; other types are ignored.
		switch (event.getEventType()) {
		case Constant.EVENT.EVENT_NEWS:
			showNews();
			break;
		case Constant.EVENT.EVENT_SETTINGS:
			showSettings();
			break;
		case Constant.EVENT.EVENT_COIN:
			showCoin();
			break;
		case Constant.EVENT.EVENT_PROMOTION:
			showPromotion();
			break;
		default:
			break;
		}
	}

	private void showPromotion() {
		Log.i(TAG, "showPromotion");
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginActivity.ARG_SHOW_PROMOTION, true);
		activity.startActivityForResult(intent, Constant.ActionType.PROMOTION);
	}

	private void showCoin() {
		Log.i(TAG, "showCoin");
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginActivity.ARG_SHOW_COIN, true);
		activity.startActivityForResult(intent, Constant.ActionType.COIN);
	}

	private void showAccount() {
		Log.i(TAG, "showAccount");
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginActivity.ARG_SHOW_ACCOUNT, true);
		activity.startActivityForResult(intent, Constant.ActionType.ACCOUNT);
	}

	private void showNews() {
		Log.i(TAG, "showNews");
		WebViewDialog webViewDialog = new WebViewDialog(activity);
		webViewDialog.show();
	}

	/**
	 * Show Setting for SDK
	 */
	private void showSettings() {
		Log.i(TAG, "showSettings");
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginActivity.ARG_SHOW_SETTINGS, true);
		// SETTING has the same request code as the coin screen, so its result goes through
		// handlePaymentResult.
		activity.startActivityForResult(intent, Constant.ActionType.SETTING);
	}

	/**
	 * Set SDK Listener
	 * 
	 * @param listener
	 */
	public void setMiteRexSDKListener(MiteRexSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * Start Login Activity
	 * 
	 * @param current
	 *            : activity current
	 */
	public void login(Activity current) {
		Log.i(TAG, "login");
		Intent intent = new Intent(current, LoginActivity.class);
		current.startActivityForResult(intent, Constant.ActionType.LOGIN);
	}

	/**
	 * 
	 * @param activity
	 *            : activity current
	 * @param enableShowLoginBack
	 *            : if true -> will go to loin screen
	 */
	public void logout(Activity activity, boolean enableShowLoginBack) {
		Log.i(TAG, "logout (enableShowLoginBack = " + enableShowLoginBack + ")");
		// Setting show_banner back to true lets the banner show again on the next welcomeUser.
		CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.SHOW_BANNER, true);
		// Token and login type are read before clearUserData so the server logout request can still
		// send the token and a Facebook session is closed too.
		String myToken = SDKInfoManager.getInstance().getMytoken();
		int loginType = SDKInfoManager.getInstance().getLoginType();
		SDKInfoManager.getInstance().clearUserData();
		if (enableShowLoginBack) {
			login(activity);
		}
		if (listener != null) {
			listener.onLoggedOut();
			// The bubble is hidden only when a listener is set.
			MiteRexServiceManager.getInstance().hideBubble();
		}

		if (loginType == Constant.LoginType.FACEBOOK) {
			LoginManager.getInstance().logOut();
		}
		LogoutReq req = new LogoutReq(myToken);
		RequestAsyncTask logoutReq = new RequestAsyncTask<LogoutRes>(activity, LogoutRes.class,
				new RequestAsyncTask.OnRequestResponse<LogoutRes>() {
					@Override
					public void onSuccess(LogoutRes response) {
						Log.i(TAG, "logout successfuly");
					}

					@Override
					public void onError(ErrorRes errorRes) {
						if (errorRes != null) {
							Log.i(TAG, "logout: " + errorRes.getErrMsg());
						}
					}
				});
		logoutReq.setShowLoading(false);
		logoutReq.execute(req);
		// Finishes the activity right after starting the request; the request result is only
		// logged. An activity that started the login screen stays to receive its result.
		if (!enableShowLoginBack) {
			activity.finish();
		}
	}

	/**
	 * Handle Result after startActivityForResult with SDK
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent is dropped, so the listener gets no callback for that request.
		if (data == null)
			return;
		switch (requestCode) {
		case Constant.ActionType.LOGIN:
			handleLoginResult(data);
			break;
		// Both payment and coin/settings results go to the payment handler; promotion falls to the
		// default log.
		case Constant.ActionType.PAYMENT:
		case Constant.ActionType.COIN:
			handlePaymentResult(data);
			break;
		case Constant.ActionType.ACCOUNT:
			MiteRexSDKDebug.log(this, "Handle Account Result");
			break;
		default:
			MiteRexSDKDebug.logMessage("Could not found this action type in SDK:" + requestCode);
			break;
		}
	}

	/**
	 * Prevent leak resource
	 */
	public void onDestroy() {
		try {
			Log.i(TAG, "onDestroy");
			// Locks on the SDK instance so teardown does not interleave with other synchronized
			// work on it.
			synchronized (this) {
				LogTrackManager.getInstance().logEvent(LogTrackManager.EVENT_APP_CLOSE);
				CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.SHOW_BANNER, true);
				CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.BUBBLE_CLICKABLE, true);
				CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.FIRST_CALL, true);
				if (bannerDialog != null) {
					bannerDialog.dismiss();
					bannerDialog = null;
				}

				if (checkEventBusRegistered) {
					checkEventBusRegistered = false;
					EventBus.getInstance().unregister(this);
				}

				MiteRexServiceManager.getInstance().recycle();
			}
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
	}

	/**
	 * pause resource
	 */
	public void onPause() {
		Log.i(TAG, "onPause");
		MiteRexServiceManager.getInstance().hideBubble();
	}

	/**
	 * Start resource
	 */
	public void onResume() {
		Log.i(TAG, "onResume");
		if (SDKInfoManager.getInstance().isLogin()) {
			MiteRexServiceManager.getInstance().showBubble();
		}
	}

	/**
	 * Welcome user when login success
	 */
	public void welcomeUser() {
		Log.i(TAG, "welcomeUser");
		MiteRexSDKDebug.logMessage("welcomeUser");
		MiteRexServiceManager.getInstance().removeAllView();
		MiteRexServiceManager.getInstance().showWelcomeMessage();
		// listener is not null-checked here; handleLoginResult checks it first, but direct callers
		// must set it.
		listener.onLoggedIn(SDKInfoManager.getInstance().getUserInfo(),
				SDKInfoManager.getInstance().getMytoken());

		// The show_banner flag makes the banner load at most once until logout or onDestroy sets
		// it back to true.
		boolean firstCall = CacheUtils.getSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.SHOW_BANNER, true);
		if (firstCall) {
			CacheUtils.setSharedPreferenceBoolean(getContext(), Constant.PREF_KEY.SHOW_BANNER, false);
			Banner banner = AppUtils.getBanner();
			if (banner != null && !Utils.isEmpty(banner.getImage())) {
				SingleImageLoader singleImageLoader = new SingleImageLoader(getContext());
				singleImageLoader.setLoadImageListener(this);
				singleImageLoader.loadImageByUrl(banner.getImage());
			}
		}
	}

	/**
	 * Returns the static set in MiteRexSdkApplication.onCreate; null if that Application class is
	 * not the one running.
	 */
	private Context getContext() {
		return MiteRexSdkApplication.getMiteRexAppContext();
	}

	/**
	 * Handle result from payment screen
	 * 
	 * @param data
	 */
	private void handlePaymentResult(Intent data) {
		if (listener == null) {
			MiteRexSDKDebug.error(this, "Not found listener");
		} else {
			// A missing RETURN_CODE reads as -1; only OK counts as success, any other code is
			// reported as a failure.
			int returnCode = data.getIntExtra(Constant.Result.RETURN_CODE, -1);
			listener.onPaymentResult(returnCode == Constant.Result.OK);
		}
	}

	/**
	 * Handle result from login screen
	 * 
	 * @param data
	 */
	private void handleLoginResult(Intent data) {
		if (listener == null) {
			MiteRexSDKDebug.error(this, "Not found listener");
		} else {
			// Only RETURN_CODE OK triggers welcomeUser; any other result is ignored.
			int returnCode = data.getIntExtra(Constant.Result.RETURN_CODE, -1);
			if (returnCode == Constant.Result.OK) {
				welcomeUser();
			}
		}
	}

	/**
	 * Show payment screen with packageID.
	 * 
	 * @param current
	 *            activity
	 * @param packageId
	 */
	public void showPaymentWithPackageID(Activity current, String packageId) {
		// Nothing happens when payment is disabled or packageId is null or empty.
		if (enablePayment && !Utils.isEmpty(packageId)) {
			Log.i(TAG, "showPaymentActivityWithPackageID (packageId = " + packageId + ")");
			Intent intent = new Intent(current, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_PACKAGE_NAME, packageId);
			intent.putExtra(LoginActivity.ARG_SHOW_PAYMENT, true);
			current.startActivityForResult(intent, Constant.ActionType.PAYMENT);
		}
	}

	/**
	 * Show payment screen with packageID; the token is not used.
	 * 
	 * @param current
	 *            activity
	 * @param packageId
	 * @param token
	 */
	public void showPaymentWithPackageID(Activity current, String packageId, String token) {
		if (enablePayment && !Utils.isEmpty(packageId)) {
			Log.i(TAG, "showPaymentActivityWithPackageID (packageId = " + packageId + ")");
			Intent intent = new Intent(current, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_PACKAGE_NAME, packageId);
			intent.putExtra(LoginActivity.ARG_SHOW_PAYMENT, true);
			current.startActivityForResult(intent, Constant.ActionType.PAYMENT);
		}
	}

	/**
	 * Show my coin screen.
	 * 
	 * @param current
	 *            activity
	 */
	public void showMyCoin(Activity current) {
		if (enablePayment) {
			Intent intent = new Intent(current, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_SHOW_COIN, true);
			current.startActivityForResult(intent, Constant.ActionType.COIN);
		}
	}

	/**
	 * Set server ID for SDK.
	 * 
	 * @param serverID
	 */
	public void setServerID(String serverID) {
		Log.i(TAG, "setServerID (serverID = " + serverID + ")");
		// Empty IDs are ignored, so an earlier stored server ID stays.
		if (!Utils.isEmpty(serverID)) {
			CacheUtils.setSharedPreferenceString(activity, Constant.PREF_KEY.SERVER_ID, serverID);
		}
	}

	/**
	 * get server ID
	 * 
	 * @return server  ID
	 */
	public String getServerID() {
		// Returns an empty string when no server ID has been stored.
		return CacheUtils.getSharedPreferenceString(activity, Constant.PREF_KEY.SERVER_ID, "");
	}

	/**
	 * Enable debug mode
	 */
	public void setDebug(boolean enableDebug) {
		Log.i(TAG, "setDebug (enableDebug = " + enableDebug + ")");
		this.enableDebug = enableDebug;
	}

	public boolean isEnableDebug() {
		return enableDebug;
	}

	public void setEnablePayment(boolean enable) {
		enablePayment = enable;
	}

	public boolean allowPayment() {
		return enablePayment;
	}

	public void setEnablePromotion(boolean enable) {
		enablePromotion = enable;
	}

	public boolean allowShowPromotion() {
		return enablePromotion;
	}

	public void setEnableNews(boolean enable) {
		enableNews = enable;
	}

	public boolean allowShowNews() {
		return enableNews;
	}

	public void setEnableSetting(boolean enable) {
		enableSetting = enable;
	}

	public boolean allowShowSettings() {
		return enableSetting;
	}

	public void startMiteRexSDKService() {
		MiteRexServiceManager.getInstance().initialize();
	}

	public void stopMiteRexSDKService() {
		MiteRexServiceManager.getInstance().recycle();
	}

	/**
	 * get language native
	 */
	public String getNativeLanguage() {
		return nativeLanguage;
	}

	public String getUtmSource() {
		return AppUtils.getUtmSource();
	}

	public MiteRexSDKListener getMiteRexSDKListener() {
		return listener;
	}

}
