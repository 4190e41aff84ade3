/*
 * Turns Wi-Fi on and joins a given SSID for a FragmentActivity, reporting progress through
 * listener callbacks. A connect request stores the target SSID and timeout, starts an RxJava timer
 * and runs the join on an AsyncTask. Once the task finishes, statuses from the broadcast receiver,
 * the timer or onActivityResult all go through postHandleStatus on the UI thread, which ends the
 * attempt with a single success or failure callback. A lifecycle observer registers the receiver
 * on resume, unregisters it on pause and cancels the timer on destroy. The activity is held
 * weakly, and status reports are dropped once it is gone.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class BLWiFiUtils {
	private static final String TAG = "BLWiFiUtils";

	/**
	 * Status codes passed to onStatusChanged: 0 target joined, 1 another network joined, -1
	 * failure, -2 still connecting.
	 */
	public static final int STATUS_CONNECT_TARGET_WIFI = 0;
	public static final int STATUS_CONNECT_NON_TARGET_WIFI = 1;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_CONNECTING = -2;
	/**
	 * Only these request codes are acted on in onActivityResult.
	 */
	private static final int REQ_CODE_OPEN_WIFI = 1212;
	private static final int REQ_CODE_CONNECT_WIFI = 1200;

	/**
	 * Seconds used by the overloads that take no timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 15;

	/**
	 * Timeout in seconds for the current attempt; a value of zero or less starts no timer.
	 */
	private int mConnectTimeOut = -1;

	private String mConnectSSID;
	private WeakReference<FragmentActivity> mActivityWR;

	private OnWiFiSwitchChangedStatusLister mOnWiFiSwitchChangedStatusLister;
	private OnWiFiConnectStatusChangedListener mOnWiFiConnectStatusChangedListener;
	private BLWifiManager mBLWifiManager;
	private WifiStatusBroadcastReceiver mWifiStatusBroadcastReceiver;

	/**
	 * True from the end of the join task until the first final status, so each attempt reports
	 * success or failure once.
	 */
	private boolean mStartConnectWiFi = false;
	/**
	 * Handle of the pending timeout timer, or null when none is running.
	 */
	private Disposable mConnectDisposable;

	public BLWiFiUtils(FragmentActivity activity) {
		mActivityWR = new WeakReference<>(activity);
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mBLWifiManager = new BLWifiManager(wifiManager);
		// If the activity is already resumed, the lifecycle replays the events up to that state to
		// the new observer, so the receiver is registered at once.
		registerLifecycleObserver(activity);
	}

	private void registerLifecycleObserver(final FragmentActivity activity) {
		activity.getLifecycle().addObserver(new LifecycleObserver() {
			@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
			protected void onActivityResume() {
				registerBroadcastReceiver();
			}

			@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
			protected void onActivityPause() {
				unregisterNetworkReceiver();
			}

			// Cancels the timer and detaches the observer so this helper is not kept alive by the
			// destroyed activity's lifecycle.
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			protected void onActivityDestroy() {
				stopConnectTimeOuter();
				activity.getLifecycle().removeObserver(this);
			}
		});
	}

	/**
	 * The result of opening Wi-Fi is reported at once; with a null listener openWifi is never
	 * called.
	 */
	public void openWiFi(OnWiFiSwitchChangedStatusLister onWiFiStatusChangedLister) {
		mOnWiFiSwitchChangedStatusLister = onWiFiStatusChangedLister;
		if (mOnWiFiSwitchChangedStatusLister != null) {
			mOnWiFiSwitchChangedStatusLister.onChanged(mBLWifiManager.openWifi());
		}
	}

	/**
	 * 默认15S超时
	 */
	public void contentWiFi(String ssid, OnWiFiConnectStatusChangedListener onWiFiConnectStatusChangedLister) {
		contentWiFi(ssid, null, BLWifiManager.WifiCipherType.WIFICIPHER_NOPASS, DEFAULT_TIMEOUT, onWiFiConnectStatusChangedLister);
	}

	/**
	 * Joins an open network with no password, using the given timeout in seconds.
	 */
	public void contentWiFi(String ssid, int timeOut, OnWiFiConnectStatusChangedListener onWiFiConnectStatusChangedLister) {
		contentWiFi(ssid, null, BLWifiManager.WifiCipherType.WIFICIPHER_NOPASS, timeOut, onWiFiConnectStatusChangedLister);
	}

	public void contentWiFi(String ssid, String password, String wifiCipherTypeStr, OnWiFiConnectStatusChangedListener onWiFiConnectStatusChangedLister) {
		// The cipher string is mapped to a WifiCipherType by BLWifiManager before delegating.
		BLWifiManager.WifiCipherType cipherType = mBLWifiManager.wifiCipherType(wifiCipherTypeStr);
		contentWiFi(ssid, password, cipherType, DEFAULT_TIMEOUT, onWiFiConnectStatusChangedLister);
	}

	/**
	 * 默认15S超时
	 */
	public void contentWiFi(String ssid, String password, BLWifiManager.WifiCipherType type, OnWiFiConnectStatusChangedListener onWiFiConnectStatusChangedLister) {
		contentWiFi(ssid, password, type, DEFAULT_TIMEOUT, onWiFiConnectStatusChangedLister);
	}

	/**
	 * The SSID given here is the one later compared against the connected network.
	 */
	public void contentWiFi(String ssid, String password, BLWifiManager.WifiCipherType type, int timeOut, OnWiFiConnectStatusChangedListener onWiFiConnectStatusChangedLister) {

		mConnectTimeOut = timeOut;
		this.mConnectSSID = ssid;

		mOnWiFiConnectStatusChangedListener = onWiFiConnectStatusChangedLister;
		// The timer must be created after mConnectTimeOut is set because it reads that field; it
		// also starts before the join task runs.
		createConnectTimeOuter();
		new ConnectWiFiTask(ssid, password, type).execute();
	}


	/**
	 * Callers pass on their activity result here; any other request code is only logged.
	 */
	public void onActivityResult(int requestCode, int resultCode) {
		BLLogUtil.info(TAG, "requestCode:" + requestCode);
		BLLogUtil.info(TAG, "resultCode:" + resultCode);
		if (requestCode == REQ_CODE_OPEN_WIFI) {
			if (mOnWiFiSwitchChangedStatusLister != null) {
				// Reports Wi-Fi as on unless it is disabled or disabling, so enabling or unknown
				// states count as on.
				mOnWiFiSwitchChangedStatusLister.onChanged(!(mBLWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED || mBLWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING));
			}
		} else if (requestCode == REQ_CODE_CONNECT_WIFI) {
			// Off Wi-Fi, onConnecting is called directly and postHandleStatus is bypassed, so the
			// attempt stays open.
			if (BLNetworkUtils.isWifiConnect(BLAppUtils.getApp())) {
				checkWiFiConnect();
			} else {
				if (mOnWiFiConnectStatusChangedListener != null) {
					mOnWiFiConnectStatusChangedListener.onConnecting();
				}
			}
		}
	}

	private void registerBroadcastReceiver() {
		Activity activity = mActivityWR.get();
		// The null check prevents registering a second receiver when resume fires again without a
		// pause in between.
		if (mWifiStatusBroadcastReceiver == null && activity != null) {
			mWifiStatusBroadcastReceiver = new WifiStatusBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Settings.ACTION_PICK_WIFI_NETWORK);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			// Registered on the application context, so unregistration must use the same context.
			activity.getApplicationContext().registerReceiver(mWifiStatusBroadcastReceiver, intentFilter);
		}
	}

	private void unregisterNetworkReceiver() {
		Activity activity = mActivityWR.get();
		if (mWifiStatusBroadcastReceiver != null && activity != null) {
			activity.getApplicationContext().unregisterReceiver(mWifiStatusBroadcastReceiver);
			mWifiStatusBroadcastReceiver = null;
		}
	}

	private void stopConnectTimeOuter() {
		if (mConnectDisposable != null) {
			mConnectDisposable.dispose();
			mConnectDisposable = null;
		}
	}

	private void createConnectTimeOuter() {
		// Disposing any earlier timer first means a new attempt replaces the old timeout instead
		// of running alongside it.
		stopConnectTimeOuter();
		if (mConnectTimeOut > 0) {
			BLLogUtil.info(TAG, "init timer out:" + mConnectTimeOut);
			// Fires once after the given number of seconds and delivers on the main thread.
			mConnectDisposable = Observable.timer(mConnectTimeOut, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long tick) throws Exception {
							BLLogUtil.info(TAG, "timer out");
							// Being on no Wi-Fi at timeout reports a failure.
							if (BLNetworkUtils.isWifiConnect(BLAppUtils.getApp())) {
								// While on some Wi-Fi, the timeout resolves to target or
								// non-target status rather than straight failure.
								checkWiFiConnect();
							} else {
								postHandleStatus(STATUS_FAILED);
							}
						}
					});
		}
	}

	/**
	 * Does nothing when the activity is gone or Wi-Fi is not connected. The SSID match is exact:
	 * with target Home and current network Office it reports status 1, which fails an open
	 * attempt.
	 */
	private void checkWiFiConnect() {
		BLLogUtil.info("WiFiUtils checkWiFiConnect");
		Activity activity = mActivityWR.get();
		if (activity != null && BLNetworkUtils.isWifiConnect(activity)) {
			String standardSSID = BLNetworkUtils.wifiSSID(activity);
			BLLogUtil.info("WiFiUtils checkWiFiConnect:" + standardSSID);
			if (standardSSID.equals(mConnectSSID)) {
				// 连接到指定Wi-Fi
				postHandleStatus(STATUS_CONNECT_TARGET_WIFI);
			} else {
				// 连接到其它Wi-Fi
				postHandleStatus(STATUS_CONNECT_NON_TARGET_WIFI);
			}
		}
	}

	/**
	 * runOnUiThread runs at once when already on the main thread and posts otherwise.
	 */
	private void postHandleStatus(final int status) {
		final Activity activity = mActivityWR.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BLLogUtil.info("WiFiUtils postHandleStatus:" + status);
					// Every status reaches onStatusChanged, even after the attempt has ended.
					if (mOnWiFiConnectStatusChangedListener != null) {
						mOnWiFiConnectStatusChangedListener.onStatusChanged(status);

						// Example: after the task ends, CONNECTING gives only onStatusChanged(-2);
						// joining another network gives onStatusChanged(1) and then onConnectFail;
						// a later join of the target gives only onStatusChanged(0).
						if (mStartConnectWiFi) {
							if (status == STATUS_CONNECT_TARGET_WIFI) {
								mStartConnectWiFi = false;
								BLLogUtil.info("WiFiUtils postHandleStatus onConnectSuccess");
								mOnWiFiConnectStatusChangedListener.onConnectSuccess();
							} else if (status != STATUS_CONNECTING) {
								mStartConnectWiFi = false;
								BLLogUtil.info("WiFiUtils postHandleStatus onConnectFail");
								mOnWiFiConnectStatusChangedListener.onConnectFail();
							}
						} else {
							BLLogUtil.info("WiFiUtils startConnectWiFi false");
						}
					}
				}
			});
		}
	}

	/**
	 * Non-static inner class, so it reads and writes the outer helper's listener and flag.
	 */
	private class ConnectWiFiTask extends AsyncTask<Void, Void, Boolean> {
		private String ssid;
		private String passwrod;
		private BLWifiManager.WifiCipherType type;

		public ConnectWiFiTask(String ssid, String passwrod, BLWifiManager.WifiCipherType type) {
			this.ssid = ssid;
			this.passwrod = passwrod;
			this.type = type;
		}

		/**
		 * Runs on the UI thread before the background work starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mOnWiFiConnectStatusChangedListener != null) {
				mOnWiFiConnectStatusChangedListener.onConnecting();
			}
		}

		/**
		 * The join call runs off the main thread.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			return mBLWifiManager.connectWIFI(ssid, passwrod, type);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only from here can postHandleStatus turn a status into onConnectSuccess or
			// onConnectFail.
			mStartConnectWiFi = true;
			postHandleStatus(STATUS_CONNECTING);
			// Checks right away in case the target network was already connected before the
			// receiver could report it; another network may still be the one being left.
			if (mConnectSSID.equals(BLNetworkUtils.wifiSSID(BLAppUtils.getApp()))) {
				checkWiFiConnect();
			}
		}
	}

	public interface OnWiFiSwitchChangedStatusLister {
		void onChanged(boolean open);
	}

	public abstract static class OnWiFiConnectStatusChangedListener {
		/**
		 * By default grants the request at once with callback(true).
		 */
		public void OnIntentSystemWiFiSetRequester(String ssid, OnIntentSystemWiFiSetRequester onIntentSystemWiFiSetRequester) {
			onIntentSystemWiFiSetRequester.callback(true);
		}

		public abstract void onConnecting();

		public abstract void onConnectSuccess();

		public abstract void onConnectFail();

		/**
		 * Default does nothing; override it to see every raw status code.
		 */
		public void onStatusChanged(int status) {

		}
	}

	public interface OnIntentSystemWiFiSetRequester {
		void callback(boolean isSuccess);
	}

	private class WifiStatusBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any state other than enabled, including enabling or a missing extra read as unknown,
			// reports failure.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
					postHandleStatus(STATUS_FAILED);
				}
			} else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
				// Only an authentication error is treated as failure; other supplicant changes are
				// ignored.
				int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
				if (error == WifiManager.ERROR_AUTHENTICATING) {
					postHandleStatus(STATUS_FAILED);
				}
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				NetworkInfo.DetailedState state = info.getDetailedState();
				// Detailed states other than connected, connecting and failed, such as
				// disconnected, are ignored.
				if (state == NetworkInfo.DetailedState.CONNECTED) {
					String standardSSID = BLNetworkUtils.wifiSSID(context);
					BLLogUtil.info(TAG, "连接成功:" + standardSSID);
					if (standardSSID.equals(mConnectSSID)) {
						// The timer is stopped only when the target network is joined, so joining
						// another network leaves the timeout running.
						stopConnectTimeOuter();
						// 连接到指定Wi-Fi
						postHandleStatus(STATUS_CONNECT_TARGET_WIFI);
					} else {
						// 连接到其它Wi-Fi
						postHandleStatus(STATUS_CONNECT_NON_TARGET_WIFI);
					}
				} else if (state == NetworkInfo.DetailedState.CONNECTING) {
					BLLogUtil.info(TAG, "连接中");
					postHandleStatus(STATUS_CONNECTING);
				} else if (state == NetworkInfo.DetailedState.FAILED) {
					BLLogUtil.info(TAG, "连接失败");
					postHandleStatus(STATUS_FAILED);
				}
			}
		}
	}
}
