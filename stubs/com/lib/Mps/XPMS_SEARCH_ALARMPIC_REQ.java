// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
package com.lib.Mps;

public class XPMS_SEARCH_ALARMPIC_REQ {
    public byte[] st_0_Uuid = new byte[64];
    public byte[] st_1_Res = new byte[32];
    public long st_2_ID;
}
