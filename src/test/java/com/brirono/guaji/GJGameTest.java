/*
 * Robolectric tests that launch GJGame under MyApplication and check the gameToJavaFunc bridge,
 * the Unity Ads and rewarded-ad callbacks and the device identity, judging by return values, logs,
 * toasts and printed text. Each test gets a freshly launched activity, with System.out redirected
 * into a buffer so that messages sent to the game can be searched as one string, and restore puts
 * the real stream back. Tests that change static state, GJGame.instance or Build.VERSION.SDK_INT,
 * put it back in a finally block.
 */
package com.brirono.guaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class GJGameTest
{
    /**
     * Captured when the test object is built, before launch replaces System.out, so restore has
     * the original stream to put back.
     */
    private final PrintStream stdout = System.out;
    /**
     * Collects everything printed during the test, so received returns all messages as one string
     * and the assertions check for containment rather than order.
     */
    private final ByteArrayOutputStream gameOutput = new ByteArrayOutputStream();
    private GJGame game;
    
    @Before
    public void launch() {
        // The native stand-in prints what the game receives on System.out.
        System.setOut(new PrintStream(this.gameOutput, true));
        // setup drives the activity through create, start and resume, so the views and SDK
        // callbacks are in place before each test body runs.
        this.game = Robolectric.buildActivity(GJGame.class).setup().get();
    }
    
    @After
    public void restore() {
        // Without this, later tests and the runner's own output would keep writing into this
        // test's buffer.
        System.setOut(this.stdout);
    }
    
    private String received() {
        return this.gameOutput.toString();
    }
    
    /**
     * Runs getDeviceID as if on API level sdk by overwriting the static SDK_INT. The finally
     * restores the real level even if the call throws. For example, deviceIdOnSdk(28) reads the ID
     * with SDK_INT set to 28, then sets it back.
     */
    private String deviceIdOnSdk(final int sdk) {
        final int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return this.game.getDeviceID();
        }
        finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }
    
    @Test
    public void launchShowsTheEngineViewAndInitializesUnityAds() {
        // Checks that the manifest's application is MyApplication, whose onCreate supplies the
        // OAID that the device-ID tests rely on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        final ViewGroup content = this.game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(this.game, GJGame.instance);
        // This log line shows that the initialization listener passed to UnityAds was called
        // during launch.
        assertTrue(ShadowLog.getLogsForTag("GJGame").stream().anyMatch(log -> log.msg.equals("onInitializationComplete.")));
    }
    
    @Test
    public void bridgeLoadsAndShowsAUnityAd() {
        // The empty parameter to UnityAdsShow still plays the loaded rewardedVideo, as the printed
        // finish line proves, and COMPLETED reaches the game as 2.
        assertEquals("true", GJGame.gameToJavaFunc("UnityAdsLoad", "rewardedVideo"));
        assertEquals("true", GJGame.gameToJavaFunc("UnityAdsShow", ""));
        assertTrue(this.received().contains("onUnityAdsFinish rewardedVideo=2"));
    }
    
    @Test
    public void unityAdsEventsReachTheGame() {
        // Calls the listener methods directly, without the SDK, to pin the number each FinishState
        // is sent as: ERROR 0, SKIPPED 1, COMPLETED 2. The error arrives as its enum name followed
        // by the message.
        this.game.onUnityAdsFinish("p", UnityAds.FinishState.ERROR);
        this.game.onUnityAdsFinish("p", UnityAds.FinishState.SKIPPED);
        this.game.onUnityAdsFinish("p", UnityAds.FinishState.COMPLETED);
        this.game.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "broken");
        final String received = this.received();
        assertTrue(received.contains("onUnityAdsFinish p=0"));
        assertTrue(received.contains("onUnityAdsFinish p=1"));
        assertTrue(received.contains("onUnityAdsFinish p=2"));
        assertTrue(received.contains("onUnityAdsError SHOW_ERROR=broken"));
    }
    
    @Test
    public void googleAdRewardsAfterCloseAndLoadsTheNext() {
        // The stub ad plays at once, so the reward reaches the game during this call, as placement
        // reward with 2. A count of exactly two load logs means one load before the show and
        // another after the close.
        assertEquals("true", this.game.showGoogleAds());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(this.received().contains("onUnityAdsFinish reward=2"));
        assertEquals(2, ShadowLog.getLogsForTag("GJGame").stream().filter(log -> log.msg.startsWith("google rewards ads loaded successfully")).count());
    }
    
    @Test
    public void deviceIdentityAndFacts() {
        // The stub SDK always reports support with a random UUID, so the OAID is non-empty and
        // getDeviceID returns it unchanged.
        assertFalse(MyApplication.getOaid().isEmpty());
        assertEquals(MyApplication.getOaid(), this.game.getDeviceID());
        // ShadowBuild changes these Build values only for this test. The getters must read them at
        // call time for the asserts to pass.
        ShadowBuild.setProduct("guaji_product");
        ShadowBuild.setVersionRelease("15-test");
        assertEquals("guaji_product", this.game.getProduct());
        assertEquals("15-test", this.game.getSystemVersion());
    }
    
    @Test
    public void bridgeAnswersEmptyForAnUnknownNameOrNoActivityAndTrueForARepeatedInit() {
        // An unknown bridge name gives an empty string rather than an exception.
        assertEquals("", GJGame.gameToJavaFunc("NoSuchFunc", ""));
        // Clearing the static instance imitates a bridge call with no live activity. The finally
        // puts it back for the init call below and for later tests.
        GJGame.instance = null;
        try {
            assertEquals("", GJGame.gameToJavaFunc("UnityAdsIsSupported", ""));
        }
        finally {
            GJGame.instance = this.game;
        }
        // Launch has already initialized Unity Ads, so this checks that a second init still
        // answers true.
        assertEquals("true", GJGame.gameToJavaFunc("UnityAdsInit", ""));
    }
    
    @Test
    public void showingAPlacementThatIsNotReadySendsTheError() {
        // Only rewardedVideo becomes ready, so showing interstitial makes the stub send
        // SHOW_ERROR, while the bridge still answers true.
        GJGame.gameToJavaFunc("UnityAdsLoad", "rewardedVideo");
        assertEquals("true", GJGame.gameToJavaFunc("UnityAdsShow", "interstitial"));
        assertTrue(this.received().contains("onUnityAdsError SHOW_ERROR=placement interstitial is not ready"));
    }
    
    @Test
    public void deviceIdWithoutOaidIsAndroidId() {
        ((MyApplication)RuntimeEnvironment.getApplication()).OnSupport(false, null);
        Settings.System.putString(this.game.getContentResolver(), "android_id", "a1b2c3");
        assertEquals("a1b2c3", this.game.getDeviceID());
    }
    
    @Test
    public void deviceIdFromSdk23To28NeedsReadPhoneState() {
        // With the permission denied on API 28, the ID is empty and READ_PHONE_STATE is requested
        // with code 1. Once the permission is granted, the device ID set on the TelephonyManager
        // shadow is returned.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", this.deviceIdOnSdk(28));
        final ShadowActivity.PermissionsRequest request = shadowOf((Activity)this.game).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(this.game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", this.deviceIdOnSdk(28));
    }
    
    @Test
    public void deviceIdBelow23FallsBackToTheDefinedDevice() {
        // On API 22 with the permission granted, the ID comes from getDefineDevice: 15 characters
        // beginning with 45.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final String deviceId = this.deviceIdOnSdk(22);
        assertEquals(this.game.getDefineDevice(), deviceId);
        assertEquals(15, deviceId.length());
        assertTrue(deviceId.startsWith("45"));
    }
}
