/*
 * Lists push devices, one row each with the device name, the serial decoded from st_0_Devmac, and
 * a check icon chosen by getPush(context, false). A tap on the icon is only reported, with the row
 * position, to the OnItemClickListener given to setListener. A different icon appears only when
 * the list is redrawn and getPush returns another value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.neutron.R;

import codec.ByteStringCodec;

import java.util.List;
import java.util.Vector;

public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held as given; a null list gives zero rows, so getView is then never asked for one.
	 */
	private List<PushDeviceInfo> devices;
	private OnItemClickListener listener;
	public DeviceListAdapter(Context context, Vector<PushDeviceInfo> pushDeviceInfos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		devices = pushDeviceInfos;
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView snText;
		public TextView nameText;
		public ImageView pushButton;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holer;
		if (convertView == null) {
			holer = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_push, parent, false);
			holer.nameText = (TextView) convertView.findViewById(R.id.tv_push_dev_name);
			holer.snText = (TextView) convertView.findViewById(R.id.tv_push_dev_sn);
			holer.pushButton = (ImageView) convertView.findViewById(R.id.iv_push_button);
			
			convertView.setTag(holer);
		} else {
			holer = (ViewHolder)convertView.getTag();
		}

		PushDeviceInfo deviceInfo = devices.get(position);
		holer.nameText.setText(deviceInfo.getInfo().getDeviceName());
		holer.snText.setText(ByteStringCodec.decode(deviceInfo.getInfo().st_0_Devmac));
		if (deviceInfo.getPush(context, false)) {
			holer.pushButton.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_yes));
		} else {
			holer.pushButton.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_no));
		}

		// A new listener is set on every bind, so the position it reports belongs to the row's
		// current item and not to one a reused view showed earlier.
		holer.pushButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before setListener is called are dropped.
				if (listener != null) {
					listener.onItemClick(position,v);
				}
			}
		});

		return convertView;
	}
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public interface OnItemClickListener
	{
		void onItemClick(int position,View view);
	}
}
