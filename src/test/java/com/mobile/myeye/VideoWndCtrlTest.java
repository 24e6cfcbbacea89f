package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.base.VideoWndListener;

@RunWith(RobolectricTestRunner.class)
public class VideoWndCtrlTest {

	/** Records the calls VideoWndCtrl makes; onPageScroll answers pageAnswer. */
	static class Calls implements VideoWndListener {
		int pageAnswer;
		List<String> log = new ArrayList<>();

		public int onPageScroll(int newStart, int direction, int showType) {
			log.add("page " + newStart + " " + direction);
			return pageAnswer;
		}

		public void onPlayButtonClick(View v, int wndIndex) {
			log.add("play " + wndIndex);
		}

		public void onWndVisibilityChanged(int wndIndex, Object wndData, boolean visible) {
			log.add((visible ? "show " : "hide ") + wndIndex);
		}

		public void onWndSelected(Object wndData, boolean doubleClick) {
			log.add("select " + wndData + " " + doubleClick);
		}
	}

	Calls calls = new Calls();

	private VideoWndCtrl ctrl(int windows) {
		VideoWndCtrl c = new VideoWndCtrl(RuntimeEnvironment.getApplication(), windows, calls);
		c.layout(0, 0, 1000, 800);
		return c;
	}

	@Test
	public void layoutSizesAndHiding() {
		VideoWndCtrl c = ctrl(8);
		assertEquals(9, c.windowCount);
		assertEquals(4, c.multiWndType);
		assertEquals(0, c.layoutWnds(0, 4));
		// 1 px gaps; the last column and row take the rest: (1000 - 3) / 2 = 498, then 499.
		assertEquals("498x398@1,1", size(c.videoWnds[0]));
		assertEquals("499x398@500,1", size(c.videoWnds[1]));
		assertEquals("498x399@1,400", size(c.videoWnds[2]));
		// the play button is a fifth of its window
		assertEquals(99, c.videoWnds[1].getPlaybtn().getLayoutParams().width);
		// the border outlines the selected window
		assertEquals("500x1@0,0", size(c.borderViews[0]));
		for (int i = 0; i < 9; i++) {
			assertEquals(i < 4 ? View.VISIBLE : View.INVISIBLE, c.videoWnds[i].getVisibility());
		}
		// a partial last page hides everything before it, the earlier page wrapping round
		calls.log.clear();
		assertEquals(0, c.layoutWnds(8, 4));
		assertEquals("[hide 0, hide 1, hide 2, hide 3, show 8]", calls.log.toString());
		assertEquals(8, c.getSelected());
		// only 1/4/9/16 and only when windowCount * 2 > type: 9 windows allow 16, 4 windows do not
		assertEquals(-1, c.layoutWnds(0, 3));
		assertEquals(0, c.layoutWnds(0, 16));
		assertEquals(16, c.getShowType());
		assertEquals("248x198@1,1", size(c.videoWnds[0]));
		assertEquals(-1, ctrl(4).layoutWnds(0, 16));
	}

	private String size(View v) {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		return p.width + "x" + p.height + "@" + p.x + "," + p.y;
	}

	@Test
	public void pageScrollOnlyWhenAccepted() {
		VideoWndCtrl c = ctrl(4);
		c.layoutWnds(0, 1);
		calls.pageAnswer = 1;
		c.scroll(1);
		assertEquals(0, c.getStart());
		calls.pageAnswer = 0;
		c.scroll(1);
		assertEquals(1, c.getStart());
		assertEquals(1, c.getSelected());
		c.scroll(0);
		assertEquals(0, c.getStart());
		calls.log.clear();
		c.scroll(0); // no page before the first
		assertEquals(0, calls.log.size());
		c.layoutWnds(3, 1);
		c.scroll(1); // no page after the last
		assertEquals(3, c.getStart());
	}

	@Test
	public void doubleClickTogglesSingleAndGrid() {
		VideoWndCtrl c = ctrl(4);
		c.setWndData(2, "two");
		c.layoutWnds(0, 4);
		calls.log.clear();
		c.selectWnd(2, 1);
		assertEquals("[select two false]", calls.log.toString());
		assertEquals(4, c.getShowType());
		c.selectWnd(2, 2);
		assertEquals(1, c.getShowType());
		assertEquals(2, c.getStart());
		assertEquals(View.INVISIBLE, c.videoWnds[0].getVisibility());
		c.selectWnd(2, 2);
		assertEquals(4, c.getShowType());
		assertEquals(0, c.getStart());
		c.setDisableDoubleClick(true);
		c.selectWnd(1, 2);
		assertEquals(4, c.getShowType());
		assertEquals(1, c.getSelected());
	}

	@Test
	public void outOfRangeWindowIndexes() {
		VideoWndCtrl c = ctrl(4);
		c.layoutWnds(1, 1);
		// writes and reads fall back to the page's first window
		c.setWndData(-1, "a");
		assertEquals("a", c.getWndData(1));
		assertEquals("a", c.getWndData(4));
		assertSame(c.videoWnds[1].getSurfaceView(), c.getWndView(5));
		assertNull(c.getWndView(4));
		// selecting or outlining a missing window changes nothing
		calls.log.clear();
		c.selectWnd(4, 1);
		c.highlightBorder(-1);
		assertEquals(0, calls.log.size());
		assertEquals(1, c.getSelected());
	}
}
