/*
 * Starts the device-identifier SDK when the app is created and keeps its reply, OAID support and
 * the OAID, in static fields read through the two static getters; before OnSupport runs they hold
 * false and null.
 */
package com.brirono.guaji;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MyApplication extends Application implements IIdentifierListener
{
    private static boolean supportOaid;
    private static String oaid;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Asks the device's OAID service; the answer comes back through OnSupport.
        MdidSdkHelper.InitSdk(this, true, this);
    }
    
    @Override
    public void OnSupport(final boolean isSupport, final IdSupplier supplier) {
        Log.d("MyApplication", "OnSupport:" + isSupport);
        MyApplication.supportOaid = isSupport;
        // Without support the supplier is never read, so a null supplier is accepted and the OAID
        // becomes an empty string.
        MyApplication.oaid = isSupport ? supplier.getOAID() : "";
    }
    
    public static boolean isSupportOaid() {
        return MyApplication.supportOaid;
    }
    
    public static String getOaid() {
        return MyApplication.oaid;
    }
}
