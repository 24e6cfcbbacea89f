/*
 * Drives a device-list screen. It keeps a working list of devices copied from the session list and
 * shows it two ways: in an expandable list where channels are picked for preview, and in a drag
 * list used to reorder devices. It also runs an edit panel for a device's name and login. Requests
 * go to FunSDK under this object's registered id, and the status, edit and delete replies come
 * back through OnFunSDKResult, which updates the working list, the session list and both adapters.
 * Channel loading goes through ChannelAdapter, whose results return via listener methods guarded
 * by the channelPending and channelLoading flags. A per-user saved list of device IDs fixes the
 * sort order.
 */
package app.devicelist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.bean.AddDeviceLayout;
import com.lib.bean.HandleConfigData;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.activity.MonitorActivity;
import com.mobile.myeye.activity.RetrievePasswordActivity;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.view.MyExpandableListView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.widget.DragRecyclerView;
import com.mobile.neutron.R;

import androidx.fragment.app.FragmentActivity;

import codec.ByteStringCodec;
import app.AppSession;
import app.decoration.DividerItemDecoration;
import app.callback.RefreshCallback;
import core.app.common.base.BaseActivity;
import app.channel.ChannelAdapter;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.util.ObjectStorage;
import uikit.base.ActivityHelper;
import core.ui.prompt.ErrorNotifier;
import uikit.widget.dialog.InputDialog;

import app.adapter.DeviceExpandableAdapter;
import app.adapter.DeviceRecyclerAdapter;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as the SDK reply receiver and as the listener for clicks, pull-refresh,
 * search, group and child clicks, and ChannelAdapter events. The constructor registers and binds
 * it for all of these, so it must be built with its root view already inflated.
 */
public class DeviceListPresenter implements IFunSDKResult, View.OnClickListener, RefreshCallback, ChannelAdapter.ChannelResultListener,
        ChannelAdapter.ChannelUpdateListener, MyExpandableListView.PullRefreshListener, MyExpandableListView.SearchListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, DeviceExpandableAdapter.OnChannelChangeListener {

    /*订阅的id*/
    private int registerId;
    /**
     * Shown only in sorting mode. setSortingMode swaps it with listView, so only one of the two is
     * visible at a time.
     */
    private DragRecyclerView dragRecyclerView;
    /**
     * Drag handler for the sorting list. It reorders the shared devices list in place as items
     * move.
     */
    private DragRecyclerView.DragCallback dragCallback;
    private MyExpandableListView listView = null;
    /**
     * Built over the same devices list object as expandableAdapter, so a move made in dragCallback
     * is visible to both adapters.
     */
    private DeviceRecyclerAdapter deviceAdapter;
    private DeviceExpandableAdapter expandableAdapter = null;
    private FragmentActivity activity;
    /**
     * Receives edit, add, delete, title and status notices. It is null until setListener is
     * called, and most call sites check for that.
     */
    private DeviceListCallback listener;
    /**
     * Shown by requestDeviceStatus. It is closed by status replies, or by a helper thread after
     * five seconds.
     */
    private SpotsDialog loadingDialog;
    private Button previewButton;
    private ImageView assistantImage;

    /*增加设备的按钮*/
    private ImageButton addDeviceButton;
    /*用于展示设备的布局*/
    private FrameLayout deviceListBg;
    /*排序图标*/
    private ImageView sortButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private RelativeLayout sortTitleLayout;
    /*根布局*/
    private View rootView;
    /*设备编辑界面*/
    private ScrollView deviceEditView;
    /*所有设备信息*/
    private List<SDBDeviceInfo> devices;
    /**
     * Device IDs in the order the user last saved, loaded from storage under the user name.
     * DeviceOrderComparator ranks devices by their position here. It may be null, which
     * findSavedIndex and saveDeviceOrder both handle.
     */
    private List<String> savedDeviceMacs;
    /**
     * Set by a drag move. Confirming sort mode saves the order only when this is true; cancel and
     * confirm both clear it.
     */
    private boolean orderChanged;
    /**
     * Holds the views of the edit panel, filled once in initViews.
     */
    private EditViews editViews;
    /*设置的设备的  选择的 那个设备位置*/
    private int selectedIndex;
    /**
     * Codes for createTranslateAnimation: 1 slides the view up out of place (y offset 0 to -1 of
     * its height), 2 slides it in from below (1 to 0), 3 slides it down out (0 to 1).
     */
    private final static int ANIM_SLIDE_OUT_UP = 1;
    private final static int ANIM_SLIDE_IN_UP = 2;
    private final static int ANIM_SLIDE_OUT_DOWN = 3;
    /**
     * The confirm dialog of the latest delete. It is kept so the 5006 reply can turn it into a
     * success or error message.
     */
    private SweetAlertDialog deleteDialog;
    /*全部设备  布局*/
    private RelativeLayout addDeviceLayout;
    private PushDeviceInfo pushInfo;
    /**
     * Declared here but not read by any method in this class.
     */
    private HandleConfigData<SDK_ChannelNameConfigAll> channelConfig = new HandleConfigData();
    /**
     * Loads and updates per-device channel data. It shares the devices list and reports back
     * through onChannelLoadResult, onChannelUpdateResult and onPasswordError.
     */
    private ChannelAdapter channelAdapter;
    /*当前登录的用户*/
    private String username;
    /*当前selectedDevice对应的SDBDeviceInfo对象*/
    private SDBDeviceInfo selectedDevice;
    /*应答次数*/
    private int pendingResponses = 0;
    /**
     * Set by pull-to-refresh so that the end of the status batch stops the refresh header.
     */
    private boolean needsRefresh;
    /**
     * Time of the last pull-refresh request that was actually sent. It starts at 0, so the first
     * pull always passes the interval check.
     */
    private long lastRefreshTime;
    /**
     * True when the current group's channels are being fetched through requestChannelUpdate. After
     * a password is re-entered, this flag picks between an update and a load.
     */
    private boolean channelLoading;
    /**
     * Marks that a channel load or update should end by checking or unchecking its group. The
     * matching result callback reads it and clears it.
     */
    private boolean channelPending = false;
    /**
     * Minimum gap between sent pull-refresh requests.
     */
    private static final long REFRESH_INTERVAL_MS = 8000L;

    /**
     * Order matters here: devices and savedDeviceMacs must exist before initViews builds adapters
     * over them, and the views and dialog must exist before bindListeners and requestDeviceStatus
     * use them.
     */
    public DeviceListPresenter(FragmentActivity hostActivity, View rootView) {
        /*拖动排序回调*/
        dragCallback = new DragRecyclerView.DragCallback() {
            @Override
            public boolean onItemMoved(int fromPosition, int toPosition) {
                // Remove, then insert at the target index. Example: moving 0 to 2 in [A,B,C] gives
                // [B,C], then [B,C,A]. Only devices changes here; the session list follows on
                // confirm or is rebuilt on cancel.
                SDBDeviceInfo device = devices.get(fromPosition);
                devices.remove(fromPosition);
                devices.add(toPosition, device);
                deviceAdapter.notifyItemMoved(fromPosition, toPosition);
                orderChanged = true;
                return true;
            }

            @Override
            public void onItemSelected(int position) {
            }
        };
        activity = hostActivity;
        this.rootView = rootView;
        // The returned id tags every request sent from this class, and replies to those requests
        // arrive in OnFunSDKResult.
        registerId = FunSDK.RegUser(this);
        devices = new ArrayList<>();
        // A copy is taken so that search can clear and refill devices without touching the session
        // list.
        devices.addAll(AppSession.getInstance().getDeviceList());
        username = AppPrefs.getInstance(activity).getString("user_username", "");
        // Unchecked cast of whatever is stored under the user name.
        savedDeviceMacs = (List<String>) ObjectStorage.load(activity, username);
        initViews();
        bindListeners();
        requestDeviceStatus();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            //设备状态 回调
            case 5009:
                // A failed reply is asked again once below (seq -1) and is not counted; the reply
                // to that retry counts, so each device counts once toward the batch.
                if (message.arg1 >= 0 || msgContent.seq == -1) {
                    // Example with three devices: ok, ok, fail, then the retry reply arrives. The
                    // count goes 1, 2, 2, 3, and the batch closes on the retry reply.
                    pendingResponses++;
                }
                // When a saved order exists, any status reply closes the loading dialog at once,
                // without waiting for the whole batch.
                if (savedDeviceMacs != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // The batch is done once the counted replies equal the number of shown devices.
                if (pendingResponses == devices.size()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ActivityHelper.dismissProgress();
                    if (needsRefresh) {
                        listView.stopRefresh();
                        needsRefresh = false;
                    }
                    // Resetting the count lets the next batch start from zero. It also makes the
                    // onStatusUpdated check below fire for this reply.
                    pendingResponses = 0;
                }
                // A failed reply re-requests status for that one ID once, in the same
                // ";"-terminated form as the batch request.
                if (message.arg1 < 0) {
                    // seq -1 marks a reply to a retry. A retry that fails is not sent again, so
                    // each ID gets at most one retry per batch.
                    if (msgContent.seq != -1) {
                        FunSDK.SysGetDevState(registerId, msgContent.str + ";", -1);
                    }
                } else {
                    // Replies are matched to devices by decoded ID. Any non-zero arg1 marks the
                    // device online.
                    for (SDBDeviceInfo device : devices) {
                        if (ByteStringCodec.decode(device.st_0_Devmac).equals(msgContent.str)) {
                            device.isOnline = message.arg1 != 0;
                        }
                    }
                    // Both lists are sorted with the same comparator so the working list and the
                    // session list keep one order: saved positions first, then status.
                    Collections.sort(devices, new DeviceOrderComparator());
                    Collections.sort(AppSession.getInstance().getDeviceList(), new DeviceOrderComparator());
                    expandableAdapter.notifyDataSetChanged();
                    deviceAdapter.notifyDataChanged();

                    // The count is zero here only right after a batch closed on a successful
                    // reply. So the listener hears once per such batch, and a batch that ends on a
                    // failed retry does not notify.
                    if (pendingResponses == 0 && listener != null) {
                        listener.onStatusUpdated();
                    }
                }
                break;
            //修改设备信息 回调
            case 5005:
                // Closes the progress shown by saveDeviceEdit.
                ActivityHelper.dismissProgress();

                if (message.arg1 < 0) {
                    // On failure the edit panel stays open and both lists are left unchanged.
                    ErrorNotifier.getInstance().showError(message.what, message.arg1, msgContent.str, false);

                } else {
                    // The edited object goes back in at the index its ID now has (a status reply
                    // may have re-sorted the list). In the session list it is swapped and then
                    // re-sorted.
                    if (selectedIndex >= 0) {
                        // If the ID is not found, the old index is used as a fallback.
                        selectedIndex = findDeviceIndex(ByteStringCodec.decode(selectedDevice.st_0_Devmac), selectedIndex);
                        SDBDeviceInfo previous = devices.get(selectedIndex);
                        devices.remove(selectedIndex);
                        devices.add(selectedIndex, selectedDevice);
                        // Removal is by object, so it is the entry that was replaced in devices.
                        // The new copy is appended, and the sort below restores its place.
                        AppSession.getInstance().getDeviceList().remove(previous);
                        AppSession.getInstance().getDeviceList().add(selectedDevice);
                        Collections.sort(AppSession.getInstance().getDeviceList(), new DeviceOrderComparator());
                        // -1 means no edit is pending, so a later 5005 reply does not swap
                        // anything.
                        selectedIndex = -1;
                        refreshDeviceViews();
                        if (listener != null) {
                            listener.onTitleChanged(FunSDK.TS("DeviceList"));
                        }
                    }
                    // The panel closes on any successful reply, including one that arrives when no
                    // edit is pending.
                    setEditViewVisible(false);

                }
                break;
            //删除设备 回调
            case 5006:
                // The dialog becomes a single OK button with no actions for the result message.
                if (deleteDialog != null) {
                    deleteDialog.showContentText(false).setConfirmText(FunSDK.TS("OK")).showCancelButton(false)
                            .setCancelClickListener(null).setConfirmClickListener(null);
                }
                if (message.arg1 < 0) {
                    ErrorNotifier.getInstance().showError(message.what, message.arg1, msgContent.str, false);
                    if (deleteDialog != null) {
                        deleteDialog.setTitleText(FunSDK.TS("Delete_dev_e"))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                    // Failure leaves both lists unchanged.
                    return 0;
                } else {
                    if (deleteDialog != null) {
                        deleteDialog.setTitleText(FunSDK.TS("Delete_dev_s"))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                    //移除设备树对应的位置
                    // The list may have been re-sorted since the request, so the device is found
                    // by the ID the reply carries, not by the position sent as seq.
                    int deletedIndex = findDeviceIndex(msgContent.str, msgContent.seq);
                    listView.collapseGroup(deletedIndex);
                    SDBDeviceInfo deletedDevice = devices.get(deletedIndex);
                    // The listener is told while the device is still in both lists.
                    if (listener != null) listener.onDeviceDeleted(deletedDevice);
                    String deviceId = ByteStringCodec.decode(deletedDevice.st_0_Devmac);
                    // Stored Wi-Fi records and the update broadcast apply only to IDs that pass
                    // isDeviceId.
                    if (CommonUtils.isDeviceId(deviceId)) {
                        List<WiFiDevice> wifiDevices = WiFiDevice.findBySN(deviceId);
                        if (wifiDevices != null && !wifiDevices.isEmpty()) {
                            for (WiFiDevice item : wifiDevices) {
                                item.delete();
                            }
                        }
                        // The broadcast carries the ID and flag 1. It is sent only while logged
                        // in.
                        if (AppSession.getInstance().getLoginState().isLoggedIn()) {
                            Intent intent = new Intent("com.mobile.myeye.update_device");
                            intent.putExtra("device_sn", deviceId);
                            intent.putExtra("device_update_flag", 1);
                            activity.sendBroadcast(intent);
                        }
                    }
                    // Removal is by object from both lists, so positions do not need to match.
                    devices.remove(deletedDevice);
                    AppSession.getInstance().getDeviceList().remove(deletedDevice);
                    // Push for the deleted ID is switched off through PushDeviceInfo, built with
                    // the current selectedDevice field.
                    pushInfo = new PushDeviceInfo(deviceId, selectedDevice);
                    pushInfo.setPush(activity, false);
                    refreshDeviceViews();

                }

                break;
        }
        return 0;
    }

    /**
     * 增加 设备 界面是否 显示
     */
    public boolean isAddDeviceVisible() {
        return addDeviceLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 编辑 设备 界面是否 显示
     */
    public boolean isEditViewVisible() {
        return deviceEditView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设备 列表 界面 是否 显示
     */
    public boolean isDeviceListVisible() {
        // Null-checked because the field is set only in initViews.
        return dragRecyclerView != null && dragRecyclerView.getVisibility() == View.VISIBLE;
    }


    /**
     * 隐藏软键盘
     */

    private void hideKeyboard() {
        // The root view's window token is used, so this works whichever field has focus.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 链接设备树 子目录（通道选择）
     */

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Devices logged in with any of these three names are refused: a toast is shown and no
        // playback starts.
        if ("default".equals(ByteStringCodec.decode(devices.get(groupPosition).st_4_loginName)) || "666666".equals(ByteStringCodec.decode(devices.get(groupPosition).st_4_loginName))
                || "guest".equals(ByteStringCodec.decode(devices.get(groupPosition).st_4_loginName))) {
            Toast.makeText(activity, ByteStringCodec.decode(devices.get(groupPosition).st_1_Devname) + " " + FunSDK.TS("UserName_illegal"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            ArrayList<PlayInfo> pList = new ArrayList<PlayInfo>();
            // The child position is used as the channel number for a single-channel preview.
            PlayInfo playInfo = new PlayInfo(childPosition, ByteStringCodec.decode(devices.get(groupPosition).st_0_Devmac));
            pList.add(playInfo);
            MonitorActivity.start(activity, pList);
        }
        // Returns false on both paths.
        return false;
    }

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //通过编辑 设备信息 返回 到设备列表
            case R.id.btn_cancel:
                // Clears any leftover validation error so it does not show the next time the panel
                // opens.
                editViews.nameEdit.setError(null);
                setEditViewVisible(false);
                if (listener != null)
                    listener.onTitleChanged(FunSDK.TS("DeviceList"));
                break;
            //保存 编辑 的设备 信息
            case R.id.btn_confirm:
                //保存信息
                saveDeviceEdit();
                break;
            //进入排序设备 界面
            case R.id.img_sort:
                hideKeyboard();
                listView.setSearchText("");
                // The firstSort flag is switched off on first entry, so the long-press hint toast
                // shows only once.
                if (AppPrefs.getInstance(activity).getBoolean("firstSort", true)) {
                    AppPrefs.getInstance(activity).putBoolean("firstSort", false);
                    Toast.makeText(activity, FunSDK.TS("LongPress_Rank"), Toast.LENGTH_LONG).show();
                }
                setSortingMode(true);
                break;
            //点击预览进入预览界面
            case R.id.start_preview:
                // Preview needs 1 to 32 checked channels. Zero is ignored silently. Example: 33
                // checked shows the failure toast; 4 checked goes on to the login-name check.
                int selectnum = expandableAdapter.countSelectedChannels();
                if (selectnum > 32 || selectnum < 1) {
                    if (selectnum == 0)
                        return;
                    Toast.makeText(activity, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                } else {
                    if (findAdminDeviceName() != null) {
                        Toast.makeText(activity, findAdminDeviceName() + " " + FunSDK.TS("UserName_illegal"), Toast.LENGTH_SHORT).show();
                    } else {
                        MonitorActivity.start(activity, getCheckedChannels());
                    }
                }
                break;
            //设备排序界面 取消
            case R.id.txt_cancel:
                // The saved order was not changed during the drag, so re-sorting by it undoes the
                // drag moves. The session list is then rebuilt from the result.
                orderChanged = false;
                Collections.sort(devices, new DeviceOrderComparator());
                AppSession.getInstance().getDeviceList().clear();
                AppSession.getInstance().getDeviceList().addAll(devices);
                setSortingMode(false);
                break;
            //设备排序界面 确认
            case R.id.txt_confirm:
                // The order is persisted only when a drag actually happened.
                if (orderChanged)
                    saveDeviceOrder();
                orderChanged = false;
                setSortingMode(false);
                break;
        }
    }

    /**
     * 链接设备树 主目录 （选择设备  开始选择 通道）
     */

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // This local shadows the selectedDevice field, so edit state is untouched. An expanded
        // group just collapses; otherwise one of three paths runs, depending on whether the device
        // already has channel data.
        SDBDeviceInfo selectedDevice = devices.get(groupPosition);
        if (!listView.isGroupExpanded(groupPosition)) {
            channelAdapter.prepareChannels(selectedDevice, groupPosition);
            if (selectedDevice.getChannel() != null) {
                // A channel update is requested only when DevIsSearched does not return 1 and the
                // ID passes isDeviceId. Otherwise the ID's MultiChannel preference is reset to 0.
                if (FunSDK.DevIsSearched(ByteStringCodec.decode(selectedDevice.st_0_Devmac), new byte[244]) != 1
                        && CommonUtils.isDeviceId(ByteStringCodec.decode(selectedDevice.st_0_Devmac))) {
                    channelLoading = true;
                    channelAdapter.requestChannelUpdate(selectedDevice, groupPosition);
                } else {
                    AppPrefs.getInstance(activity).putInt(ByteStringCodec.decode(selectedDevice.st_0_Devmac) + "MultiChannel", 0);
                    channelLoading = false;
                }
                listView.expandGroup(groupPosition, true);
            } else {
                // Channels were loaded before: the group expands and is checked right away, and a
                // reload runs without a pending check.
                if (channelAdapter.hasLoadedChannels(groupPosition)) {
                    listView.expandGroup(groupPosition, true);
                    channelAdapter.loadChannels(selectedDevice, groupPosition, false, FunSDK.GetDevChannelCount(ByteStringCodec.decode(selectedDevice.st_0_Devmac)) <= 0);
                    expandableAdapter.setGroupChecked(groupPosition, true);
                } else {
                    // No channel data yet. A positive SDK count yields default titles: count 10
                    // gives CAM01 through CAM09, then CAM10, because the zero pad applies only
                    // while s is below 9.
                    int channelCount = FunSDK.GetDevChannelCount(ByteStringCodec.decode(selectedDevice.st_0_Devmac));
                    if (channelCount > 0) {
                        SDK_ChannelNameConfigAll channelName = new SDK_ChannelNameConfigAll();
                        channelName.nChnCount = channelCount;
                        for (int s = 0; s < channelCount; s++) {
                            ByteStringCodec.encodeInto(channelName.st_channelTitle[s], "CAM" + (s < 9 ? "0" + (s + 1) : (s + 1)));
                        }
                        // The default titles are merged into the stored ChannelFile map under this
                        // ID, so other IDs' entries stay.
                        HashMap<String, SDK_ChannelNameConfigAll> channelMaps = ObjectStorage.contains(activity, "ChannelFile") ?
                                (HashMap<String, SDK_ChannelNameConfigAll>) ObjectStorage.load(activity, "ChannelFile") : new HashMap<String, SDK_ChannelNameConfigAll>();
                        if (channelMaps == null)
                            channelMaps = new HashMap<String, SDK_ChannelNameConfigAll>();
                        channelMaps.put(ByteStringCodec.decode(selectedDevice.st_0_Devmac), channelName);
                        ObjectStorage.save(activity, channelMaps, "ChannelFile");
                        selectedDevice.setChannel(channelName);
                        listView.expandGroup(groupPosition);
                    }
                    // The last argument is true when the SDK reports no channels. channelPending
                    // makes the load result check or uncheck this group.
                    channelAdapter.loadChannels(selectedDevice, groupPosition, true, channelCount <= 0);
                    channelPending = true;
                }
                channelLoading = false;
            }
        } else {
            listView.collapseGroup(groupPosition);
        }
        // Returns true so the list's own toggle does not run; expanding and collapsing are done
        // above.
        return true;
    }

    /**
     * 注销回调，释放资源
     */

    public void release() {
        // After unregistering, no further SDK replies reach this object.
        channelAdapter.clear();
        FunSDK.UnRegUser(registerId);
    }

    /**
     * 保存设备排序
     */

    public void saveDeviceOrder() {
        // The user name is re-read so the storage key matches the current login.
        username = AppPrefs.getInstance(activity).getString("user_username", "");
        if (savedDeviceMacs == null) {
            savedDeviceMacs = new ArrayList<>();
        }
        // The saved list is replaced with the IDs in the current displayed order.
        savedDeviceMacs.clear();
        for (SDBDeviceInfo device : devices) {
            savedDeviceMacs.add(ByteStringCodec.decode(device.st_0_Devmac));
        }
        // The session list takes the same order, so both lists match what was saved.
        AppSession.getInstance().getDeviceList().clear();
        AppSession.getInstance().getDeviceList().addAll(devices);
        ObjectStorage.save(activity, (Serializable) savedDeviceMacs, username);
    }

    /**
     * 编辑设备信息界面 显示
     */

    public void setEditViewVisible(boolean visible) {
        // Showing slides the panel in from below. Hiding closes the keyboard, sets GONE, then
        // plays the slide-out. The hide branch runs only with a non-null activity.
        if (visible) {
            deviceEditView.setVisibility(View.VISIBLE);
            Animation animation = createTranslateAnimation(ANIM_SLIDE_IN_UP);
            deviceEditView.startAnimation(animation);
        } else {
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(editViews.nameEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                deviceEditView.setVisibility(View.GONE);
                // Clears the login-name error; the name field's error is cleared by the cancel
                // button instead.
                editViews.usernameEdit.setError(null);
                Animation animation = createTranslateAnimation(ANIM_SLIDE_OUT_UP);
                deviceEditView.startAnimation(animation);
            }
        }
    }

    /**
     * 设备listview 搜索 方法
     * setSearchVisible隐藏搜索
     */
    public void setSearchVisible(boolean visible) {
        // Null guard because the list exists only after initViews.
        if (listView == null)
            return;
        listView.setSearchViewVisible(visible);
    }

    /**
     * 设备排序模式
     */
    public void setSortingMode(boolean sorting) {
        // Swaps the visible list and the sort title/preview button. Both adapters are notified so
        // whichever list is now shown redraws.
        if (sorting) {
            sortTitleLayout.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            dragRecyclerView.setVisibility(View.VISIBLE);
        } else {
            sortTitleLayout.setVisibility(View.GONE);
            previewButton.setVisibility(View.VISIBLE);
            dragRecyclerView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        expandableAdapter.notifyDataSetChanged();
        deviceAdapter.notifyDataChanged();
    }

    /**
     * 保存设备信息
     */

    private void saveDeviceEdit() {
        // selectedDevice is a clone made by selectDevice. The second clone here keeps the old
        // values, for restoring fixed fields and for the listener.
        if (selectedDevice == null) {
            return;
        }
        SDBDeviceInfo previous = (SDBDeviceInfo) selectedDevice.clone();
        // Progress is shown before validation, and each failed check dismisses it before
        // returning.
        ActivityHelper.setCancelable(false);
        ActivityHelper.showProgress(FunSDK.TS("Saving2"));
        // The name is required only while its row is visible. A whitespace-only name counts as
        // empty.
        if (editViews.editNameLayout.getVisibility() != View.GONE
                && CommonUtils.isEmpty(editViews.nameEdit.getText().toString().trim())) {
            editViews.nameEdit.setError(FunSDK.TS("Please_enter_name"));
            ActivityHelper.dismissProgress();
            return;
        }
        String username = editViews.usernameEdit.getText().toString();
        // Login names are trimmed. Two are compared case-insensitively, so " Guest " is rejected.
        if (!CommonUtils.isEmpty(username) && ("default".equals(username.trim().toLowerCase())
                || "666666".equals(username.trim()) || "guest".equals(username.trim().toLowerCase()))) {
            editViews.usernameEdit.setError(FunSDK.TS("UserName_illegal"));
            ActivityHelper.dismissProgress();
            return;
        }
        // The ID and TCP port are restored from the clone, so only name, login name and password
        // change.
        selectedDevice.st_0_Devmac = previous.st_0_Devmac;
        ByteStringCodec.encodeInto(selectedDevice.st_1_Devname, editViews.nameEdit.getText().toString());
        selectedDevice.st_6_nDMZTcpPort = previous.st_6_nDMZTcpPort;
        ByteStringCodec.encodeInto(selectedDevice.st_4_loginName, editViews.usernameEdit.getText().toString());
        ByteStringCodec.encodeInto(selectedDevice.st_5_loginPsw, editViews.passwordEdit.getText().toString());
        // Every group is collapsed before the change request is sent.
        for (int i = 0; i < this.expandableAdapter.getGroupCount(); ++i) {
            this.listView.collapseGroup(i);
        }
        // selectedIndex goes out as seq, and the 5005 reply in OnFunSDKResult applies the result.
        FunSDK.SysChangeDevInfo(this.registerId, ByteStringCodec.toBytes(this.selectedDevice), "", "", this.selectedIndex);
        // The local password is stored at once, without waiting for the reply.
        FunSDK.DevSetLocalPwd(ByteStringCodec.decode(this.selectedDevice.st_0_Devmac),
                ByteStringCodec.decode(this.selectedDevice.st_4_loginName),
                ByteStringCodec.decode(this.selectedDevice.st_5_loginPsw));
        // The listener hears of the edit before the reply arrives, whatever the outcome.
        if (this.listener != null)
            this.listener.onDeviceEdited(previous, this.selectedDevice);
    }

    /**
     * 获取选择 设备
     */


    public ArrayList<PlayInfo> getCheckedChannels() {
        // Scans channels 0 to 63 of each shown device in the adapter's play-info map keyed by ID.
        // The result is ordered by device, then by channel.
        ArrayList<PlayInfo> selectList = new ArrayList<PlayInfo>();
        for (int i = 0; i < devices.size(); i++) {
            for (int j = 0; j < 64; j++) {
                if (expandableAdapter.getPlayInfos()
                        .get(ByteStringCodec.decode(devices.get(i).st_0_Devmac)).getHashMap().get(j)) {
                    PlayInfo playInfo = new PlayInfo(j,
                            ByteStringCodec.decode(devices.get(i).st_0_Devmac));
                    selectList.add(playInfo);
                }
            }

        }
        return selectList;

    }

    /**
     * 判断搜索框是否显示
     */
    public boolean isSearchViewVisible() {
        if (listView == null)
            return false;
        return listView.getSearchViewVisible();
    }

    /**
     * 查找 admin 设备名称
     */

    public String findAdminDeviceName() {
        // Returns the name of the first device that has a checked channel and one of the three
        // refused login names, or null if there is none.
        for (int i = 0; i < devices.size(); i++) {
            for (int j = 0; j < 64; j++) {
                if (expandableAdapter.getPlayInfos()
                        .get(ByteStringCodec.decode(devices.get(i).st_0_Devmac)).getHashMap().get(j)
                        && ("default".equals(ByteStringCodec.decode(devices.get(i).st_4_loginName))
                        || "666666".equals(ByteStringCodec.decode(devices.get(i).st_4_loginName))
                        || "guest".equals(ByteStringCodec.decode(devices.get(i).st_4_loginName)))) {
                    return ByteStringCodec.decode(devices.get(i).st_1_Devname);
                }
            }
        }
        return null;

    }


    /**
     * 获取设备状态
     */
    public void requestDeviceStatus() {
        // IDs are joined with a trailing ";" each, e.g. two devices give "A;B;". With no devices,
        // nothing is sent and no dialog is shown.
        if (devices != null && devices.size() > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < devices.size(); i++) {
                b.append(ByteStringCodec.decode(devices.get(i).st_0_Devmac) + ";");
            }
            loadingDialog.setCancelable(false);
            loadingDialog.show(); loadingDialog.setMessage(FunSDK.TS("Waiting2"));

            /*5秒后关闭加载框*/
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(5000);
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // Seq 0 marks a batch request; a failed ID is retried with seq -1.
            FunSDK.SysGetDevState(registerId, b.toString(), 0);
        }
    }

    /**
     * 监听
     */
    private void bindListeners() {
        // Wires this presenter into the list, both adapters and the sort-mode buttons. The
        // anonymous listeners below handle edit, refresh and delete per row.
        listView.setXListViewListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        expandableAdapter.setChannelListener(this);
        channelAdapter.setResultListener(this);
        channelAdapter.setUpdateListener(this);
        sortButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        /**
         * 点击编辑设备按钮监听事件
         */
        expandableAdapter.setEditListener(new DeviceExpandableAdapter.OnEditListener() {
            @Override
            public void onEdit(int position) {
                // The panel is filled before it is shown.
                selectDevice(position);
                setEditViewVisible(true);
                if (listener != null) {
                    listener.onTitleChanged(FunSDK.TS("Device_List3"));
                }
            }
        });

        /**
         * 刷新设备状态
         */

        expandableAdapter.setFlushListener(new DeviceExpandableAdapter.OnFlushListener() {
            @Override
            public void onFlush(int position) {
                SDBDeviceInfo device = devices.get(position);
                // A single ID without ";", with the position as seq. The reply is handled and
                // counted through the 5009 case.
                FunSDK.SysGetDevState(registerId, ByteStringCodec.decode(device.st_0_Devmac), position);
            }
        });

        /**
         * 删除设备
         */
        expandableAdapter.setDeleteListener(new DeviceExpandableAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // User type 3 cannot delete. initViews also hides the add and sort buttons for
                // that type.
                if (AppSession.getInstance().getLoginState().getUserType() == 3) {
                    Toast.makeText(activity, FunSDK.TS("Direct_Delete_failed"), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(FunSDK.TS("Delete")).setContentText(FunSDK.TS("Delete_selected2"))
                            .setConfirmText(FunSDK.TS("Yes"))
                            .setCancelText(FunSDK.TS("Cancel"))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The dialog is kept so the 5006 reply can show the result in
                                    // it.
                                    deleteDialog = sDialog;
                                    deleteDialog.setTitleText(FunSDK.TS("Waiting2"))
                                            .showCancelButton(false).showContentText(false)
                                            .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

                                    SDBDeviceInfo device = devices.get(position);
                                    // The position goes out as seq, but the reply handler finds
                                    // the device by the ID in the reply.
                                    FunSDK.SysDeleteDev(registerId, ByteStringCodec.decode(device.st_0_Devmac), "", "", position);
                                }
                            }).show();

                }

            }
        });

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // ChannelAdapter gets the same devices list object as both list adapters.
        channelAdapter = new ChannelAdapter(activity, devices);
        sortButton = rootView.findViewById(R.id.img_sort);
        sortTitleLayout = rootView.findViewById(R.id.sort_title);
        cancelButton = rootView.findViewById(R.id.txt_cancel);
        cancelButton.setText(FunSDK.TS("Cancel"));
        TextView titleText = rootView.findViewById(R.id.txt_title_name);
        titleText.setText(FunSDK.TS("DeviceList"));
        confirmButton = rootView.findViewById(R.id.txt_confirm);
        confirmButton.setText(FunSDK.TS("OK"));

        dragRecyclerView = rootView.findViewById(R.id.dragRecyclerView);
        listView = rootView.findViewById(R.id.MyListView);
        // The screen starts in list mode; sorting mode swaps the two lists.
        dragRecyclerView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        deviceListBg = rootView.findViewById(R.id.devicelist_bg);

        previewButton = rootView.findViewById(R.id.start_preview);
        previewButton.setOnClickListener(this);
        previewButton.setText(FunSDK.TS("Please_check_channel"));
        assistantImage = rootView.findViewById(R.id.iv_assistant);

        loadingDialog = new SpotsDialog(activity, R.style.spots_dialog);

        /*recycle 设备列表*/
        deviceAdapter = new DeviceRecyclerAdapter(activity, devices);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        dragRecyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        dragRecyclerView.setAdapter(deviceAdapter);
        dragRecyclerView.setOnItemDragCallBackListener(dragCallback);

        /*listview设备列表*/
        expandableAdapter = new DeviceExpandableAdapter(activity, devices, this, true);
        listView.setAdapter(expandableAdapter);
        /*设置默认指示图标 为空*/
        listView.setGroupIndicator(null);
        /*控制是否要显示加载更多。*/
        listView.setPullLoadEnable(false);
        /*控制是否再次拉取数据。*/
        listView.setPullRefreshEnable(true);
        listView.setOnSearchViewListener(this);


        // 判断搜索框是否可见
        boolean flag = AppPrefs.getInstance(activity).getBoolean("Search_device", false);
        listView.setSearchViewVisible(!flag);

        /*全部设备的布局*/
        addDeviceLayout = rootView.findViewById(R.id.all_dev_layout);
        // Builds the add-device panel on addDeviceLayout with this presenter passed in.
        new AddDeviceLayout(this, this.addDeviceLayout, activity);


        /**
         * 增加设备
         */

        addDeviceButton = rootView.findViewById(R.id.add_dev_btn);
        deviceEditView = rootView.findViewById(R.id.device_edit);
        BaseActivity.registerEditView(deviceEditView);

        // User type 3 loses the add and sort buttons.
        if (AppSession.getInstance().getLoginState().getUserType() == 3) {
            addDeviceButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);

        }

        addDeviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Toggles on the panel's visibility. Opening rotates the button to -135 degrees
                // and makes sort INVISIBLE, so it keeps its space; closing rotates 0 to 180 and
                // restores sort.
                if (DeviceListPresenter.this.addDeviceLayout.getVisibility() == View.GONE) {
                    addDeviceButton.startAnimation(createRotateAnimation(0, -135, 0.5f, 0.5f));
                    DeviceListPresenter.this.addDeviceLayout.setVisibility(View.VISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                    Animation animation = createTranslateAnimation(ANIM_SLIDE_IN_UP);
                    DeviceListPresenter.this.addDeviceLayout.startAnimation(animation);

                    listener.onTitleChanged(FunSDK.TS("Device_List2"));
                } else {
                    addDeviceButton.startAnimation(createRotateAnimation(0, 180, 0.5f, 0.5f));
                    Animation animation = createTranslateAnimation(ANIM_SLIDE_OUT_DOWN);
                    DeviceListPresenter.this.addDeviceLayout.startAnimation(animation);
                    DeviceListPresenter.this.addDeviceLayout.setVisibility(View.GONE);
                    sortButton.setVisibility(View.VISIBLE);

                    listener.onTitleChanged(FunSDK.TS("DeviceList"));
                }
            }
        });

        // With no devices at start, the preview button keeps its layout visibility.
        if (devices.size() > 0) {
            previewButton.setVisibility(View.VISIBLE);
        }


        /**
         * 设备编辑界面
         */

        editViews = new EditViews();
        editViews.infoText = rootView.findViewById(R.id.tv_info);
        editViews.editNameLayout = rootView.findViewById(R.id.rl_edit_name);
        editViews.nameEdit = rootView.findViewById(R.id.et_name);
        editViews.editUsernameLayout = rootView.findViewById(R.id.rl_edit_username);
        editViews.usernameEdit = rootView.findViewById(R.id.et_username);
        editViews.editPasswordLayout = rootView.findViewById(R.id.rl_edit_passwd);
        editViews.passwordEdit = rootView.findViewById(R.id.et_passwd);
        editViews.passwordEdit.setTypeface(Typeface.DEFAULT);
        editViews.confirmButton = rootView.findViewById(R.id.btn_confirm);
        editViews.cancelButton = rootView.findViewById(R.id.btn_cancel);
        editViews.confirmButton.setOnClickListener(this);
        editViews.cancelButton.setOnClickListener(this);

    }

    /**
     * 设置全部设备界面
     */

    public void setAddDeviceVisible(boolean visible) {
        // Both views come from initViews, so the guard covers calls made before it.
        if (addDeviceLayout == null || addDeviceButton == null)
            return;
        if (visible) {
            this.addDeviceLayout.setVisibility(View.VISIBLE);
            Animation animation = createTranslateAnimation(ANIM_SLIDE_IN_UP);
            addDeviceLayout.startAnimation(animation);

            // Unlike the add button's own click handler, this path leaves the title and the sort
            // button as they are.
            addDeviceButton.startAnimation(createRotateAnimation(0, -135, 0.5f, 0.5f));
        } else {
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(editViews.nameEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Rotates back from -135 to 0 degrees.
                addDeviceButton.startAnimation(createRotateAnimation(-135, 0, 0.5f, 0.5f));
                this.addDeviceLayout.setVisibility(View.GONE);
                sortButton.setVisibility(View.VISIBLE);
                Animation animation = createTranslateAnimation(ANIM_SLIDE_OUT_UP);
                addDeviceLayout.startAnimation(animation);
            }
        }
    }

    /**
     * 按钮状态
     */
    @Override
    public void updatePreviewButton() {

        // Example: 3 checked channels give the start_preview text followed by "(3)" and the active
        // background.
        if (expandableAdapter.countSelectedChannels() > 0) {
            //通道的选择使 按钮的作用
            previewButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.top));
            previewButton.setText(FunSDK.TS("start_preview") + "(" + expandableAdapter.countSelectedChannels() + ")");
        } else {
            previewButton.setBackgroundColor(activity.getResources().getColor(R.color.gray_btn_bg_pressed_color));
            previewButton.setText(FunSDK.TS("Please_check_channel"));
        }
    }

    @Override
    public void onChannelUpdateResult(boolean result, MsgContent msgContent) {
        // A failed update with a pending check unchecks the group whose position came back as seq.
        if (!result && channelPending) {
            expandableAdapter.setGroupChecked(msgContent.seq, false);
            channelPending = false;
        }
    }

    @Override
    public void onStateChanged(boolean online) {

    }

    /**
     * 刷新方法
     */
    @Override
    public void onRefresh() {
        // The flag is set first so that the end of the batch stops the refresh header.
        needsRefresh = true;
        long currentTime = System.currentTimeMillis();
        if (AppSession.getInstance().getLoginState().isLoggedIn()) {
            // Sent only when logged in and more than 8000 ms after the last sent refresh. Example:
            // last sent at 10000 and pulled at 17000 gives a gap of 7000, so the header stops at
            // once.
            if (currentTime - lastRefreshTime > REFRESH_INTERVAL_MS) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < devices.size(); i++) {
                    b.append(ByteStringCodec.decode(devices.get(i).st_0_Devmac) + ";");
                }
                // With an empty list there is nothing to request, so the header stops.
                if (b.length() > 0) {
                    FunSDK.SysGetDevState(registerId, b.toString(), 0);
                    lastRefreshTime = currentTime;
                    ActivityHelper.showProgress(FunSDK.TS("refresh_device_list"));
                    ActivityHelper.setCancelable(false);
                } else {
                    listView.stopRefresh();
                }
            } else {
                listView.stopRefresh();
            }
        } else {
            listView.stopRefresh();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 重置密码
     */
    @Override
    public void onPasswordError(int position) {

        // Builds a password dialog for the device at this position. Confirming retries the channel
        // fetch that failed.
        final SDBDeviceInfo device = devices.get(position);
        final InputDialog dialog = InputDialog.create(activity);
        // A positive stored value for this ID enables the reset-password button, which opens
        // RetrievePasswordActivity with the ID. Otherwise a tip is shown and the button has no
        // action.
        if (AppPrefs.getInstance(activity).getInt(ByteStringCodec.decode(device.st_0_Devmac) + "QuestionORVerifyQRCode", -1) > 0) {

            dialog.setForgetPasswordButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
                    intent.putExtra("DevSN", ByteStringCodec.decode(device.st_0_Devmac));
                    activity.startActivity(intent);

                }
            }, FunSDK.TS("resetPassword"));
        } else {
            dialog.setTip(ByteStringCodec.decode(device.st_1_Devname), FunSDK.TS("forget_password_error_dialog_tip"));
            dialog.setForgetPasswordButton(null, FunSDK.TS("resetPassword"));
        }
        dialog.setInputText("");
        dialog.setHintText(FunSDK.TS("input_password"));
        dialog.setCancelText(FunSDK.TS("Cancel"));
        dialog.setConfirmText(FunSDK.TS("OK"));
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss(false);
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss(true);
                String str = dialog.getInputText();
                // The new password is stored with the device's existing login name.
                FunSDK.DevSetLocalPwd(ByteStringCodec.decode(device.st_0_Devmac), ByteStringCodec.decode(device.st_4_loginName), str);
                // The retry takes the same route as the failed attempt: an update if one was
                // running, else a load with a pending group check.
                if (channelLoading) {
                    channelAdapter.requestChannelUpdate(device, position);
                }else {
                    channelAdapter.loadChannels(device, position, true, FunSDK.GetDevChannelCount(ByteStringCodec.decode(device.st_0_Devmac)) <= 0);
                    channelPending = true;
                }
            }
        });
        dialog.setOnDismissListener(new InputDialog.InputDialogListener() {
            @Override
            public void onDismiss(DialogInterface dialog, boolean which) {

            }
        });
        dialog.setCancelable(true);
        dialog.show();

    }


    @Override
    public void onDeviceChecked(int groupPosition) {
        // Channels were loaded before: the group is checked and expanded now. Otherwise the load
        // result decides the check.
        if (channelAdapter.hasLoadedChannels(groupPosition)) {
            expandableAdapter.setGroupChecked(groupPosition, true);
            listView.expandGroup(groupPosition, true);
            channelAdapter.loadChannels(devices.get(groupPosition), groupPosition, false, FunSDK.GetDevChannelCount(ByteStringCodec.decode(devices.get(groupPosition).st_0_Devmac)) <= 0);
        } else {
            channelAdapter.loadChannels(devices.get(groupPosition), groupPosition, true, FunSDK.GetDevChannelCount(ByteStringCodec.decode(devices.get(groupPosition).st_0_Devmac)) <= 0);
            channelPending = true;
        }


    }

    @Override
    public void onChannelLoadResult(boolean result, MsgContent msgContent) {
        // seq carries the group position. On success the group is checked if a check was pending,
        // then expanded and scrolled to; on failure a pending check is undone.
        if (result) {
            if (channelPending) {
                expandableAdapter.setGroupChecked(msgContent.seq, true);
                channelPending = false;
            }
            refreshDeviceViews();
            if (listView != null) {
                listView.expandGroup(msgContent.seq);
                listView.setSelection(msgContent.seq);
            }
        } else if (channelPending) {

            expandableAdapter.setGroupChecked(msgContent.seq, false);
            channelPending = false;
        }
        expandableAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDeviceListChanged() {
        // Reloads the full session list, so any search filter is dropped.
        devices.clear();
        devices.addAll(AppSession.getInstance().getDeviceList());
        expandableAdapter.notifyDataSetChanged();
    }

    private void selectDevice(int index) {
        // The field holds a copy of the list entry: saveDeviceEdit edits the copy, and only a
        // successful change reply puts it in the list.
        selectedDevice = (SDBDeviceInfo) devices.get(index).clone();
        selectedIndex = index;
        String targetId = ByteStringCodec.decode(selectedDevice.st_0_Devmac);
        // The info line is labelled by the kind of ID: IP, serial number, or neither.
        if (CommonUtils.isIpAddress(targetId)) {
            editViews.infoText.setText(FunSDK.TS("IP2") + targetId);
        } else if (CommonUtils.isDeviceId(targetId)) {
            editViews.infoText.setText(FunSDK.TS("SerialNumber2") + targetId);
        } else {
            editViews.infoText.setText(targetId);
        }
        InputFilter[] filters = new InputFilter[1];
        // The name input is capped by a byte-length filter of 30.
        filters[0] = CommonUtils.createByteLengthFilter(30);
        editViews.nameEdit.setFilters(filters);
        editViews.nameEdit.setText(selectedDevice.getDeviceName());
        editViews.usernameEdit.setText(ByteStringCodec.decode(selectedDevice.st_4_loginName));
        // The password comes from the SDK's local store, not from the device struct.
        editViews.passwordEdit.setText(FunSDK.DevGetLocalPwd(ByteStringCodec.decode(selectedDevice.st_0_Devmac)));
    }

    /**
     * 模糊搜索
     */
    @Override
    public void onSearch(String content) {
        // Case-sensitive substring match on name or ID over the session list, e.g. "cam" does not
        // match "Cam1". An empty or whitespace-only query restores the full list.
        if (content.trim().length() != 0) {
            List<SDBDeviceInfo> tmp = new ArrayList<>();
            for (int i = 0; i < AppSession.getInstance().getDeviceList().size(); ++i) {
                SDBDeviceInfo device = AppSession.getInstance().getDeviceList().get(i);
                if (ByteStringCodec.decode(device.st_1_Devname).contains(content)
                        || ByteStringCodec.decode(device.st_0_Devmac).contains(content)) {
                    tmp.add(device);
                }
            }
            devices.clear();
            devices.addAll(tmp);
        } else {
            devices.clear();
            devices.addAll(AppSession.getInstance().getDeviceList());
        }
        // The preview label is recounted because the set of shown devices changed.
        updatePreviewButton();
        expandableAdapter.notifyDataSetChanged();

    }

    /**
     * 通知刷新设备列表
     */
    public void refreshDeviceViews() {
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }
        // The empty-state image depends on the session list, not on the filtered list, so a search
        // with no hits still shows the list area.
        if (AppSession.getInstance().getDeviceList() != null && AppSession.getInstance().getDeviceList().size() > 0) {
            assistantImage.setVisibility(View.GONE);
            deviceListBg.setVisibility(View.VISIBLE);
        } else {
            assistantImage.setVisibility(View.VISIBLE);
            deviceListBg.setVisibility(View.GONE);
        }
    }

    /**
     * 旋转动画特效
     */
    public Animation createRotateAnimation(float fromDegrees, float toDegrees, float ax, float ay) {
        // The pivot is relative to the view, so 0.5f, 0.5f is the view's centre.
        Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, ax,
                Animation.RELATIVE_TO_SELF, ay);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotateAnimation.setFillAfter(true);
            }
        });
        // Rotations last 300 ms.
        rotateAnimation.setDuration(300);
        return rotateAnimation;
    }

    /**
     * 移动动画特效
     */
    public Animation createTranslateAnimation(int animType) {
        // Type 0 slides the view in from above, moving it from -1 to 0 of its height.
        TranslateAnimation translateAnimation = null;
        switch (animType) {
            case 0:
                //从上方滑入
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                break;
            case ANIM_SLIDE_OUT_UP:
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                break;
            case ANIM_SLIDE_IN_UP:
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                break;
            case ANIM_SLIDE_OUT_DOWN:
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                break;
        }
        // Slides last 500 ms.
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * 添加设备
     */
    public void addDevice(SDBDeviceInfo device) {

        // A null argument is replaced with an empty device struct.
        if (device == null) {
            device = new SDBDeviceInfo();
        }
        // The device is appended to the end of both lists without sorting. Its play-info entry is
        // created so checked-channel lookups find it.
        devices.add(device);
        AppSession.getInstance().getDeviceList().add(device);
        expandableAdapter.getPlayInfos().put(ByteStringCodec.decode(device.st_0_Devmac),
                new PlayInformation(ByteStringCodec.decode(device.st_0_Devmac)));
        if (listener != null) {
            listener.onDeviceAdded(device);
            // The status request is sent only when a listener is set, with seq 0.
            FunSDK.SysGetDevState(registerId, ByteStringCodec.decode(device.st_0_Devmac), 0);
        }
        refreshDeviceViews();
        // Closes the add-device panel once the device is in.
        setAddDeviceVisible(false);
    }

    public void showEditTip(String tip) {
        if (listener != null) listener.onTitleChanged(tip);
    }

    /**
     * Devices in the saved list come first, in saved order. The others follow, online before
     * offline, then by ID string. Example: saved [B,A]; A offline, C online, D offline gives B, A,
     * C, D.
     */
    private class DeviceOrderComparator implements Comparator<SDBDeviceInfo> {
        @Override
        public int compare(SDBDeviceInfo d1, SDBDeviceInfo d2) {
            int idx1 = findSavedIndex(d1);
            int idx2 = findSavedIndex(d2);
            if (idx1 < 0 && idx2 < 0) {
                if (d1.isOnline && !d2.isOnline) {
                    return -1;
                } else if (!d1.isOnline && d2.isOnline) {
                    return 1;
                } else {
                    return ByteStringCodec.decode(d1.st_0_Devmac).compareTo(ByteStringCodec.decode(d2.st_0_Devmac));
                }
            } else if (idx1 >= 0 && idx2 < 0) {
                return -1;
            } else if (idx1 < 0 && idx2 >= 0) {
                return 1;
            } else if (idx1 < idx2) {
                return -1;
            } else if (idx1 > idx2) {
                return 1;
            }
            // Reached only when both saved indexes are equal, which means the same ID.
            return 0;
        }
    }

    /**
     * Returns the position of the device with this ID in the shown list, or fallback when it is not
     * there.
     */
    private int findDeviceIndex(String devId, int fallback) {
        for (int i = 0; i < devices.size(); i++) {
            if (ByteStringCodec.decode(devices.get(i).st_0_Devmac).equals(devId)) {
                return i;
            }
        }
        return fallback;
    }

    /**
     * Returns -1 for an ID not saved, or when no order was ever loaded or saved.
     */
    private int findSavedIndex(SDBDeviceInfo d1) {
        if (savedDeviceMacs != null) {
            return savedDeviceMacs.indexOf(ByteStringCodec.decode(d1.st_0_Devmac));
        }
        return -1;
    }

    /**
     * Plain holder for the edit panel's views.
     */
    private class EditViews {
        TextView infoText;
        RelativeLayout editNameLayout;
        EditText nameEdit;
        RelativeLayout editUsernameLayout;
        EditText usernameEdit;
        RelativeLayout editPasswordLayout;
        EditText passwordEdit;
        Button confirmButton;
        Button cancelButton;
    }

    /**
     * 设置设备监听
     */
    public interface DeviceListCallback {
        void onDeviceEdited(SDBDeviceInfo oldInfo, SDBDeviceInfo newInfo);

        void onDeviceAdded(SDBDeviceInfo device);

        void onDeviceDeleted(SDBDeviceInfo device);

        void onTitleChanged(String title);

        /**
         * Called after a status batch that ends on a successful reply.
         */
        void onStatusUpdated();
    }

    /**
     * Replaces any earlier listener; null stops the notices at the call sites that check for it.
     */
    public void setListener(DeviceListCallback listener) {
        this.listener = listener;
    }


}
