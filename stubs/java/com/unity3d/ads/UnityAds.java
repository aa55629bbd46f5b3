// Stand-in for the Unity Ads SDK, an ad service: no network. initialize marks it initialized, load
// makes a placement ready, and show plays a ready placement to completion, telling the listeners.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds
{
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> readyPlacements = new LinkedHashSet<>();
    private static boolean initialized;
    
    public enum FinishState { ERROR, SKIPPED, COMPLETED }
    
    public enum UnityAdsError { SHOW_ERROR }
    
    public enum UnityAdsInitializationError { INTERNAL_ERROR }
    
    public enum PlacementState { READY, NOT_AVAILABLE }
    
    private UnityAds() {
    }
    
    public static void addListener(final IUnityAdsListener listener) {
        listeners.add(listener);
    }
    
    public static void removeListener(final IUnityAdsListener listener) {
        listeners.remove(listener);
    }
    
    public static void initialize(final Activity activity, final String gameId, final boolean testMode, final IUnityAdsInitializationListener listener) {
        initialize(activity, gameId);
        // Completion is reported at once, and gameId and testMode are ignored, in this stub,
        // unlike Unity Ads, which reports completion asynchronously.
        listener.onInitializationComplete();
    }
    
    public static void initialize(final Activity activity, final String gameId) {
        initialized = true;
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    public static boolean isSupported() {
        // Always true in this stub, unlike Unity Ads, which checks the device.
        return true;
    }
    
    public static void load(final String placementId) {
        readyPlacements.add(placementId);
        for (final IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsReady(placementId);
        }
    }
    
    public static boolean isReady() {
        return !readyPlacements.isEmpty();
    }
    
    public static void show(final Activity activity, final String placementId) {
        final boolean ready = readyPlacements.remove(placementId);
        for (final IUnityAdsListener listener : new ArrayList<>(listeners)) {
            if (ready) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
            else {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            }
        }
    }
    
    public static PlacementState getPlacementState() {
        return isReady() ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }
    
    public static String getVersion() {
        return "stand-in";
    }
}
