/*
 * Bridges a Cocos2d-x game to Unity Ads and Google rewarded ads, and collects device identifiers.
 * Game code calls the static gameToJavaFunc with a command name and gets a string back, where
 * "true" means yes and "" means no. Ad SDK events flow back to native code through
 * nativeSetAllCallBack as an event name plus a payload string. The static instance field is set in
 * onCreate, and the static bridge methods rely on it. Each Google rewarded ad is loaded ahead of
 * time and replaced after it closes or fails to show.
 */
package com.brirono.guaji;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GJGame extends Cocos2dxActivity implements IUnityAdsListener
{
    private static final String TAG = "GJGame";
    /**
     * Set in onCreate after the Unity Ads calls; gameToJavaFunc returns "" while it is still null.
     */
    public static Activity instance;
    private AdRequest adRequest;
    private String adUnitId = "rewardedVideo";
    /**
     * Holds the one preloaded Google ad, replaced by onRewardedAdClosed after every show attempt
     * that opens or fails.
     */
    private RewardedAd rewardedAd;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityAds.addListener(this);
        // Registering the listener before initializing lets readiness and finish events reach the
        // listener methods from the first load onward.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false, new UnityAdsInitListener());
        GJGame.instance = this;
        // Loads the first Google rewarded ad; onRewardedAdClosed loads each later one.
        this.rewardedAd = this.createAndLoadRewardedAd();
        Log.d(GJGame.TAG, "call onCreate.");
    }
    
    public RewardedAd createAndLoadRewardedAd() {
        // Each call builds a new ad object and a new AdRequest, which overwrites adRequest, so
        // showGoogleAds always checks the latest request.
        final RewardedAd rewardedAd = new RewardedAd(this, "YOUR_ADMOB_REWARDED_AD_UNIT_ID");
        final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.d("GJGame", "google rewards ads loaded successfully.1111");
            }
            
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Log.d("GJGame", "google rewards ads loaded fail.1111=" + errorCode);
            }
        };
        this.adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(this.adRequest, adLoadCallback);
        return rewardedAd;
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.d("Cocos2dxGLSurfaceView", "call Cocos2dxGLSurfaceView.");
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for 5-6-5 red-green-blue bits, no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    /**
     * unityFunc must be non-null because equals is called on it, and the show and load commands
     * also need a non-null unityParam. An unknown command, or a handled one that ends without its
     * own return, falls through to "".
     */
    public static String gameToJavaFunc(final String unityFunc, final String unityParam) {
        Log.d(GJGame.TAG, "Unity GameToJavaFunc:" + unityFunc + "-" + unityParam);
        if (GJGame.instance == null) {
            Log.e(GJGame.TAG, "Activity Unity instance is null");
            return "";
        }
        // Returns "true" only when an ad was handed to the SDK; if it is not ready, control drops
        // to the final return and gives "".
        if (unityFunc.equals("UnityAdsShow")) {
            if (UnityAds.isReady()) {
                Log.d(GJGame.TAG, "unity ads ready ok");
                // An empty parameter falls back to the "rewardedVideo" placement; any other value
                // is used as the placement ID.
                if (unityParam.isEmpty()) {
                    UnityAds.show(GJGame.instance, "rewardedVideo");
                }
                else {
                    UnityAds.show(GJGame.instance, unityParam);
                }
                return "true";
            }
            Log.d(GJGame.TAG, "unity ads not ready");
        }
        else if (unityFunc.equals("UnityAdsInit")) {
            Log.d(GJGame.TAG, "unity ads Init");
            // Returns "" when initialization has just been started and "true" when the SDK was
            // already initialized.
            if (GJGame.instance != null && !UnityAds.isInitialized()) {
                Log.d(GJGame.TAG, "unity ads Init exe");
                UnityAds.initialize(GJGame.instance, "YOUR_UNITY_GAME_ID");
                return "";
            }
            return "true";
        }
        else if (unityFunc.equals("UnityAdsReady")) {
            if (UnityAds.isReady()) {
                return "true";
            }
            return "";
        }
        else if (unityFunc.equals("UnityAdsGetDebugMode")) {
            return "true";
        }
        else if (unityFunc.equals("UnityAdsGetPlacementState")) {
            UnityAds.getPlacementState();
            return "";
        }
        else if (unityFunc.equals("UnityAdsGetVersion")) {
            return UnityAds.getVersion();
        }
        else if (unityFunc.equals("UnityAdsIsInitialized")) {
            // When the SDK is not initialized there is no return here, so the result is the
            // trailing "".
            if (UnityAds.isInitialized()) {
                return "true";
            }
        }
        else if (unityFunc.equals("UnityAdsIsSupported")) {
            return "true";
        }
        else if (unityFunc.equals("UnityAdsLoad")) {
            // Both branches return "true"; a load is requested only on supported devices.
            if (UnityAds.isSupported()) {
                UnityAds.load(unityParam);
                return "true";
            }
            return "true";
        }
        return "";
    }
    
    @Override
    public void onUnityAdsReady(final String placementId) {
        Log.d(GJGame.TAG, "onUnityAdsReady=" + placementId);
        // Forwards the placement ID unchanged as the payload.
        nativeSetAllCallBack("onUnityAdsReady", placementId);
    }
    
    @Override
    public void onUnityAdsStart(final String placementId) {
        Log.d(GJGame.TAG, "onUnityAdsStart=" + placementId);
        nativeSetAllCallBack("onUnityAdsStart", placementId);
    }
    
    @Override
    public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState result) {
        // The payload is the placement ID plus a code: 0 for error or any unlisted state, 1 for
        // skipped, 2 for completed. For example, a completed "rewardedVideo" sends
        // "rewardedVideo=2".
        if (result == UnityAds.FinishState.ERROR) {
            Log.e(GJGame.TAG, "error:onUnityAdsFinish=" + placementId);
            nativeSetAllCallBack("onUnityAdsFinish", placementId + "=0");
        }
        else if (result == UnityAds.FinishState.SKIPPED) {
            Log.w(GJGame.TAG, "warning:onUnityAdsFinish=" + placementId);
            nativeSetAllCallBack("onUnityAdsFinish", placementId + "=1");
        }
        else if (result == UnityAds.FinishState.COMPLETED) {
            Log.d(GJGame.TAG, "onUnityAdsFinish=" + placementId);
            nativeSetAllCallBack("onUnityAdsFinish", placementId + "=2");
        }
        else {
            Log.e(GJGame.TAG, "no error,onUnityAdsFinish=" + placementId);
            nativeSetAllCallBack("onUnityAdsFinish", placementId + "=0");
        }
    }
    
    @Override
    public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
        Log.e(GJGame.TAG, "onUnityAdsError,code=" + error + "msg=" + message);
        // The error and the message are joined with "=", so the payload reads as error=message.
        nativeSetAllCallBack("onUnityAdsError", error + "=" + message);
    }
    
    @Override
    public String getDeviceID() {
        String deviceID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (MyApplication.isSupportOaid()) {
                deviceID = MyApplication.getOaid();
            }
            else {
                deviceID = Settings.System.getString(GJGame.instance.getContentResolver(), "android_id");
            }
        }
        else {
            final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            if (this.isMarshmallow()) {
                if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceID = telephonyManager.getDeviceId();
                }
                else {
                    // Request code 1 is the one onRequestPermissionsResult checks for.
                    this.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
                }
            }
            else {
                deviceID = telephonyManager.getDeviceId();
                // Pre-M fallback chain: telephony ID, then android_id, then the ID built from
                // Build fields, each tried only when the previous one is null or empty.
                if (deviceID == null || deviceID.isEmpty()) {
                    deviceID = Settings.System.getString(GJGame.instance.getContentResolver(), "android_id");
                }
                if (deviceID == null || deviceID.isEmpty()) {
                    deviceID = this.getDefineDevice();
                }
            }
        }
        return deviceID;
    }
    
    private boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    
    public String getDefineDevice() {
        // Concatenation runs left to right from the string "45", so each length modulo 10 is
        // appended as a single digit rather than summed. A BOARD of length 7 adds "7" and a
        // MANUFACTURER of length 12 adds "2". The result is "45" followed by 13 digits.
        return "45" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
    }
    
    public static String getSerialNumber() {
        return Build.SERIAL;
    }
    
    public String getDeviceTime() {
        return String.valueOf(Build.TIME);
    }
    
    public String getProduct() {
        return Build.PRODUCT;
    }
    
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters from the static Unity Ads SDK that onCreate registered with.
        UnityAds.removeListener(this);
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // A grant reruns getDeviceID, which now passes the permission check. A denial reads
        // android_id, and only an exception there leads to getDefineDevice.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.getDeviceID();
            }
            else {
                try {
                    Settings.System.getString(GJGame.instance.getContentResolver(), "android_id");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.getDefineDevice();
                }
            }
        }
    }
    
    public String showGoogleAds() {
        // adRequest and rewardedAd are set by createAndLoadRewardedAd, which onCreate runs first.
        if (this.adRequest.isTestDevice(this)) {
            Log.d("GJGame", "google ads 我是测试设备");
        }
        try {
            // The message is shown before the ad is checked, so it appears even when an ad then
            // plays. Toast errors are logged and do not stop the show attempt.
            Toast.makeText(this, "\u5982\u679c\u672a\u80fd\u663e\u793a\u5e7f\u544a,\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            Log.d("GJGame", "Toast Exception");
        }
        // Showing is posted to the UI thread, so the "true" below is returned before the load
        // state is known and does not mean an ad was shown.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GJGame.this.rewardedAd.isLoaded()) {
                    final RewardedAdCallback adCallback = new RewardedAdCallback() {
                        // Kept per callback object, so each show starts unrewarded and a reward
                        // from one ad cannot carry over to the next.
                        private boolean isReward = false;
                        
                        @Override
                        public void onRewardedAdOpened() {
                        }
                        
                        @Override
                        public void onRewardedAdClosed() {
                            Log.d("GJGame", "google ads 关闭了");
                            ((GJGame)GJGame.instance).onRewardedAdClosed();
                            // The reward is reported only on close and only if onUserEarnedReward
                            // ran first, using the same onUnityAdsFinish event and completed code
                            // 2 as the Unity path.
                            if (this.isReward) {
                                Log.d("GJGame", "google ads 可以发奖励了");
                                nativeSetAllCallBack("onUnityAdsFinish", "reward=2");
                            }
                        }
                        
                        @Override
                        public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
                            Log.d("GJGame", "google ads loaded 玩家互动给了");
                            this.isReward = true;
                        }
                        
                        @Override
                        public void onRewardedAdFailedToShow(final AdError adError) {
                            Log.d("GJGame", "google ads errorCode= " + adError.getCode());
                            Log.d("GJGame", "google ads errorMsg= " + adError.getMessage());
                            ((GJGame)GJGame.instance).onRewardedAdClosed();
                        }
                    };
                    // The callback's close and failure handlers both reload, so each show attempt
                    // that reaches either one leaves a freshly loaded ad behind.
                    GJGame.this.rewardedAd.show(GJGame.instance, adCallback);
                }
                else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                }
            }
        });
        return "true";
    }
    
    public void onRewardedAdClosed() {
        // Replaces the ad object rather than reloading it; the new ad's load result is only logged
        // by createAndLoadRewardedAd's callback.
        this.rewardedAd = this.createAndLoadRewardedAd();
    }
    
    /**
     * The payload is, for example, a placement ID with an outcome suffix.
     */
    private static native void nativeSetAllCallBack(final String eventName, final String payload);
    
    static {
        // Loads the native library when the class initializes, so the native method is bound
        // before any listener can call it.
        System.loadLibrary("cocos2dcpp");
    }
    
    /**
     * Only logs the result of the first initialize call made in onCreate; the later initialize
     * call in gameToJavaFunc passes no listener.
     */
    private class UnityAdsInitListener implements IUnityAdsInitializationListener
    {
        @Override
        public void onInitializationComplete() {
            Log.d("GJGame", "onInitializationComplete.");
        }
        
        @Override
        public void onInitializationFailed(final UnityAds.UnityAdsInitializationError error, final String message) {
            Log.e("GJGame", "onInitializationFailed:" + message);
        }
    }
}
