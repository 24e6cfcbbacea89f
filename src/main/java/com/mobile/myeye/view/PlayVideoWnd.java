package com.mobile.myeye.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.neutron.R;
import com.video.opengl.GLSurfaceView20;

/**
 * One video window: the renderer with a play button, a progress bar and the state, stream-time
 * and bitrate texts on top of it.
 */
public class PlayVideoWnd extends FrameLayout {

	// State codes: 0 stopped, 1 opening, 2 playing; below 0 the SDK's error code.
	public static final int STATE_STOPPED = 0;
	public static final int STATE_OPENING = 1;
	public static final int STATE_PLAYING = 2;

	private SurfaceView surfaceView;
	private View btnPlay;
	private View progressBar;
	private TextView stateText;
	private TextView streamText;
	private TextView timeText;
	public int cameraMount;
	public int shape;

	public PlayVideoWnd(Context context) {
		super(context);
		setBackgroundResource(R.color.video_wnd_bg);
		LayoutInflater.from(context).inflate(R.layout.play_video_wnd, this, true);
		surfaceView = new GLSurfaceView20(context);
		addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		btnPlay = findViewById(R.id.btnPlay0);
		progressBar = findViewById(R.id.wnd_progress);
		stateText = findViewById(R.id.wnd_state);
		streamText = findViewById(R.id.wnd_stream);
		timeText = findViewById(R.id.wnd_time);
	}

	/** The play button carries the window's index too, which VideoWndCtrl reads on its click. */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		btnPlay.setTag(tag);
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public View getPlaybtn() {
		return btnPlay;
	}

	public void setChnTime(Object time) {
		timeText.setText(String.valueOf(time));
	}

	public void setCameraMount(int mount) {
		cameraMount = mount;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	/** A paused window shows its play button. */
	public void setResume(boolean resume) {
		btnPlay.setVisibility(resume ? GONE : VISIBLE);
	}

	public void setStateCode(int state) {
		setProgressShow(state == STATE_OPENING);
		setResume(state == STATE_OPENING || state == STATE_PLAYING);
		setStateText(state < 0 ? FunSDK.TS("Play_failed") + "(" + state + ")" : "");
		if (state != STATE_PLAYING) {
			setStreamText("");
			timeText.setText("");
		}
	}

	public void setStreamText(String text) {
		streamText.setText(text);
	}

	public void setStateText(String text) {
		stateText.setText(text);
	}

	public void setProgressShow(boolean show) {
		progressBar.setVisibility(show ? VISIBLE : GONE);
	}
}
