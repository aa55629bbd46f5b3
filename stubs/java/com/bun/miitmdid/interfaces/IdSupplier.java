// Stand-in for the MSA identifier SDK's supplier of the device's identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier
{
    String getOAID();
}
