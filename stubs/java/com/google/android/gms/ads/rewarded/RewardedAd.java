// Stand-in for the Google Mobile Ads SDK's rewarded ad, an ad service: no network. loadAd loads
// the ad at once; show plays a loaded ad once, through to the reward and the close.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd
{
    private boolean loaded;
    
    public RewardedAd(final Context context, final String adUnitId) {
    }
    
    public void loadAd(final AdRequest adRequest, final RewardedAdLoadCallback callback) {
        this.loaded = true;
        callback.onRewardedAdLoaded();
    }
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    public void show(final Activity activity, final RewardedAdCallback callback) {
        if (!this.loaded) {
            callback.onRewardedAdFailedToShow(new AdError(1, "The rewarded ad wasn't loaded."));
            return;
        }
        this.loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {});
        callback.onRewardedAdClosed();
    }
}
