/*
 * Shared compile-time flags for debug and demo mode, plus a no-network marker string and a
 * signature digest string.
 */
package com.synerel.delivery.utils;

public class Constants {

    public static final boolean debug = false;
    public static final boolean isDemoVersion = false;
    
    public static final String NO_NETOWRK_CONNECTED = "NetWorkNotConnected";
    
    public static final String ICBC_MPOS_SIGNATURE_MD5 = "B096571164999B3BBB67E6FF5A9D87E9";

}
