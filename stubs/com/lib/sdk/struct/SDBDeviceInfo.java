// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
package com.lib.sdk.struct;

import codec.ByteStringCodec;

import java.io.Serializable;

public class SDBDeviceInfo implements Cloneable, Serializable {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_2_Devip = new byte[64];
    public int st_3_nPort;
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[16];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public boolean isOnline;
    // Kept on the phone only; not part of the byte layout.
    private transient SDK_ChannelNameConfigAll channel;

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
    }

    public String getDeviceName() {
        return ByteStringCodec.decode(st_1_Devname);
    }

    @Override
    public Object clone() {
        SDBDeviceInfo copy = new SDBDeviceInfo();
        ByteStringCodec.fromBytes(ByteStringCodec.toBytes(this), 0, copy);
        copy.channel = channel;
        return copy;
    }
}
