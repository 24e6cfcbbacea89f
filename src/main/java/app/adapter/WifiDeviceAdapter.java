/*
 * Backs a plain list of Wi-Fi devices, one text row per entry showing its SSID. It keeps the
 * caller's list by reference, so changing that list and calling notifyDataSetChanged updates the
 * rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.neutron.R;

import java.util.List;

public class WifiDeviceAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<WiFiDevice> devices;

    public WifiDeviceAdapter(Context context, List<WiFiDevice> devices) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return this.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching so it gets the parent's layout params;
            // the cast below needs the layout's root to be a TextView.
            convertView = this.inflater.inflate(R.layout.item_direct_link, parent, false);
        }
        WiFiDevice wiFiDevice = this.devices.get(position);
        ((TextView) convertView).setText(wiFiDevice.ssid);
        return convertView;
    }
}
