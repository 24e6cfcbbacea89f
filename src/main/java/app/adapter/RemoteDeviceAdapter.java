/*
 * Lists remote devices, each row with the device name, its type placed into the translated
 * Remote_Type pattern, and an icon. The icon is found by matching the device type exactly against
 * typeNames and taking the iconIds entry at the same index, so the two arrays must keep the same
 * order and length. setDevices replaces the list and redraws.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.entity.RemoteDeviceInfo;
import com.mobile.neutron.R;

import java.util.List;

public class RemoteDeviceAdapter extends BaseDeviceAdapter
{

	private Context context;

	private LayoutInflater inflater;

	public List<RemoteDeviceInfo> devices;
	public int[] iconIds = new int[] { R.drawable.module_mc, R.drawable.x1remote,
			R.drawable.module_ykq, R.drawable.module_yg, R.drawable.module_ml, R.drawable.module_hw, R.drawable.module_rqtc };
	/**
	 * Translated once, when the adapter is created; a device type matches only if it equals the
	 * text produced at that time.
	 */
	public String[] typeNames = new String[] { FunSDK.TS("Door_Magnet"), FunSDK.TS("Bracelet"),
			FunSDK.TS("Remote_Control"), FunSDK.TS("Smoke_Detector"), FunSDK.TS("Indoor_Curtain_Detector"),
			FunSDK.TS("Infrared_Detector") ,FunSDK.TS("Gas_Detector")};

	public RemoteDeviceAdapter(Context context, List<RemoteDeviceInfo> devices)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.devices = devices;
	}

	public void setDevices(List<RemoteDeviceInfo> data)
	{
		this.devices = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list, which setDevices accepts, gives zero rows.
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public class ViewHolder
	{
		public ImageView icon;
		public TextView nameText;
		public TextView typeText;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holer;
		if (convertView == null)
		{
			holer = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_remote_device, parent, false);
			holer.icon = (ImageView)convertView.findViewById(R.id.ico_iv);
			holer.nameText = (TextView)convertView.findViewById(R.id.remote_name_tv);
			holer.typeText = (TextView)convertView.findViewById(R.id.remote_type_tv);

			convertView.setTag(holer);
		}
		else
		{
			holer = (ViewHolder)convertView.getTag();
		}

		holer.nameText.setText(devices.get(position).getDevName());
		// Remote_Type is used as a String.format pattern with the device type as its argument.
		holer.typeText.setText(String.format(FunSDK.TS("Remote_Type"), devices.get(position).getDevType()));
		int iconId = getIconForType(devices.get(position).getDevType());
		// 0 means no type matched. The row then shows no icon, not the one a reused row had.
		holer.icon.setBackground(null);
		if (iconId != 0)
		{
			Drawable drawable = context.getResources().getDrawable(iconId);
			if (drawable != null)
			{
				holer.icon.setBackground(drawable);
			}
		}

		return convertView;
	}

	public final int getIconForType(String deviceType)
	{
		for (int i = 0; i < typeNames.length; i++)
		{
			// Exact, case-sensitive comparison; the first match wins, and a null type throws
			// NullPointerException.
			if (deviceType.equals(typeNames[i]))
			{
				return iconIds[i];
			}
		}

		return 0;
	}
}
