/*
 * Drives a two-level list in which each group row is a device from the shared list and each child
 * row is one of that device's usable channels, each with a checkbox. Selection state lives in
 * playInfoMap, keyed by the decoded device MAC string. Each entry holds a device-level main flag
 * and a channel-index-to-boolean map. View binders read that map, and touch-armed checkbox
 * listeners write to it. The listeners count selected channels across all devices against
 * maxChannels, keep the main flag in step with the channels, update the callback's preview button
 * and redraw.
 */
package app.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lib.FunSDK;
import com.lib.bean.PlayInformation;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.neutron.R;

import codec.ByteStringCodec;
import app.AppSession;
import com.app.main.dialog.ActionMenuDialog;
import app.callback.RefreshCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import uikit.base.ActivityHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DeviceExpandableAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<SDBDeviceInfo> devices;
    /**
     * Cap on selected channels summed over every device; static, so all adapter instances share
     * it, and compared with >= so that with 32 already selected a 33rd check is refused.
     */
    public static int maxChannels = 32;

    // Listeners
    public OnChannelChangeListener channelListener;
    public OnEditListener editListener;
    public OnDeleteListener deleteListener;
    public OnFlushListener flushListener;
    /**
     * Its updatePreviewButton is called after every selection change made through the checkboxes
     * or setGroupChecked.
     */
    public RefreshCallback selectionManager;
    public LayoutInflater inflater;

    /**
     * Each flag is set to true by a touch listener and reset to false at the end of every matching
     * change callback, so setChecked calls made while rebinding recycled rows leave selection
     * state untouched.
     */
    public boolean deviceCheckEnabled = false;
    public boolean channelCheckEnabled = false;
    /**
     * Shared selection state read by every binder and by countSelectedChannels; setPlayInfoMap
     * swaps it wholesale.
     */
    public HashMap<String, PlayInformation> playInfoMap = new HashMap<>();
    /**
     * Decides whether the group row's edit button shows; INVISIBLE keeps its layout space.
     */
    public boolean showDeleteButton = true;

    public DeviceExpandableAdapter(Context context, List<SDBDeviceInfo> devices, RefreshCallback manager, boolean showDelete) {
        this.context = context;
        this.devices = devices;
        this.selectionManager = manager;
        this.showDeleteButton = showDelete;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Seeds one entry per device under its decoded MAC; devices with the same MAC end up
        // sharing the last entry put.
        for (SDBDeviceInfo info : devices) {
            playInfoMap.put(ByteStringCodec.decode(info.st_0_Devmac), new PlayInformation(ByteStringCodec.decode(info.st_0_Devmac)));
        }
    }

    // ===== LISTENERS =====
    public interface OnChannelChangeListener {
        /**
         * Called only when a device without a channel object has its box changed by touch.
         */
        void onDeviceChecked(int groupPosition);
    }
    public interface OnEditListener {
        void onEdit(int groupPosition);
    }
    public interface OnDeleteListener {
        void onDelete(int groupPosition);
    }
    public interface OnFlushListener {
        void onFlush(int groupPosition);
    }

    public void setChannelListener(OnChannelChangeListener listener) {
        this.channelListener = listener;
    }
    public void setEditListener(OnEditListener listener) {
        this.editListener = listener;
    }
    public void setFlushListener(OnFlushListener listener) {
        this.flushListener = listener;
    }
    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    // ===== EXPANDABLE ADAPTER OVERRIDES =====
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the device's whole channel object whatever childPosition is.
        return devices.get(groupPosition).getChannel();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLast, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        // Standard recycling: inflate and cache views in a holder stored as the tag on first use,
        // reuse the holder afterwards.
        if (convertView == null) {
            holder = new ChannelViewHolder();
            convertView = this.inflater.inflate(R.layout.device_list_children, null);
            holder.channelName = (TextView) convertView.findViewById(R.id.channelname);
            holder.channelCheck = (CheckBox) convertView.findViewById(R.id.channelselect);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb_logo);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        // All data and listeners are set in bindChannelView on every bind, so a recycled row never
        // keeps the previous position's handlers.
        bindChannelView(holder,groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Devices without a channel object have no children; this count also bounds the channel
        // loops in selectChannelOf and refreshGroupSelection.
        if (devices.get(groupPosition).getChannel() != null) {
            return devices.get(groupPosition).getChannel().getCanUsedChannelSize();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.device_list_parent, null);
            holder = new DeviceViewHolder();
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_list_ico);
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_list_name);
            holder.editButton = (ImageButton) convertView.findViewById(R.id.device_list_edit);
            holder.deviceCheck = (CheckBox) convertView.findViewById(R.id.device_list_select);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        SDBDeviceInfo device = devices.get(groupPosition);
        // Binding happens before listeners are replaced, so setChecked during binding reaches the
        // old listener, which is inert unless a touch just armed deviceCheckEnabled.
        bindGroupHeader(holder,device);
        setGroupListeners(holder,device, groupPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // ===== HELPERS =====
    public final void bindGroupHeader(DeviceViewHolder holder, SDBDeviceInfo device) {
        String devMac = ByteStringCodec.decode(device.st_0_Devmac);
        if (device.isOnline) {
            // The icon drawable is picked by the device type code, with online and offline
            // variants of each; codes 6 and 9 share one icon and unlisted codes fall back to the
            // default monitor icon.
            switch (device.st_7_nType) {
                case 6:
                case 9: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_fisheye_montior_on)); break;
                case 4: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_car_on)); break;
                case 8: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_sport_on)); break;
                case 5: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_big_eye_on)); break;
                case 2: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_scene_light_bulb_on)); break;
                case 10: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_fisheye_bulb_on)); break;
                case 7: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_rebot_on)); break;
                case 16: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_many_socket_on)); break;
                case 3: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_socket_on)); break;
                case 11: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_small_yellow_on)); break;
                case 1: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_smart_socket_on)); break;
                case 12: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_sound_on)); break;
                default: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_montior_on)); break;
            }
            // The edit button background follows the same online/offline state as the icon.
            holder.editButton.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_edit_on));
        } else {
            switch (device.st_7_nType) {
                case 6:
                case 9: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_fisheye_montior_off)); break;
                case 4: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_car_off)); break;
                case 8: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_sport_off)); break;
                case 5: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_big_eye_off)); break;
                case 2: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_scene_light_bulb_off)); break;
                case 10: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_fisheye_bulb_off)); break;
                case 7: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_rebot_off)); break;
                case 16: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_many_socket_off)); break;
                case 3: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_socket_off)); break;
                case 11: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_small_yellow_off)); break;
                case 1: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_smart_socket_off)); break;
                case 12: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_sound_off)); break;
                default: holder.deviceIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_montior_off)); break;
            }
            holder.editButton.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_edit_off));
        }
        holder.deviceName.setText(device.getDeviceName());
        holder.deviceCheck.setVisibility(View.VISIBLE);
        // The box mirrors the device's main flag; without an entry the recycled view keeps its
        // previous check state.
        if (playInfoMap != null && playInfoMap.get(devMac) != null) {
            holder.deviceCheck.setChecked(playInfoMap.get(devMac).isSelectMain());
        }
        holder.editButton.setVisibility(showDeleteButton ? View.VISIBLE : View.INVISIBLE);
    }

    public final void bindChannelView(ChannelViewHolder holder, int groupPosition, int childPosition) {
        SDBDeviceInfo device = devices.get(groupPosition);
        // Returns early when there is no device or channel object, leaving the recycled row's old
        // content in place.
        if (device == null || device.getChannel() == null) return;

        // The channel title comes from the title array at the child index, decoded as UTF-8.
        String channelText = ByteStringCodec.decode(devices.get(groupPosition).getChannel().st_channelTitle[childPosition], "UTF-8");
        holder.channelName.setText(channelText);

        String devMac = ByteStringCodec.decode(device.st_0_Devmac);
        HashMap<Integer, Boolean> map = playInfoMap.get(devMac).getHashMap();
        // This setChecked may fire the listener left from an earlier binding of this row; it does
        // nothing because channelCheckEnabled is false unless a touch just set it.
        holder.channelCheck.setChecked(map.get(childPosition));
        
        holder.channelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (channelCheckEnabled) {
                    if (isChecked) {
                        // At the cap the check is refused: the toast shows and
                        // refreshGroupSelection redraws, so the box returns to its stored
                        // unchecked value; e.g. with 32 of 32 selected, checking another channel
                        // bounces back.
                        if (countSelectedChannels() >= maxChannels) {
                            Toast.makeText(context, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                            refreshGroupSelection(groupPosition, device);
                            return;
                        } else {
                            HashMap<Integer, Boolean> m = playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).getHashMap();
                            m.put(childPosition, true);
                        }
                    } else {
                        HashMap<Integer, Boolean> m = playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).getHashMap();
                        m.put(childPosition, false);
                    }
                    // The preview button is updated first, then the device flag is recomputed from
                    // the channel map and the list redrawn.
                    selectionManager.updatePreviewButton();
                    refreshGroupSelection(groupPosition, device);
                }
                // Reset on every callback, handled or not, so the next programmatic change is
                // ignored.
                channelCheckEnabled = false;
            }
        });
        // Only changes started by a touch are handled, not those from rebinding
        holder.channelCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the checkbox, so it still toggles and fires
                // the change listener with the flag armed.
                channelCheckEnabled = true;
                return false;
            }
        });

        // Thumbnails are looked up as the thumbnail directory plus the decoded MAC, an underscore,
        // the channel index and ".jpg"; e.g. channel 2 uses the file ending "_2.jpg".
        File fileLocal = new File(MyEyeApplication.thumbnailDir + File.separator 
                + ByteStringCodec.decode(devices.get(groupPosition).st_0_Devmac) + "_" + childPosition + ".jpg");
        if (fileLocal.exists()) {
            RequestCreator ir = Picasso.with(context).load(fileLocal);
            // Resized to 75x50 and center-cropped so the image fills the thumb without stretching.
            ir.resize(75, 50);
            ir.centerCrop();
            ir.into(holder.thumb);
        } else {
            // Without a file the default logo is set, which also clears an image left by a
            // recycled row.
            holder.thumb.setImageResource(R.drawable.default_thumb_logo);
        }
    }

    public void setGroupListeners(DeviceViewHolder holder, SDBDeviceInfo device, int groupPosition) {
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceMenu(device, groupPosition);
            }
        });

        holder.deviceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceCheckEnabled) {
                    // A device without a channel object is handed to channelListener and no
                    // selection state is changed here.
                    if (devices.get(groupPosition).getChannel() == null) {
                        if (channelListener != null) {
                            channelListener.onDeviceChecked(groupPosition);
                        }
                    } else {
                        if (isChecked) {
                            // At the cap nothing is stored; the redraw restores the box from the
                            // unchanged main flag.
                            if (countSelectedChannels() >= maxChannels) {
                                Toast.makeText(context, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                                return;
                            } else {
                                selectChannelOf(groupPosition, device);
                            }
                        } else {
                            // Unchecking clears the main flag and every usable channel of the
                            // device.
                            playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).setSelectMain(false);
                            for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                                HashMap<Integer, Boolean> map = playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).getHashMap();
                                map.put(i, false);
                            }
                        }
                    }
                    selectionManager.updatePreviewButton();
                    // The redraw refreshes the child boxes so they reflect the channel map just
                    // written.
                    notifyDataSetChanged();
                }
                deviceCheckEnabled = false;
            }
        });
        // Only changes started by a touch are handled, not those from rebinding
        holder.deviceCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deviceCheckEnabled = true;
                return false;
            }
        });
    }

    // Selects as many channels of the device as the overall limit still allows
    public final void selectChannelOf(int groupPosition, SDBDeviceInfo device) {
        // Remaining slots under the cap. Example: cap 32, 28 selected, device with 8 channels:
        // blank is 4, fewer than 8, so only channels 0 to 3 are checked. The count includes this
        // device's own already-selected channels.
        int blank = maxChannels - countSelectedChannels();
        int num = getChildrenCount(groupPosition);
        // When all channels fit, each usable channel is checked.
        if (blank >= num) {
            playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).setSelectMain(true);
            for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).getHashMap().put(i, true);
            }
        } else {
            // The main flag is set even when only part of the channels fit; channels from blank
            // upward keep their previous values.
            playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).setSelectMain(true);
            for (int i = 0; i < blank; i++) {
                playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).getHashMap().put(i, true);
            }
        }
    }

    public void refreshGroupSelection(int groupPosition, SDBDeviceInfo device) {
        int sum = 0;
        // Counts the device's selected channels so the main flag becomes true exactly when at
        // least one is selected.
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            HashMap<Integer, Boolean> map = playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).getHashMap();
            boolean flag = map.get(i);
            if (flag) sum++;
        }
        if (sum == 0) {
            playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).setSelectMain(false);
        } else {
            playInfoMap.get(ByteStringCodec.decode(device.st_0_Devmac)).setSelectMain(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Sums true channel flags over every device's usable channels; devices without a channel
     * object add nothing. It runs on each checkbox change, so its cost grows with the total
     * channel count.
     */
    public synchronized int countSelectedChannels() {
        int channels = 0;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getChannel() != null) {
                for (int j = 0; j < devices.get(i).getChannel().getCanUsedChannelSize(); j++) {
                    String devMac = ByteStringCodec.decode(devices.get(i).st_0_Devmac);
                    HashMap<Integer, Boolean> map = playInfoMap.get(devMac).getHashMap();
                    boolean flag = map.get(j);
                    if (flag) channels++;
                }
            }
        }
        return channels;
    }

    public HashMap<String, PlayInformation> getPlayInfos() {
        // Returns the adapter's own map, so changes made by the caller change what the adapter
        // shows.
        return this.playInfoMap;
    }

    public void setPlayInfoMap(HashMap<String, PlayInformation> playInfoMap) {
        // No redraw happens here; the caller must call notifyDataSetChanged to show the new state.
        this.playInfoMap = playInfoMap;
    }

    /**
     * Programmatic version of the device checkbox: no touch flag is needed, and a null map only
     * causes a redraw and a preview update.
     */
    public void setGroupChecked(int groupPosition, boolean isChecked) {
        if (playInfoMap != null) {
            // At the cap it shows the toast, redraws and returns before the preview update.
            if (isChecked && countSelectedChannels() >= maxChannels) {
                Toast.makeText(this.context, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
                return;
            } else {
                if (isChecked) {
                    selectChannelOf(groupPosition, this.devices.get(groupPosition));
                } else {
                    playInfoMap.get(ByteStringCodec.decode(this.devices.get(groupPosition).st_0_Devmac)).setSelectMain(false);
                    // Clears fixed indices 0 to 63 rather than the usable-channel count, so every
                    // index up to 63 ends false.
                    for (int i = 0; i < 64; i++) {
                        playInfoMap.get(ByteStringCodec.decode(this.devices.get(groupPosition).st_0_Devmac)).getHashMap().put(i, false);
                    }
                }
            }
        }
        notifyDataSetChanged();
        this.selectionManager.updatePreviewButton();
    }
    
    public void showDeviceMenu(final SDBDeviceInfo info, final int position) {
        // The cast requires that the adapter was built with an Activity context; any other context
        // throws ClassCastException here.
        ActivityHelper.init((android.app.Activity) context);
        ActionMenuDialog dialog = new ActionMenuDialog(context);
        // The menu is titled with the decoded MAC, which the copy and share items also use.
        dialog.setTitle(ByteStringCodec.decode(info.st_0_Devmac));
        
        dialog.addItem(FunSDK.TS("Edit"), 0, new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Forwards the group position so the listener can look the device up in the list.
                editListener.onEdit(position);
            }
        });
        
        dialog.addItem(FunSDK.TS("Copy_Device"), 0, new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Copies the decoded MAC to the clipboard as plain text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(ByteStringCodec.decode(info.st_0_Devmac));
                Toast.makeText(context, FunSDK.TS("Copy_Complete"), Toast.LENGTH_SHORT).show();
            }
        });
        
        dialog.addItem(FunSDK.TS("Flush_Device"), 0, new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (flushListener != null) flushListener.onFlush(position);
            }
        });
        
        dialog.addItem(FunSDK.TS("Share_Device"), 0, new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Sharing is refused with a toast when the logged-in user's type is 3; otherwise
                // the MAC is sent as plain text through a chooser titled with the MAC.
                if (AppSession.getInstance().getLoginState().getUserType() != 3) {
                    Intent textIntent = new Intent(Intent.ACTION_SEND);
                    textIntent.setType("text/plain");
                    textIntent.putExtra(Intent.EXTRA_TEXT, ByteStringCodec.decode(info.st_0_Devmac));
                    textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(textIntent, ByteStringCodec.decode(info.st_0_Devmac)));
                } else {
                    Toast.makeText(context, FunSDK.TS("Share_Direct_Fail"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // Only this item passes a color resource, the red button background; the others pass 0.
        dialog.addItem(FunSDK.TS("Delete"), R.color.red_btn_bg_color, new ActionMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (deleteListener != null) deleteListener.onDelete(position);
            }
        });
        
        dialog.show();
    }

    /**
     * Caches a group row's child views so getGroupView avoids findViewById on reuse.
     */
    public class DeviceViewHolder {
        public ImageView deviceIcon;
        public TextView deviceName;
        public ImageButton editButton;
        public CheckBox deviceCheck;
    }

    /**
     * Caches a channel row's child views for getChildView.
     */
    public class ChannelViewHolder {
        public TextView channelName;
        public CheckBox channelCheck;
        public ImageView thumb;
    }
}
