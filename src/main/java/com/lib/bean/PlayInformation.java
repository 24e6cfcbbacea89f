package com.lib.bean;

import java.util.HashMap;

/**
 * Channel selection of one device: channel index to selected, and whether the device itself is
 * ticked. Indexes 0 to 63 exist from the start, because callers unbox them without null checks.
 */
public class PlayInformation {
    private final HashMap<Integer, Boolean> hashMap = new HashMap<>();
    private boolean selectMain;

    public PlayInformation(String devMac) {
        for (int i = 0; i < 64; i++) {
            hashMap.put(i, Boolean.FALSE);
        }
    }

    public HashMap<Integer, Boolean> getHashMap() {
        return hashMap;
    }

    public boolean isSelectMain() {
        return selectMain;
    }

    public void setSelectMain(boolean selectMain) {
        this.selectMain = selectMain;
    }
}
