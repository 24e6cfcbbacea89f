/*
 * Fills a MyListView with alarm rows showing each alarm's ID, start time, event, status and a
 * picture. A picture already saved as ID.jpg under MyEyeApplication.alarmPicDir is drawn with
 * Picasso. Otherwise, for an alarm with a positive picture size, getView asks
 * MpsClient.SearchAlarmPic to save the picture to that same path, passing the row position as the
 * sequence number. The constructor registers the adapter with FunSDK, so the finished download
 * arrives in OnFunSDKResult. That method finds the row's picture view through the alarm-ID tag set
 * in getView and loads the file.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.view.MyListView;
import com.mobile.neutron.R;

import app.util.CommonUtils;

import codec.ByteStringCodec;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter implements IFunSDKResult
{

	private MyListView listView;
	private Context context;
	private List<AlarmInfo> alarms;
	private LayoutInflater inflater;
	private String deviceSn;
	private Bitmap placeholderBitmap;
	/**
	 * Overwritten field by field before each download request, so its values belong to the last
	 * request sent.
	 */
	private XPMS_SEARCH_ALARMPIC_REQ searchRequest;
	/**
	 * Handle returned by FunSDK.RegUser; downloads started with it report back to OnFunSDKResult
	 * until release() unregisters it.
	 */
	private int funSdkHandle;
	public class ViewHolder
	{
		public RelativeLayout layoutRoot;
		public ImageView picture;
		public TextView idText;
		public TextView timeText;
		public TextView eventText;
		public TextView statusText;
	}

	public AlarmListAdapter(Context context, List<AlarmInfo> alarms, String devSn, MyListView listView)
	{
		this.context = context;
		this.deviceSn = devSn;
		searchRequest = new XPMS_SEARCH_ALARMPIC_REQ();
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		this.alarms = alarms;
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bg);
		funSdkHandle = FunSDK.RegUser(this);
	}

	@Override
	public int getCount()
	{
		return alarms.size();
	}

	@Override
	public Object getItem(int position)
	{
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		AlarmInfo info = alarms.get(position);
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_push_result, parent, false);
			holder = new ViewHolder();
			holder.layoutRoot = (RelativeLayout)convertView.findViewById(R.id.layoutRoot);
			holder.picture = (ImageView)convertView.findViewById(R.id.iv_push_result_checked);
			holder.idText = (TextView)convertView.findViewById(R.id.tv_push_result_id);
			holder.timeText = (TextView)convertView.findViewById(R.id.tv_push_result_time);
			holder.eventText = (TextView)convertView.findViewById(R.id.tv_push_result_event);
			holder.statusText = (TextView)convertView.findViewById(R.id.tv_push_result_status);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// A null entry keeps its row's space but hides the content, since INVISIBLE is used rather
		// than GONE.
		if (info != null)
		{
			holder.layoutRoot.setVisibility(View.VISIBLE);
			String fileTime = "";
			// split yields zero parts only for a string made of spaces alone, so such a start time
			// also shows as empty.
			if (CommonUtils.isValid(info.getStartTime()) && info.getStartTime().split(" ").length > 0)
			{
				fileTime = info.getStartTime();
			}
			holder.timeText.setText(fileTime);
			holder.idText.setText(String.valueOf(info.getId()));
			// The alarm ID tag is how OnFunSDKResult finds this view; once the row is reused for
			// another alarm, a late result for the old ID finds no view.
			holder.picture.setTag(info.getId());
			if (CommonUtils.isEmpty(info.getEvent()))
			{
				holder.eventText.setVisibility(View.GONE);
			}
			else
			{
				holder.eventText.setVisibility(View.VISIBLE);
				holder.eventText.setText(info.getEvent());
			}
			if (CommonUtils.isEmpty(info.getStatus()))
			{
				holder.statusText.setVisibility(View.GONE);
			}
			else
			{
				holder.statusText.setVisibility(View.VISIBLE);
				// Only the exact values Start and Stop are translated through FunSDK.TS; any other
				// status is shown as it is.
				if (info.getStatus().equals("Start"))
				{
					holder.statusText.setText(FunSDK.TS("Start"));
				}
				else if (info.getStatus().equals("Stop"))
				{
					holder.statusText.setText(FunSDK.TS("Stop"));
				}
				else
				{
					holder.statusText.setText(info.getStatus());
				}
			}
			// The same path is given to SearchAlarmPic below, so once a download completes, later
			// binds of this row take this branch.
			String filePath = MyEyeApplication.alarmPicDir + "/" + info.getId() + ".jpg";
			File file = new File(filePath);
			if (file.exists())
			{
				RequestCreator prepare = Picasso.with(context)
					.load(file);
				prepare.placeholder(R.drawable.bg);
				// Resizes to 128 by 80 sp converted to pixels and crops from the centre;
				// OnFunSDKResult uses the same size, so the row looks the same either way.
				prepare.resize(CommonUtils.spToPx(context, 128.0F), CommonUtils.spToPx(context, 80.0F));
				prepare.centerCrop();
				prepare.into(holder.picture);
			}
			else
			{
				if (info.getPicSize() > 0)
				{
					holder.picture.setVisibility(View.VISIBLE);
					// A reused row shows the placeholder, not its last alarm's picture, until the
					// download arrives.
					Picasso.with(context).cancelRequest(holder.picture);
					holder.picture.setImageBitmap(placeholderBitmap);
					ByteStringCodec.encodeInto(searchRequest.st_0_Uuid,deviceSn);
					// The ID must be a decimal number here, or Long.parseLong throws
					// NumberFormatException out of getView.
					searchRequest.st_2_ID = Long.parseLong(info.getId());
					// the position comes back as the result's seq
					MpsClient.SearchAlarmPic(funSdkHandle,
						MyEyeApplication.alarmPicDir + "/" + info.getId()+".jpg",
						ByteStringCodec.toBytes(searchRequest),position);
				}
				else
				{
					holder.picture.setVisibility(View.VISIBLE);
					RequestCreator loader = Picasso.with(context)
						.load(R.drawable.bg);
					loader.into(holder.picture);
				}

			}

		}
		else
		{
			holder.layoutRoot.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Stops picture downloads from reaching this adapter; called when its screen goes away.
	 */
	public void release()
	{
		FunSDK.UnRegUser(funSdkHandle);
	}

	@Override
	public int OnFunSDKResult(final Message msg, MsgContent param)
	{
		// Only result code 6004 is handled; every other message is ignored and 0 is returned.
		switch (msg.what)
		{
		case 6004:
			// A negative arg1 leaves the row on its placeholder.
			if (msg.arg1 >= 0)
			{
				// seq is the position passed to SearchAlarmPic; the size check keeps a position
				// beyond a shrunken list from being looked up.
				if (param.seq < alarms.size())
				{
					ImageView pictureView = (ImageView)listView.findViewWithTag(alarms.get(param.seq)
						.getId());
					Log.d("TTT", "TTT-------->" + param.str);
					// Null when no bound row carries this alarm's ID, in which case nothing is
					// drawn.
					if (pictureView != null)
					{
						RequestCreator prepare = Picasso.with(context)
							.load(new File(param.str));
						prepare.placeholder(R.drawable.bg);
						prepare.resize(CommonUtils.spToPx(context, 128.0F), CommonUtils.spToPx(context, 80.0F));
						prepare.centerCrop();
						prepare.into(pictureView);

					}
				}
			}

			break;
		}
		return 0;
	}

}
