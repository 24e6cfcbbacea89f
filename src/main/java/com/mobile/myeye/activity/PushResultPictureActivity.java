/*
 * Shows the picture for one alarm, identified by the "current" id and "current_sn" serial extras.
 * initialize first looks for a cached file named after the id in MyEyeApplication.alarmPicDir and
 * shows it directly if it exists. Otherwise it shows a progress bar and asks
 * MpsClient.SearchAlarmPic to fetch the picture into that same path. OnFunSDKResult then swaps the
 * progress bar for the picture, or shows the error and closes the screen when the result is
 * negative. Taps on the picture close it, as do taps on the layout or progress bar while loading.
 */
package com.mobile.myeye.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.neutron.R;

import core.app.common.base.BaseActivity;
import app.util.CommonUtils;
import app.util.Logger;
import codec.ByteStringCodec;
import core.ui.prompt.ErrorNotifier;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

public class PushResultPictureActivity extends BaseActivity {
	public RelativeLayout rootLayout;
	public ImageView pictureView;
	public ProgressBar progressBar;
	public PhotoViewAttacher photoViewAttacher;
	/**
	 * Defaults to -1 when the extra is missing; any negative id closes the screen before anything
	 * loads.
	 */
	public long alarmId;
	public String serialNumber;
	public String picturePath;
	@Override
	public void onClickId(int id){
		switch (id) {
		case R.id.layoutRoot:
			finish();
			break;
		case R.id.iv_qrcode:
			finish();
			break;
		case R.id.pb_qrcode:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent){
		// Errors are handled for every message code before the switch, and the screen closes after
		// the error is shown.
		if(message.arg1 < 0){
			Logger.with(this).log("msg.what-->" + message.what + "msg.arg1-->" + message.arg1);
			ErrorNotifier.getInstance().showError(message.what, message.arg1, msgContent.str, true);
			finish();
			return 0;
		}
		switch (message.what) {
		// alarm picture search result
		case 6004:
			progressBar.setVisibility(View.GONE);
			pictureView.setVisibility(View.VISIBLE);
			// The string is used as the image file path. When it is not valid, the progress bar
			// still hides and an empty image view is shown.
			if(CommonUtils.isValid(msgContent.str)){
				pictureView.setImageDrawable(new BitmapDrawable(msgContent.str));
				photoViewAttacher = new PhotoViewAttacher(pictureView);
				photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					
					@Override
					public void onViewTap(View view,float x, float y){
						finish();
					}
				});
			}
			break;
		default:
			break;
		}
		return 0;
	}
	@Override
	public void initialize(Bundle bundle){
		setContentView(R.layout.activity_qrcode);
		rootLayout = (RelativeLayout)findViewById(R.id.layoutRoot);
		pictureView = (ImageView)findViewById(R.id.iv_qrcode);
		progressBar = (ProgressBar)findViewById(R.id.pb_qrcode);
		alarmId = getIntent().getLongExtra("current", -1);
		serialNumber = getIntent().getStringExtra("current_sn");
		Logger.with(this).log("PushResultPictureActivity-->id" + alarmId);
		if(alarmId < 0){
			finish();
			return;
		}
		// The directory is created so the fetch has a place to write the file.
		File dir = new File(MyEyeApplication.alarmPicDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// For example, id 42 gives alarmPicDir + "/42.jpg", which serves as both the cache lookup
		// and the download target.
		picturePath = MyEyeApplication.alarmPicDir + "/" + alarmId + ".jpg";
		File file = new File(picturePath);
		// A cached picture is shown without a request; taps are then handled only by the PhotoViewAttacher
		// callback.
		if (file.exists()) {
			pictureView.setImageDrawable(new BitmapDrawable(picturePath));
			photoViewAttacher = new PhotoViewAttacher(pictureView);
			photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view,float x, float y){
					finish();
				}
			});
		}else{
			progressBar.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.GONE);
			XPMS_SEARCH_ALARMPIC_REQ request = new XPMS_SEARCH_ALARMPIC_REQ();
			// The serial is encoded into the request's st_0_Uuid and the id is set in st_2_ID. The
			// request is then sent as bytes, with picturePath as the destination.
			ByteStringCodec.encodeInto(request.st_0_Uuid,serialNumber);
			request.st_2_ID = alarmId;
			MpsClient.SearchAlarmPic(getHandlerId(), picturePath, ByteStringCodec.toBytes(request),0);
			Logger.with(this).log("msg.what-->" + alarmId);
			// Click listeners that close the screen are registered only while loading, since the
			// PhotoViewAttacher handles taps after that.
			rootLayout.setOnClickListener(this);
			pictureView.setOnClickListener(this);
			progressBar.setOnClickListener(this);
		}
	}

}
