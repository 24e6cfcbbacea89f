// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_ChannelNameConfigAll implements Serializable {
    public int nChnCount;
    public byte[][] st_channelTitle = new byte[64][64];

    public int getCanUsedChannelSize() {
        return Math.max(0, Math.min(nChnCount, st_channelTitle.length));
    }
}
