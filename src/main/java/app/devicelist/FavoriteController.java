/*
 * Manages a list of named favorite groups of device channels. It loads them from FavoriteStore,
 * shows them in a swipe list with a delete action, and lets the user add a group by name. Tapping
 * a group that has channels opens MonitorActivity with them; tapping an empty group opens a tree
 * dialog of online devices, where channels can be checked and saved into that group. Expanding a
 * device with no channel data sends DevGetAttr; its reply, message 5109, triggers DevGetChnName,
 * whose reply, message 5100, stores the channel config and calls applyChannelInfo to fill the
 * tapped node. The seq value carries the device's index in the session device list through both
 * requests, and selectedNode, channelAdapter and channelInfoReady are shared between the dialog
 * and those replies.
 */
package app.devicelist;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.MonitorActivity;
import com.mobile.myeye.entity.FavoriteBean;
import com.mobile.myeye.entity.FavoriteBean.FavorInfo;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.view.swipemenulistview.SwipeMenuListView;
import com.mobile.neutron.R;

import androidx.fragment.app.FragmentActivity;

import codec.ByteStringCodec;
import app.AppSession;
import app.widget.tree.binder.ChannelItemBinder;
import app.widget.tree.binder.ChannelNodeBinder;
import app.widget.tree.node.ChannelNode;
import app.widget.tree.adapter.ChannelTreeAdapter;
import app.widget.swipemenu.SwipeMenu;
import app.widget.swipemenu.SwipeMenuCreator;
import app.widget.swipemenu.SwipeMenuItem;
import app.store.FavoriteStore;
import uikit.base.ActivityHelper;
import core.ui.prompt.ErrorNotifier;

import app.adapter.FavoriteAdapter;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName FavoriteController
 */
public class FavoriteController extends BaseController {
    /**
     * Storage location of the favorites, used together with storeKey in every FavoriteStore call
     * here.
     */
    public static String favorPath = MyEyeApplication.rootPath + "favor";
    public BaseAdapter adapter;
    /**
     * Backing list of the adapter, so each change to it is followed by notifyDataSetChanged; its
     * positions match both the list rows and the stored order that removeFavorite uses.
     */
    public List<FavoriteBean> favorites;
    public SwipeMenuListView listView;
    public ImageButton addButton;
    /**
     * Key passed to every FavoriteStore load, save and remove call in this class.
     */
    public String storeKey = FunSDK.GetFunStrAttr(12);
    /**
     * Root of the channel picker tree, rebuilt on each tap of an empty group; its children are in
     * the same order as that tap's treeDevices.
     */
    public ChannelNode rootNode;
    /**
     * Device node last tapped in the picker; applyChannelInfo adds channel children to it and
     * makes it the adapter's root.
     */
    public ChannelNode selectedNode;
    /**
     * Set before each applyChannelInfo call; applyChannelInfo does nothing while it is false.
     */
    public boolean channelInfoReady;
    public ChannelTreeAdapter channelAdapter;

    /**
     * initList and setListeners use listView and addButton, so those must already be assigned when
     * they run here; the handle from RegUser is the one passed to DevGetAttr and DevGetChnName
     * below.
     */
    public FavoriteController(FragmentActivity activity, View view) {
        super(activity, view);
        this.initList();
        this.setListeners();
        this.handle = FunSDK.RegUser(this);
    }

    @Override
    public void findViews() {
        addButton = view.findViewById(R.id.add_favori_btn);
        listView = view.findViewById(R.id.lv_favori);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5109:
                // A negative arg1 ends the request with a login error and hides the progress that
                // was shown when the device node was tapped.
                if (msg.arg1 < 0) {
                    ActivityHelper.dismissProgress();
                    Toast.makeText(activity, FunSDK.TS("Login_Error"), Toast.LENGTH_SHORT).show();
                    return 0;
                }
                // Only replies whose arg3 is 4, the attribute number sent with DevGetAttr, go on;
                // negative arg1 has already returned above, so the inner check shows an error only
                // when arg1 is exactly 0.
                if (msgContent.arg3 == 4) {
                    if (msg.arg1 <= 0) {
                        ErrorNotifier.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    } else {
                        System.out.println("FavoriteDlg--->" + ByteStringCodec.toDebugString(msgContent.pData));
                        H264_DVR_DEVICEINFO devInfo = new H264_DVR_DEVICEINFO();
                        // The device info is decoded from the reply bytes and registered under the
                        // id in msgContent.str; channel names are then requested with the same
                        // seq, the device list index, so the 5100 reply can find the entry.
                        ByteStringCodec.fillDeviceInfo(devInfo, msgContent.pData);
                        AppSession.getInstance().addDevice(msgContent.str, devInfo,
                                msg.arg2);
                        FunSDK.DevGetChnName(handle, msgContent.str, "", "", msgContent.seq);
                    }
                }
                break;
            case 5100:
                // Progress is hidden before the result check, so it closes on both success and
                // failure.
                ActivityHelper.dismissProgress();
                if (msg.arg1 < 0) {
                    Toast.makeText(activity, FunSDK.TS("Login_Error"), Toast.LENGTH_SHORT).show();
                    return 0;
                } else {
                    SDK_ChannelNameConfigAll channel = AppSession.getInstance().parseChannelConfig(msgContent.pData);
                    // On success arg1 is used as the channel count, overriding the count parsed
                    // from the data.
                    channel.nChnCount = msg.arg1;
                    // seq is the device list index sent with DevGetAttr; caching the config and
                    // marking the device online makes a later tap on the same node take the cached
                    // branch in the node listener instead of requesting again.
                    SDBDeviceInfo deviceInfo = AppSession.getInstance().getDeviceList().get(msgContent.seq);
                    deviceInfo.setChannel(channel);
                    deviceInfo.isOnline = true;
                    channelInfoReady = true;
                    applyChannelInfo(channel);
                }
                break;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_favori_btn:
                new SweetAlertDialog(activity, SweetAlertDialog.INPUT_TYPE)
                        .setTitleText(FunSDK.TS("Please_enter_name"))
                        .setCancelText(FunSDK.TS("Cancel"))
                        .setConfirmText(FunSDK.TS("OK"))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dlg) {
                                // The name is trimmed, so leading or trailing spaces cannot make
                                // it look new; a name that fails CommonUtils.isValid shows
                                // Save_Failed and closes the dialog.
                                String name = dlg.getInputText().trim();
                                if (CommonUtils.isValid(name)) {
                                    for (FavoriteBean favori : favorites) {
                                        // The comparison is exact and case sensitive; a duplicate
                                        // returns before dlg.dismiss(), which leaves the dialog
                                        // open for another name.
                                        if (favori.getItemName().equals(name)) {
                                            Toast.makeText(activity,
                                                    FunSDK.TS("TR_Favorite"),
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    // The new group starts with no channels, so a later tap on it
                                    // opens the channel picker.
                                    FavoriteBean favor = new FavoriteBean();
                                    favor.setItemName(name);
                                    favorites.add(favor);
                                    Toast.makeText(activity,
                                            FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                                            .show();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(activity,
                                            FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                                dlg.dismiss();
                            }
                        }).show();
                break;
        }
    }

    /**
     * 初始化加载已经收藏的列表
     */
    public final void initList() {
        // The loaded list becomes the adapter's data, so later edits to favorites appear after
        // notifyDataSetChanged.
        favorites = FavoriteStore.load(favorPath, storeKey);
        adapter = new FavoriteAdapter(activity, favorites);
        listView.setAdapter(adapter);
        // set creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                // 背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 宽度
                deleteItem.setWidth(CommonUtils.dpToPx(activity, 90));
                deleteItem.setTitle(FunSDK.TS("Delete"));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    /**
     * 设置监听
     */
    public final void setListeners() {
        // 添加
        addButton.setOnClickListener(this);
        // menu item click listener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        FavoriteStore.removeFavorite(favorPath, storeKey, position);
                        favorites.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        // Item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // 获取对应的Favori
                FavoriteBean favor = favorites.get(position);
                // A group with stored channels plays them; a null or empty list falls through to
                // the channel picker.
                List<FavorInfo> curFavorList = favor.getFavorInfo();
                if (curFavorList != null && curFavorList.size() > 0) {
                    ArrayList<PlayInfo> playlist = new ArrayList<>();
                    for (FavorInfo item : curFavorList) {
                        // One PlayInfo per saved channel, in saved order.
                        PlayInfo play = new PlayInfo(item.getChannelId(), item.getDevId());
                        playlist.add(play);
                    }
                    MonitorActivity.start(activity, playlist);
                } else {
                    // 对应的收藏文件夹没有设备
                    Toast.makeText(activity, FunSDK.TS("NO_DEVICE"), Toast.LENGTH_SHORT).show();
                    // The tree is rebuilt from scratch on each tap and lists only devices marked
                    // online; treeDevices records them in the same order as their nodes.
                    rootNode = ChannelNode.createRoot();
                    final List<SDBDeviceInfo> treeDevices = new ArrayList<>();
                    for (int i = 0; i < AppSession.getInstance().getDeviceList().size(); i++) {
                        // idx indexes the full session device list, so it can differ from the
                        // node's position once offline devices are skipped. Example: for devices
                        // [offline, online], the online one is node 0 but idx 1.
                        final int idx = i;
                        SDBDeviceInfo devInfo = AppSession.getInstance().getDeviceList().get(i);
                        if (devInfo.isOnline) {
                            treeDevices.add(devInfo);
                            ChannelNode node = new ChannelNode(ByteStringCodec.decode(devInfo.st_1_Devname));
                            node.setBinder(new ChannelNodeBinder(activity));
                            node.setListener(new ChannelNode.ChannelNodeListener() {
                                @Override
                                public void onNodeEvent(ChannelNode node,
                                                        Object event) {
                                    // Three cases: an offline device shows a notice; a device
                                    // without a cached config starts DevGetAttr with idx as seq; a
                                    // cached config fills the node only while it has no children,
                                    // so repeated taps do not add the channels twice.
                                    selectedNode = node;
                                    SDBDeviceInfo info = AppSession.getInstance().getDeviceList().get(idx);
                                    if (!info.isOnline) {
                                        Toast.makeText(activity, FunSDK.TS("Device_not_online2"), Toast.LENGTH_LONG).show();
                                    } else if (info.getChannel() == null) {
                                        // Progress needs a live activity, so the helper is pointed
                                        // at this one when it has none or its current one is
                                        // finishing.
                                        if (ActivityHelper.getActivity() == null || ActivityHelper.getActivity().isFinishing()) {
                                            ActivityHelper.init(activity);
                                        }
                                        ActivityHelper.showProgress(FunSDK.TS("Waiting2"));
                                        FunSDK.DevGetAttr(handle,
                                                ByteStringCodec.decode(info.st_0_Devmac),
                                                4,
                                                -1, -1, 0, idx);
                                    } else if (selectedNode.getChildren() == null || selectedNode.getChildren().size() <= 0){
                                        channelInfoReady = true;
                                        applyChannelInfo(info.getChannel());
                                    }
                                }
                            });
                            rootNode.addChild(node);

                        }

                    }
                    // Built after all device nodes are added; applyChannelInfo later switches its
                    // root to the tapped device.
                    channelAdapter = new ChannelTreeAdapter(activity, rootNode);
                    SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_VIEW_TYPE);
                    dlg.show();
                    dlg.setTitleText(FunSDK.TS("Please_check_channel"))
                            .setCancelText(FunSDK.TS("Cancel"))
                            .setConfirmText(FunSDK.TS("OK"))
                            .addView(channelAdapter.getView(), CommonUtils.spToPx(activity, 300.0F))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog dlg) {
                                    // Collects every checked channel across all device nodes.
                                    // Example: checking channels 0 and 2 under the first device
                                    // gives two entries with ids 0 and 2, both carrying that
                                    // device's decoded st_0_Devmac.
                                    List<ChannelNode> devNodes = rootNode.getChildren();
                                    List<FavorInfo> favorInfos = new ArrayList<>();
                                    // Device node i was built from treeDevices.get(i); the channel
                                    // id stored is the child's position j under its device node.
                                    for (int i = 0; i < devNodes.size(); i++) {
                                        List<ChannelNode> children = devNodes.get(i).getChildren();
                                        SDBDeviceInfo info = treeDevices.get(i);
                                        for (int j = 0; j < children.size(); j++) {
                                            if (children.get(j).isChecked()) {
                                                FavorInfo favorInfo = new FavorInfo();
                                                favorInfo.setChannelId(j);
                                                favorInfo.setDevId(ByteStringCodec.decode(info.st_0_Devmac));
                                                favorInfos.add(favorInfo);
                                            }
                                        }
                                    }
                                    // A save needs 1 to 16 checked channels; 0 or 17 shows
                                    // Check_channel_failed and keeps the dialog open. On success
                                    // the whole favorites list is written back through
                                    // FavoriteStore.save.
                                    if (favorInfos.size() > 0 && favorInfos.size() <= 16) {
                                        FavoriteBean favoriteBean = favorites.get(position);
                                        Log.d("apple-facdlg", " 1add:" + favoriteBean.getItemName());
                                        favoriteBean.setFavorInfo(favorInfos);
                                        favorites.set(position, favoriteBean);
                                        FavoriteStore.save(favorPath, storeKey, favorites);
                                        dlg.dismiss();
                                    } else {
                                        Toast.makeText(activity,
                                                FunSDK.TS("Check_channel_failed"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Adds one child node per usable channel title to selectedNode, then shows selectedNode as the
     * adapter's root. It does nothing unless channelInfoReady is set and a node has been tapped; a
     * null config or zero usable channels still re-roots the adapter. Example: 4 usable channels
     * add children at positions 0 to 3, and those positions become the channel ids saved on
     * confirm.
     */
    public final void applyChannelInfo(SDK_ChannelNameConfigAll channelInfo) {
        if (channelInfoReady && selectedNode != null) {
            if (channelInfo != null && channelInfo.getCanUsedChannelSize() > 0) {
                for (int i = 0; i < channelInfo.getCanUsedChannelSize(); i++) {
                    String name = ByteStringCodec.decode(channelInfo.st_channelTitle[i]);
                    ChannelNode node = new ChannelNode(name);
                    node.setBinder(new ChannelItemBinder(activity));
                    selectedNode.addChild(node);
                }
            }
            channelAdapter.setRoot(selectedNode);
        }
    }
}
