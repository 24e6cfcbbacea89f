// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
package com.lib;

public class MsgContent {
    public String str;
    public int seq;
    public byte[] pData;
    public int arg3;
    public int sender;
}
