// Stand-in for the MSA identifier SDK's listener that receives the device's identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener
{
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
