/*
 * Drives the live view grid against the stub SDK: how many windows it shows for a channel count,
 * which of them play, and how taps, double taps, swipes and the play button change that, plus how
 * snapshots and recordings are announced through MediaFileManager. open starts MonitorActivity as
 * the device list does and keeps its controller and the VideoWndCtrl in fields that the other
 * helpers read, so open must run first. Touches are synthesized at the middle of a window's layout
 * params, and idle advances the main looper by 300 ms so that tap timers and SDK replies settle.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.base.WndPlayInfo;
import app.media.MediaFileManager;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
	/**
	 * Two device ids of the stub world; playing the BACKYARD one fails, which the tests use as an
	 * offline window.
	 */
	static final String FRONT_DOOR = "a1b2c3d4e5f60001", BACKYARD = "a1b2c3d4e5f60003";

	ActivityController<MonitorActivity> controller;
	VideoWndCtrl ctrl;

	@Before
	public void setUp() {
		StubWorld.reset();
	}

	/** Opens the live view the way the device list does, with channels 0..n-1 of Front Door (4 ch). */
	private MonitorActivity open(int n, String firstDevId) {
		ArrayList<PlayInfo> list = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// Channel i % 4, all on FRONT_DOOR except window 0, which uses firstDevId; e.g. n = 8
			// gives channels 0,1,2,3,0,1,2,3.
			list.add(new PlayInfo(i % 4, i == 0 ? firstDevId : FRONT_DOOR));
		}
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MonitorActivity.start(from, list);
		// MonitorActivity.start launches from a plain host activity, and the intent it started
		// carries the list into the activity under test.
		controller = Robolectric.buildActivity(MonitorActivity.class, shadowOf(from).getNextStartedActivity());
		MonitorActivity activity = controller.setup().get();
		ctrl = (VideoWndCtrl) ((ViewGroup) activity.findViewById(R.id.monitor_wnd_layout)).getChildAt(0);
		// a frame at 1000x800: onDraw lays the windows out for that size
		ctrl.layout(0, 0, 1000, 800);
		ctrl.draw(new Canvas());
		idle();
		return activity;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * The window's play handle; the other helpers read a value above 0 as playing and 0 as
	 * stopped.
	 */
	private int handle(int wnd) {
		return ((WndPlayInfo) ctrl.getWndData(wnd)).handle;
	}

	/** Visible windows (as "index:playing") in window order. */
	private String shown() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ctrl.windowCount; i++) {
			if (ctrl.videoWnds[i].getVisibility() == View.VISIBLE) {
				// A window without data shows only its index, e.g. the ninth window of the 3x3
				// grid opened with 8 channels appears as "8".
				sb.append(i).append(ctrl.getWndData(i) == null ? "" : handle(i) > 0 ? ":on " : ":off ");
			}
		}
		return sb.toString().trim();
	}

	private String text(int wnd, int id) {
		return ((TextView) ctrl.videoWnds[wnd].findViewById(id)).getText().toString();
	}

	private void click(View v) {
		v.performClick();
		idle();
	}

	/** Taps window wnd in its middle, times times in a row, then waits out the 300 ms. */
	private void tap(int wnd, int times) {
		for (int i = 0; i < times; i++) {
			press(wnd);
		}
		idle();
	}

	/**
	 * Measures and lays out at 1000x800 first so the layout params hold the current grid
	 * positions, then sends down and up at the window's centre with the same timestamp.
	 */
	private void press(int wnd) {
		ctrl.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ctrl.layout(0, 0, 1000, 800);
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) ctrl.videoWnds[wnd].getLayoutParams();
		touch(MotionEvent.ACTION_DOWN, p.x + p.width / 2, p.y + p.height / 2, 0);
		touch(MotionEvent.ACTION_UP, p.x + p.width / 2, p.y + p.height / 2, 0);
	}

	private void touch(int action, float x, float y, long later) {
		long t = SystemClock.uptimeMillis();
		// Down time t and event time t + later, so the move and up of a swipe carry times 20 and
		// 40 ms after its down.
		ctrl.dispatchTouchEvent(MotionEvent.obtain(t, t + later, action, x, y, 0));
	}

	private void swipe(float fromX, float toX) {
		touch(MotionEvent.ACTION_DOWN, fromX, 300, 0);
		// A horizontal drag at y 300 through the midpoint of fromX and toX.
		touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 20);
		touch(MotionEvent.ACTION_UP, toX, 300, 40);
		idle();
	}

	@Test
	public void gridSelectDoubleTapSwipeAndPlayButton() {
		open(1, FRONT_DOOR);
		// One channel gives a single window; eight round up to a 3x3 grid, which leaves window 8
		// empty.
		assertEquals(1, ctrl.getShowType());
		assertEquals("0:on", shown());

		open(8, FRONT_DOOR);
		assertEquals(9, ctrl.getShowType());
		assertEquals("0:on 1:on 2:on 3:on 4:on 5:on 6:on 7:on 8", shown());
		// Destroying the activity stops every play, so each of the 8 handles drops to 0.
		controller.destroy();
		for (int i = 0; i < 8; i++) {
			assertEquals(0, handle(i));
		}

		open(4, BACKYARD); // window 0 is offline
		assertEquals(4, ctrl.getShowType());
		assertEquals("0:off 1:on 2:on 3:on", shown());
		// The failed window shows Play_failed with the SDK's code in brackets, while a playing
		// window shows a rate ending in "/s".
		assertEquals(FunSDK.TS("Play_failed") + "(-10005)", text(0, R.id.wnd_state));
		assertTrue(text(1, R.id.wnd_stream).endsWith("/s"));
		// tap selects: the border moves to window 2 (lower left, at 1,400)
		tap(2, 1);
		assertEquals(2, ctrl.getSelected());
		// Window 2 starts at y 400 in the 2x2 grid, and the border's top sits one pixel above it,
		// at 399.
		assertEquals(399, ((AbsoluteLayout.LayoutParams) ctrl.borderViews[0].getLayoutParams()).y);
		// a tap on window 1, then at once a double tap on window 2: only window 2, the others are
		// stopped; again: back to the grid
		press(1);
		// press(1) does not idle, so its pending single tap has not run out when the double tap on
		// window 2 arrives.
		tap(2, 2);
		assertEquals("2:on", shown());
		assertEquals(0, handle(1));
		// swipe left: next window, swipe right: back
		swipe(800, 100);
		assertEquals("3:on", shown());
		swipe(100, 800);
		assertEquals("2:on", shown());
		tap(2, 2);
		// A second double tap brings back the 2x2 grid, with window 0 still failed.
		assertEquals("0:off 1:on 2:on 3:on", shown());
		// the failed window shows its play button, which starts it again
		View play = ctrl.videoWnds[0].getPlaybtn();
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// Clicking play gives window 0 a new handle and shows its progress bar while it starts.
		assertTrue(handle(0) > 0);
		assertEquals(View.VISIBLE, ctrl.videoWnds[0].findViewById(R.id.wnd_progress).getVisibility());
	}

	@Test
	public void snapshotAndRecordAnnounceFiles() {
		List<String> added = new ArrayList<>();
		// The listener records each announcement as "type path"; type 0 marks the snapshot and 1
		// the video, so substring(2) strips the type and its space.
		MediaFileManager.getInstance().addListener((type, path) -> added.add(type + " " + path));
		MonitorActivity activity = open(4, FRONT_DOOR);
		// Selects window 1 before the toolbar buttons are used.
		tap(1, 1);
		click(activity.findViewById(R.id.btn_snapshot));
		assertEquals(1, added.size());
		String pic = added.get(0).substring(2);
		assertTrue(added.get(0), added.get(0).startsWith("0 " + MyEyeApplication.snapshotPath + "/"));
		assertTrue(pic.endsWith(".jpg") && new File(pic).length() > 0);

		Button record = activity.findViewById(R.id.btn_record);
		// The record button toggles between Stop and Record; after both clicks exactly one video
		// has been announced, for a total of 2 entries.
		click(record);
		assertEquals(FunSDK.TS("Stop"), record.getText().toString());
		click(record);
		assertEquals(FunSDK.TS("Record"), record.getText().toString());
		assertEquals(2, added.size());
		String video = added.get(1).substring(2);
		assertTrue(added.get(1), added.get(1).startsWith("1 " + MyEyeApplication.videoPath + "/"));
		assertTrue(video.endsWith(".mp4") && new File(video).exists());
	}
}
