/*
 * Binds each device of a list to a sorting row that shows its name and decoded serial. The adapter
 * keeps the caller's list object, not a copy. A caller that reorders or edits that list must then
 * call notifyDataChanged for the rows to follow.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.neutron.R;

import java.util.List;

import codec.ByteStringCodec;

/**
 * Rows of the sorting list: device name and ID, in the order of the shared device list.
 */
public class DeviceRecyclerAdapter extends RecyclerView.Adapter<DeviceRecyclerAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<SDBDeviceInfo> devices;

    public DeviceRecyclerAdapter(Context context, List<SDBDeviceInfo> devices) {
        this.inflater = LayoutInflater.from(context);
        // The row count and every bind read this same list, so it must not change between the
        // adapter's calls without a notify.
        this.devices = devices;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params apply.
        return new Holder(inflater.inflate(R.layout.item_device_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SDBDeviceInfo device = devices.get(position);
        holder.name.setText(device.getDeviceName());
        // The ID column shows st_0_Devmac decoded from its bytes, the same value
        // AppSession.getDeviceInfo matches a serial against.
        holder.id.setText(ByteStringCodec.decode(device.st_0_Devmac));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Rebinds every row after the shared list changed.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView id;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sort_dev_name);
            id = itemView.findViewById(R.id.sort_dev_id);
        }
    }
}
