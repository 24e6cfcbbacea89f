/*
 * Opens the local video player on a recording made through the stub SDK and checks its play and
 * pause controls, then opens it on a file that is no recording and checks the failure state. The
 * open helper passes the path in the localVideoPath extra and idles the main looper, so the SDK's
 * queued replies are handled before any assertion runs.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

	@Before
	public void setUp() {
		StubWorld.reset();
	}

	private LocalVideoActivity open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class);
		intent.putExtra("localVideoPath", path);
		LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void playsAndPausesARecording() {
		// a recording of Front Door channel 0, as the live view writes it
		String path = new File(MyEyeApplication.videoPath, "20261216080000.mp4").getPath();
		// Records through a live play handle on channel 0 of the device, then stops the recording
		// and the play so that the file exists and is closed before the player opens it.
		int handle = FunSDK.MediaRealPlay(0, "a1b2c3d4e5f60001", 0, 0, null, 0);
		FunSDK.MediaStartRecord(handle, path, 0);
		FunSDK.MediaStopRecord(handle, 0);
		FunSDK.MediaStop(handle);

		LocalVideoActivity activity = open(path);
		View play = activity.findViewById(R.id.btnPlay0);
		Button pause = activity.findViewById(R.id.btn_play_pause);
		// While a recording plays, both the window's play button and its progress bar are hidden.
		assertEquals(View.GONE, play.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.wnd_progress).getVisibility());
		// The pause button toggles its own text: after a click it offers Play and the window's
		// play button appears.
		pause.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FunSDK.TS("Play"), pause.getText().toString());
		assertEquals(View.VISIBLE, play.getVisibility());
		// the window's play button resumes
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FunSDK.TS("Pause"), pause.getText().toString());
		assertEquals(View.GONE, play.getVisibility());

		// a file that is no recording fails with the SDK's code
		activity = open(new File(MyEyeApplication.videoPath, "missing.mp4").getPath());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay0).getVisibility());
		// The state text starts with the translated Play_failed followed by "(-", i.e. a negative
		// SDK code in brackets.
		assertTrue(((TextView) activity.findViewById(R.id.wnd_state)).getText().toString()
				.startsWith(FunSDK.TS("Play_failed") + "(-"));
	}
}
