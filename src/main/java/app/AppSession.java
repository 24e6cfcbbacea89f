package app;

import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import codec.ByteStringCodec;

/**
 * State of the logged-in account shared by all screens: its device list, the login and user
 * state, and the attributes fetched per device.
 */
public class AppSession {
    private static AppSession instance;

    /** Push topic id, appended to alarm topics by CommonUtils.buildAlarmTopic. */
    public String topicId;

    private final List<SDBDeviceInfo> deviceList = new ArrayList<SDBDeviceInfo>();
    private final HashMap<String, DeviceSession> devices = new HashMap<String, DeviceSession>();
    private final LoginState loginState = new LoginState();
    private final UserState userState = new UserState();
    private DeviceSession currentDevice;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** The list itself, so callers can sort and edit it in place. */
    public List<SDBDeviceInfo> getDeviceList() {
        return deviceList;
    }

    /**
     * Replaces the list with the devices in pData, which holds one SDBDeviceInfo after the other
     * as the SDK sends them with the 5000 result.
     */
    public void updateDeviceList(byte[] pData) {
        deviceList.clear();
        int size = ByteStringCodec.sizeOf(new SDBDeviceInfo());
        for (int offset = 0; pData != null && offset + size <= pData.length; offset += size) {
            deviceList.add(ByteStringCodec.fromBytes(pData, offset, new SDBDeviceInfo()));
        }
    }

    /** The device whose serial (Devmac) is sn, or null when the list has none. */
    public SDBDeviceInfo getDeviceInfo(String sn) {
        for (SDBDeviceInfo info : deviceList) {
            if (ByteStringCodec.decode(info.st_0_Devmac).equals(sn)) {
                return info;
            }
        }
        return null;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public UserState getUserState() {
        return userState;
    }

    /**
     * Keeps the attributes fetched for devId (DevGetAttr). The channel count the SDK sends with
     * them is not kept: deviceInfo.GetChnCount() gives it.
     */
    public void addDevice(String devId, H264_DVR_DEVICEINFO deviceInfo, int channelCount) {
        getSession(devId).deviceInfo = deviceInfo;
    }

    public SDK_ChannelNameConfigAll parseChannelConfig(byte[] pData) {
        return ByteStringCodec.fromBytes(pData, 0, new SDK_ChannelNameConfigAll());
    }

    public DeviceSession getCurrentDevice() {
        return currentDevice;
    }

    /** Makes devId the current device; one not added yet starts with empty attributes. */
    public void setCurrentDevice(String devId) {
        currentDevice = getSession(devId);
    }

    private DeviceSession getSession(String devId) {
        DeviceSession session = devices.get(devId);
        if (session == null) {
            session = new DeviceSession();
            session.devId = devId;
            session.deviceInfo = new H264_DVR_DEVICEINFO();
            devices.put(devId, session);
        }
        return session;
    }

    /** Forgets the account: login, devices and the user state. */
    public void logout() {
        loginState.loggedIn = false;
        loginState.userName = null;
        loginState.userType = 0;
        deviceList.clear();
        devices.clear();
        currentDevice = null;
        topicId = null;
        userState.refresh();
    }

    public class LoginState {
        private boolean loggedIn;
        private int userType;
        private String userName;

        public boolean isLoggedIn() {
            return loggedIn;
        }

        /** 1 is a normal account, 3 a restricted one that may not add, delete, sort or share. */
        public int getUserType() {
            return userType;
        }

        public String getUserName() {
            return userName;
        }

        public void setLoggedIn(String userName, int userType) {
            this.loggedIn = true;
            this.userName = userName;
            this.userType = userType;
            userState.refresh();
        }
    }

    public class UserState {
        private boolean userManagerEnabled;

        /** Re-reads the login: user management is open to a logged-in normal account. */
        public void refresh() {
            userManagerEnabled = loginState.isLoggedIn() && loginState.getUserType() == 1;
        }

        public boolean isUserManagerEnabled() {
            return userManagerEnabled;
        }
    }

    public static class DeviceSession {
        public String devId;
        public H264_DVR_DEVICEINFO deviceInfo;
    }
}
