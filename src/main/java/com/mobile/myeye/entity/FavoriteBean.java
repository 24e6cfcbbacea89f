/*
 * A named group of device channels, kept as a list of FavorInfo entries, each a device ID and a
 * channel number. Both classes are Serializable. Serializing a bean also needs its favorInfo list
 * to be serializable, and that list is null until setFavorInfo is called.
 */
package com.mobile.myeye.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A named favorite: the channels (device ID, channel number) it opens together.
 */
public class FavoriteBean implements Serializable {
    private String itemName;
    private List<FavorInfo> favorInfo;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<FavorInfo> getFavorInfo() {
        return favorInfo;
    }

    public void setFavorInfo(List<FavorInfo> favorInfo) {
        this.favorInfo = favorInfo;
    }

    /**
     * Static, so an entry holds no reference to an outer bean.
     */
    public static class FavorInfo implements Serializable {
        private int channelId;
        private String devId;

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }
    }
}
