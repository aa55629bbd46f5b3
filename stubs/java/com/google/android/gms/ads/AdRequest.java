// Stand-in for the Google Mobile Ads SDK's ad request; no test devices are set up.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest
{
    private AdRequest() {
    }
    
    public boolean isTestDevice(final Context context) {
        return false;
    }
    
    public static class Builder
    {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
