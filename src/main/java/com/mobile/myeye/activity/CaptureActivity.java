/*
 * Scans a barcode from the camera preview and returns its text to the caller. The preview surface
 * and the camera can become ready in either order: onResume opens the camera at once if the
 * surface already exists, otherwise it registers as the surface callback and surfaceCreated opens
 * it. initCamera opens the shared CameraManager driver and creates the CaptureHandler. onPause
 * quits that handler and clears it, so the next resume builds a fresh one. handleDecode gives the
 * beep and vibration, puts the decoded text under "core_result" and finishes with RESULT_OK.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.view.ViewfinderView;
import com.mobile.neutron.R;

import core.app.common.base.BaseActivity;
import core.app.common.scan.camera.CameraManager;
import core.app.common.scan.decoding.CaptureHandler;
import core.app.common.scan.decoding.InactivityTimer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Created by initCamera only when null, and returned by getHandler. onPause quits it and sets
	 * it to null, so a non-null value means the camera was opened after the last pause.
	 */
	public CaptureHandler captureHandler;

	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	public boolean hasSurface;

	/**
	 * Reset to null on each resume together with characterSet, and passed unchanged to each new
	 * CaptureHandler.
	 */
	public Vector<BarcodeFormat> decodeFormats;
	public String characterSet;

	public InactivityTimer inactivityTimer;
	public MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each resume from the ringer mode. When it is false, initBeepSound creates no
	 * player.
	 */
	public boolean playBeep;
	public boolean vibrate;
	public ViewfinderView viewfinderView;
	public Button cancelButton;

	/**
	 * Only the cancel button is handled. It finishes without calling setResult, so the caller gets
	 * RESULT_CANCELED.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	@Override
	public void onClickId(int id) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core);
		// Must run before any CameraManager.get() call, which happens in onPause and initCamera.
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		TextView txtResult = (TextView) findViewById(R.id.txtResult);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setText(FunSDK.TS("Cancle"));
		cancelButton.setOnClickListener(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		MyEyeApplication.getInstance().addActivity(this);
	}

	@Override
	public void onDestroy() {
		// Releases the player only if initBeepSound managed to create one.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The handler is stopped before the camera driver closes, and it is nulled so initCamera
		// builds a new one on resume.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface kept from before the pause gets no new surfaceCreated call, so the camera must
		// be opened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off, but vibration stays on in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void initialize(Bundle bundle) {
	}

	@Override
	// surface 改变
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The guard keeps a repeated callback from opening the driver twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will register for the callback again instead of opening the camera
		// directly.
		hasSurface = false;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	// 初始化 相机
	public final void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused rather than replaced.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Builds the player once, and only while beeping is enabled. The beep resource is read through
	 * its asset descriptor, which is closed once it is set as the data source, and playback is at
	 * 0.10 volume on each channel. On IOException the player is dropped, so
	 * playBeepSoundAndVibrate skips the sound and a later resume tries again.
	 */
	public final void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Milliseconds, as taken by Vibrator.vibrate(long).
	 */
	private static final long VIBRATE_DURATION = 200L;

	public final void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	public final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	/**
	 * Restarts the inactivity timer, gives feedback, then returns only the decoded text; the
	 * caller reads it from the "core_result" extra.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		Intent intent = new Intent();
		intent.putExtra("core_result", rawResult.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
