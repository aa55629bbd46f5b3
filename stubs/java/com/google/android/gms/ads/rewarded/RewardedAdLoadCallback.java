// Stand-in for the Google Mobile Ads SDK's callback of a rewarded ad's load.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback
{
    public abstract void onRewardedAdLoaded();
    
    public abstract void onRewardedAdFailedToLoad(int errorCode);
}
