/*
 * Plays one local recording file in a single video window, with pause and resume from two buttons.
 * initialize opens playback and keeps the handle. A click asks the SDK to pause or resume, and
 * OnFunSDKResult updates the window and the button text from the SDK's answers. The paused field
 * changes only through those answers. onDestroy stops the handle.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.view.PlayVideoWnd;
import com.mobile.neutron.R;

import core.app.common.base.BaseActivity;

/**
 * Plays a local recording (extra "localVideoPath") in one video window, with play/pause.
 */
public class LocalVideoActivity extends BaseActivity {

	private PlayVideoWnd videoWnd;
	private Button btnPlayPause;
	private int playHandle;
	private boolean paused;

	@Override
	public void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.activity_local_video);
		videoWnd = new PlayVideoWnd(this);
		((FrameLayout) findViewById(R.id.local_video_layout)).addView(videoWnd);
		videoWnd.getPlaybtn().setOnClickListener(this);
		btnPlayPause = findViewById(R.id.btn_play_pause);
		btnPlayPause.setOnClickListener(this);
		btnPlayPause.setText(FunSDK.TS("Pause"));
		// The path extra goes straight to the SDK. Every later pause, and the final stop, uses the
		// returned handle.
		playHandle = FunSDK.MediaLocalPlay(getHandlerId(), getIntent().getStringExtra("localVideoPath"),
				videoWnd.getSurfaceView(), 0);
		videoWnd.setStateCode(PlayVideoWnd.STATE_OPENING);
	}

	@Override
	public void onClickId(int id) {
		// The window's play button resumes; the bottom button pauses or resumes.
		if (id == R.id.btnPlay0 || id == R.id.btn_play_pause) {
			// The choice follows the last state the SDK reported: when paused, 0 resumes,
			// otherwise 1 pauses. A click before any 5509 answer pauses, because paused starts
			// false.
			FunSDK.MediaPause(playHandle, paused ? 0 : 1, 0);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if (msg.what == 5501) {
			// A negative result shows in the window as its error code. Any other result marks the
			// window as playing.
			videoWnd.setStateCode(msg.arg1 < 0 ? msg.arg1 : PlayVideoWnd.STATE_PLAYING);
		} else if (msg.what == 5509) { // arg1 1 paused, 0 playing
			paused = msg.arg1 == 1;
			videoWnd.setResume(!paused);
			btnPlayPause.setText(FunSDK.TS(paused ? "Play" : "Pause"));
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		FunSDK.MediaStop(playHandle);
		super.onDestroy();
	}
}
