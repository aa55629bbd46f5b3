// Stand-in for the MSA identifier SDK, which asks the device's OAID service. It plays a device whose
// service is present: it reports support and an OAID that it makes once and keeps for the run.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper
{
    private static final String OAID = UUID.randomUUID().toString();
    
    public static void InitSdk(final Context context, final boolean isLogOn, final IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return MdidSdkHelper.OAID;
            }
        });
    }
}
