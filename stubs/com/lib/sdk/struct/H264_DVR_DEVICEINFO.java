// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
package com.lib.sdk.struct;

public class H264_DVR_DEVICEINFO {
    public byte[] st_0_sSoftWareVersion = new byte[64];
    public byte[] st_1_sHardWareVersion = new byte[64];
    public byte[] st_2_sSerialNumber = new byte[64];
    public int st_3_byChanNum;
    public int st_4_iDigChannel;
    public int st_5_deviceType;

    public int GetChnCount() {
        return st_3_byChanNum + st_4_iDigChannel;
    }
}
