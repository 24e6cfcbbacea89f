/*
 * Plays live video of several device channels, one window each, and takes snapshots or recordings
 * of the selected window. The channels arrive as an intent extra, and initialize gives each window
 * its device and channel. The window controller's visibility reports then drive play and stop, so
 * only windows on the shown page hold an SDK handle. A window's handle is above 0 while it plays
 * and 0 otherwise, and recordIndex names the one window being recorded. SDK answers carry the
 * window index in seq and update the windows, the record button and the media lists.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.view.PlayVideoWnd;
import com.mobile.neutron.R;
import com.video.opengl.GLSurfaceView20;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.AppSession;
import app.core.base.VideoWndListener;
import app.core.base.WndPlayInfo;
import app.media.MediaFileManager;
import core.app.common.base.BaseActivity;
import core.ui.prompt.ErrorNotifier;

/**
 * Live view of the given channels, one video window per channel, with snapshot and recording of
 * the selected window.
 */
public class MonitorActivity extends BaseActivity implements VideoWndListener {

	private VideoWndCtrl wndCtrl;
	private Button btnRecord;
	/** The window being recorded, -1 when none. */
	private int recordIndex = -1;

	/**
	 * The ArrayList goes into the intent as a Serializable, which is why PlayInfo implements
	 * Serializable.
	 */
	public static void start(Activity activity, ArrayList<PlayInfo> playInfos) {
		Intent intent = new Intent(activity, MonitorActivity.class);
		intent.putExtra("play_infos", playInfos);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.activity_monitor);
		ArrayList<PlayInfo> playInfos = (ArrayList<PlayInfo>) getIntent().getSerializableExtra("play_infos");
		// The list must hold at least one entry. The first channel's device is the current device
		// until another window is selected.
		AppSession.getInstance().setCurrentDevice(playInfos.get(0).getDevId());
		wndCtrl = new VideoWndCtrl(this, playInfos.size(), this);
		((FrameLayout) findViewById(R.id.monitor_wnd_layout)).addView(wndCtrl,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < playInfos.size(); i++) {
			wndCtrl.setWndData(i, new WndPlayInfo(playInfos.get(i).getDevId(), playInfos.get(i).getChannel()));
		}
		// Windows start hidden, so the first layout shows the first page and reports its windows
		// as visible, which plays them. 9 or more windows get a 3x3 or 4x4 grid. The renderers are
		// put in drag mode, in which VideoWndCtrl passes swipes on to turn the page.
		for (PlayVideoWnd wnd : wndCtrl.videoWnds) {
			wnd.setVisibility(View.INVISIBLE);
			((GLSurfaceView20) wnd.getSurfaceView()).dragMode = true;
		}
		int count = wndCtrl.windowCount;
		// For example, 20 windows give 16, 12 give 9, and 4 keep the controller's multiWndType.
		wndCtrl.setShowType(count >= 16 ? 16 : count >= 9 ? 9 : wndCtrl.multiWndType);

		Button btnSnapshot = findViewById(R.id.btn_snapshot);
		btnSnapshot.setOnClickListener(this);
		btnSnapshot.setText(FunSDK.TS("Snapshot"));
		btnRecord = findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(this);
		btnRecord.setText(FunSDK.TS("Record"));
	}

	@Override
	public void onClickId(int id) {
		WndPlayInfo info = (WndPlayInfo) wndCtrl.getSelectedData();
		// Only a window with a live handle can take a snapshot. The window index goes as seq so
		// the answer can be matched to its window.
		if (id == R.id.btn_snapshot && info != null && info.handle > 0) {
			FunSDK.MediaSnapImage(info.handle, newFilePath(MyEyeApplication.snapshotPath, ".jpg"), wndCtrl.getSelected());
		} else if (id == R.id.btn_record) {
			// While a recording runs, this button stops it, whichever window is selected now.
			// Otherwise it starts one on the selected window. recordIndex is set only when 5506
			// reports success.
			if (recordIndex >= 0) {
				stopRecord();
			} else if (info != null && info.handle > 0) {
				FunSDK.MediaStartRecord(info.handle, newFilePath(MyEyeApplication.videoPath, ".mp4"), wndCtrl.getSelected());
			}
		}
	}

	/** A file named by the current time, e.g. 20261216080000.jpg, as the media lists label it. */
	private String newFilePath(String dir, String ext) {
		return new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ext).getPath();
	}

	private void play(int wndIndex) {
		WndPlayInfo info = (WndPlayInfo) wndCtrl.getWndData(wndIndex);
		// Returns for a window with no data or one already playing, so repeated visibility reports
		// or play clicks open no second stream.
		if (info == null || info.handle > 0) {
			return;
		}
		info.handle = FunSDK.MediaRealPlay(getHandlerId(), info.devId, info.channel, 0,
				wndCtrl.getWndView(wndIndex), wndIndex);
		wndCtrl.setState(wndIndex, PlayVideoWnd.STATE_OPENING);
	}

	private void stop(int wndIndex) {
		WndPlayInfo info = (WndPlayInfo) wndCtrl.getWndData(wndIndex);
		if (info == null || info.handle <= 0) {
			return;
		}
		// The recording is stopped first, because stopRecord reads this window's handle, which is
		// cleared below.
		if (wndIndex == recordIndex) {
			stopRecord();
		}
		FunSDK.MediaStop(info.handle);
		info.handle = 0;
		wndCtrl.setState(wndIndex, PlayVideoWnd.STATE_STOPPED);
	}

	private void stopRecord() {
		FunSDK.MediaStopRecord(((WndPlayInfo) wndCtrl.getWndData(recordIndex)).handle, recordIndex);
		recordIndex = -1;
		btnRecord.setText(FunSDK.TS("Record"));
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
			case 5501: // START_PLAY: seq is the window index
				if (msg.arg1 < 0) {
					// Stopping a failed window clears its handle, so its play button can open it
					// again. The state set next then replaces STOPPED with the error code.
					stop(ex.seq);
				}
				wndCtrl.setState(ex.seq, msg.arg1 < 0 ? msg.arg1 : PlayVideoWnd.STATE_PLAYING);
				break;
			case 5502: // PLAY_INFO: bitrate and stream time
				wndCtrl.setStream(ex.seq, msg.arg1);
				wndCtrl.setChnTime(ex.seq, ex.str);
				break;
			case 5505: // snapshot written
				if (msg.arg1 >= 0) {
					// Here 0 marks a picture, and at 5507 1 marks a recording. ex.str is the file
					// that was written.
					MediaFileManager.getInstance().notifyFileAdded(0, ex.str);
					Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
				} else {
					ErrorNotifier.getInstance().showError(msg.what, msg.arg1, ex.str, false);
				}
				break;
			case 5506: // recording started
				if (msg.arg1 >= 0) {
					recordIndex = ex.seq;
					btnRecord.setText(FunSDK.TS("Stop"));
				} else {
					ErrorNotifier.getInstance().showError(msg.what, msg.arg1, ex.str, false);
				}
				break;
			case 5507: // recording stopped and written
				if (msg.arg1 >= 0) {
					MediaFileManager.getInstance().notifyFileAdded(1, ex.str);
				} else {
					ErrorNotifier.getInstance().showError(msg.what, msg.arg1, ex.str, false);
				}
				break;
		}
		return 0;
	}

	@Override
	public int onPageScroll(int newStart, int direction, int showType) {
		return 0;
	}

	@Override
	public void onPlayButtonClick(View v, int wndIndex) {
		play(wndIndex);
	}

	@Override
	public void onWndVisibilityChanged(int wndIndex, Object wndData, boolean visible) {
		if (visible) {
			play(wndIndex);
		} else {
			stop(wndIndex);
		}
	}

	/** The selected window's device becomes the current device. */
	@Override
	public void onWndSelected(Object wndData, boolean doubleClick) {
		if (wndData != null) {
			AppSession.getInstance().setCurrentDevice(((WndPlayInfo) wndData).devId);
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping each open window also ends any recording on it.
		for (int i : wndCtrl.getOpenWndList()) {
			stop(i);
		}
		super.onDestroy();
	}
}
