package app.channel;

import android.content.Context;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

import java.util.HashMap;
import java.util.List;

import app.AppSession;
import app.util.ObjectStorage;
import codec.ByteStringCodec;

/**
 * Fetches the channel names of the listed devices through FunSDK.DevGetChnName (reply 5100, with
 * the group position as sequence number) and puts them on the device. Names are also kept in the
 * "ChannelFile" store, where the device list keeps its default names, so a later expansion can
 * show them before the device answers.
 * A load reports to the ChannelResultListener; an update (a device whose names are already shown)
 * reports to the ChannelUpdateListener. A wrong local password reports onPasswordError either way.
 */
public class ChannelAdapter implements IFunSDKResult {
    /**
     * Kinds of open request, by group.
     */
    private static final int LOAD = 0, LOAD_REPORTED = 1, UPDATE = 2;
    private final Context context;
    private final List<SDBDeviceInfo> devices;
    private final int handle;
    private ChannelResultListener resultListener;
    private ChannelUpdateListener updateListener;
    /**
     * Groups whose channels were loaded successfully.
     */
    private final SparseBooleanArray loaded = new SparseBooleanArray();
    /**
     * Open requests by group: LOAD, LOAD_REPORTED (result goes to onChannelLoadResult) or UPDATE.
     */
    private final SparseIntArray pending = new SparseIntArray();

    public ChannelAdapter(Context context, List<SDBDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        handle = FunSDK.RegUser(this);
    }

    /**
     * Gives a device without channel names the ones stored for its ID, if any.
     */
    public void prepareChannels(SDBDeviceInfo device, int group) {
        if (device.getChannel() == null) {
            SDK_ChannelNameConfigAll stored = storedNames().get(ByteStringCodec.decode(device.st_0_Devmac));
            if (stored != null) {
                device.setChannel(stored);
            }
        }
    }

    /**
     * The "ChannelFile" map of device ID to channel names; empty when nothing is stored yet.
     */
    private HashMap<String, SDK_ChannelNameConfigAll> storedNames() {
        HashMap<String, SDK_ChannelNameConfigAll> map = (HashMap<String, SDK_ChannelNameConfigAll>) ObjectStorage.load(context, "ChannelFile");
        return map != null ? map : new HashMap<String, SDK_ChannelNameConfigAll>();
    }

    public boolean hasLoadedChannels(int group) {
        return loaded.get(group);
    }

    /**
     * Asks the device for its channel names. With reportResult the outcome goes to
     * onChannelLoadResult; otherwise a success only tells onDeviceListChanged so the rows are
     * rebuilt. noChannelCount tells that the SDK has not fetched this device yet; the request is
     * the same either way, since DevGetChnName also brings the count.
     */
    public void loadChannels(SDBDeviceInfo device, int group, boolean reportResult, boolean noChannelCount) {
        pending.put(group, reportResult ? LOAD_REPORTED : LOAD);
        request(device, group);
    }

    /**
     * Asks again for the names of a device that already shows channels.
     */
    public void requestChannelUpdate(SDBDeviceInfo device, int group) {
        pending.put(group, UPDATE);
        request(device, group);
    }

    private void request(SDBDeviceInfo device, int group) {
        String devId = ByteStringCodec.decode(device.st_0_Devmac);
        String pwd = FunSDK.DevGetLocalPwd(devId);
        FunSDK.DevGetChnName(handle, devId, ByteStringCodec.decode(device.st_4_loginName),
                pwd != null ? pwd : ByteStringCodec.decode(device.st_5_loginPsw), group);
    }

    /**
     * Drops all state and stops receiving replies.
     */
    public void clear() {
        loaded.clear();
        pending.clear();
        FunSDK.UnRegUser(handle);
    }

    public void setResultListener(ChannelResultListener listener) {
        this.resultListener = listener;
    }

    public void setUpdateListener(ChannelUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int kind = pending.get(ex.seq, -1);
        if (msg.what != 5100 || kind < 0) {
            return 0;
        }
        pending.delete(ex.seq);
        SDBDeviceInfo device = ex.seq < devices.size() ? devices.get(ex.seq) : null;
        // The position may hold another device by now, after a search or a deletion.
        if (device == null || !ByteStringCodec.decode(device.st_0_Devmac).equals(ex.str)) {
            return 0;
        }
        if (msg.arg1 == FunSDK.EE_DVR_PASSWORD_NOT_VALID) {
            if (resultListener != null) {
                resultListener.onPasswordError(ex.seq);
            }
            return 0;
        }
        boolean ok = msg.arg1 >= 0;
        int oldCount = device.getChannel() == null ? -1 : device.getChannel().nChnCount;
        if (ok) {
            SDK_ChannelNameConfigAll config = AppSession.getInstance().parseChannelConfig(ex.pData);
            device.setChannel(config);
            loaded.put(ex.seq, true);
            HashMap<String, SDK_ChannelNameConfigAll> map = storedNames();
            map.put(ex.str, config);
            ObjectStorage.save(context, map, "ChannelFile");
        }
        if (kind == UPDATE) {
            // An answer of any kind other than an offline error shows the device online.
            boolean online = msg.arg1 != FunSDK.EE_DEV_OFFLINE;
            if (online != device.isOnline) {
                device.isOnline = online;
                if (updateListener != null) {
                    updateListener.onStateChanged(online);
                }
            }
            if (updateListener != null) {
                updateListener.onChannelUpdateResult(ok, ex);
            }
            if (ok && oldCount != device.getChannel().nChnCount && resultListener != null) {
                resultListener.onDeviceListChanged();
            }
        } else if (kind == LOAD_REPORTED) {
            if (resultListener != null) {
                resultListener.onChannelLoadResult(ok, ex);
            }
        } else if (ok && resultListener != null) {
            resultListener.onDeviceListChanged();
        }
        return 0;
    }

    public interface ChannelResultListener {
        void onChannelLoadResult(boolean result, MsgContent msgContent);

        void onPasswordError(int position);

        void onDeviceListChanged();
    }

    public interface ChannelUpdateListener {
        void onChannelUpdateResult(boolean result, MsgContent msgContent);

        void onStateChanged(boolean online);
    }
}
