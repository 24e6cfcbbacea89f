/*
 * Arranges a fixed pool of video panes in a square grid of 1, 4, 9 or 16 panes per page, pages
 * through the pool with horizontal flings, and turns taps into select or double-click actions.
 * layoutWnds does the core work: it hides the panes outside the page, sizes the visible ones from
 * the current view size, and frames the selected pane through highlightBorder. Touches go from
 * dispatchTouchEvent and onTouch into a GestureDetector, whose fling calls scroll; scroll asks the
 * listener before it relayouts. Pane clicks are counted and handed to selectWnd by a delayed
 * handler message. wndData holds one object per pane, parallel to videoWnds, and that object is
 * passed to the listener on visibility and selection changes.
 */
package com.mobile.myeye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.mobile.myeye.view.PlayVideoWnd;
import com.mobile.neutron.R;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import app.AppSession;
import app.core.base.WndPlayInfo;
import app.core.base.VideoWndListener;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class VideoWndCtrl extends AbsoluteLayout implements
		View.OnClickListener, View.OnTouchListener {

	public int lastWidth = 0;
	public int lastHeight = 0;

	public int windowCount = 16;
	public int multiWndType = 1;
	public int selectedIndex = 0;
	public int showType = 16;
	public int startIndex = 0;
	public PlayVideoWnd[] videoWnds = null;
	public PlayVideoWnd[] twinWnds = null;
	public Object[] wndData = null;
	public VideoWndListener callback = null;
	public View[] borderViews = new View[4];

	public boolean moved = false;
	public float downX = 0;
	public float downY = 0;

	public boolean disableDoubleClick;

	public VideoWndCtrl(Context context, int wndCount, VideoWndListener listener) {
		super(context);

		// multiWndType is the grid size that refresh returns to when leaving single-pane view;
		// counts of 4 or more start at 4, smaller counts at 1.
		multiWndType = wndCount >= 4 ? 4 : 1;
		windowCount = wndCount;

		// A count of 8 becomes 9 so the pool can fill a 3x3 page.
		if (wndCount == 8) {
			windowCount = 9;
		}
		videoWnds = new PlayVideoWnd[windowCount];
		twinWnds = new PlayVideoWnd[2];
		twinWnds[0] = new PlayVideoWnd(context);
		twinWnds[1] = new PlayVideoWnd(context);

		wndData = new Object[windowCount];

		callback = listener;

		// The four green strips are added before the panes, so they sit first in child order;
		// highlightBorder moves them into the gaps around the selected pane.
		for (int n = 0; n < 4; n++) {
			borderViews[n] = new View(context);
			borderViews[n].setBackgroundColor(Color.GREEN);
			addView(borderViews[n]);
		}
		for (int i = 0; i < windowCount; i++) {
			videoWnds[i] = new PlayVideoWnd(context);
			addView(videoWnds[i]);
			// The tag holds the pane index, which ClickHandler reads back to know which pane was
			// tapped.
			videoWnds[i].setTag(i);
			videoWnds[i].setOnClickListener(this);
			videoWnds[i].getPlaybtn().setOnClickListener(this);

		}
		setOnTouchListener(this);
		setBackgroundColor(Color.WHITE);

		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * Handles message 100, which onClick posts 300 ms after the first tap. It passes the
	 * clickCount gathered in that time to selectWnd as the click type, then clears the count and
	 * the last view so the next tap starts a new sequence.
	 */
	public class ClickHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Object obj = msg.obj;
				if (obj != null && obj instanceof View) {
					Integer index = (Integer) ((View) obj).getTag();
					if (index != null && index != -1) {

						selectWnd(index, clickCount);
					}

					clickCount = 0;
					lastClickedView = null;
				}
			}
		}

	};

	public ClickHandler clickHandler = new ClickHandler();

	public Object getSelectedData() {
		if (wndData != null && wndData.length > 0
				&& wndData.length > selectedIndex)
			return wndData[selectedIndex];
		else
			return null;
	}

	public SurfaceView getSelectedView() {
		return getWndView(selectedIndex);
	}

	/**
	 * Relies on the pane already having AbsoluteLayout params from layoutWnds. Each strip lies 1
	 * px outside the pane. For a pane at (1,1) sized 100x80, the top strip is 102x1 at (0,0), the
	 * right strip 1x82 at (101,1), the bottom strip 102x1 at (1,81) and the left strip 1x82 at
	 * (0,0).
	 */
	public void highlightBorder(int index) {
		if (index < 0 || index >= windowCount)
			return;

		LayoutParams orgLp = (LayoutParams) videoWnds[index].getLayoutParams();
		LayoutParams lp1 = new LayoutParams(orgLp.width + 2, 1, orgLp.x - 1,
				orgLp.y - 1);
		LayoutParams lp2 = new LayoutParams(1, orgLp.height + 2, orgLp.x
				+ orgLp.width, orgLp.y);
		LayoutParams lp3 = new LayoutParams(orgLp.width + 2, 1, orgLp.x,
				orgLp.y + orgLp.height);
		LayoutParams lp4 = new LayoutParams(1, orgLp.height + 2, orgLp.x - 1,
				orgLp.y - 1);

		borderViews[0].setLayoutParams(lp1);
		borderViews[1].setLayoutParams(lp2);
		borderViews[2].setLayoutParams(lp3);
		borderViews[3].setLayoutParams(lp4);

	}

	public void setShowType(int type) {
		// A start of -1 keeps the page that contains the selected pane.
		layoutWnds(-1, type);
	}

	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			// Only horizontal travel counts, and velocity is ignored: a rightward swipe of more
			// than 20 px pages back (0), and a leftward one pages forward (1).
			float distanceX = e2.getX() - e1.getX();

			if (distanceX > 20) {
				scroll(0);
			} else if (distanceX < -20) {
				scroll(1);
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

	};

	public int getStart() {
		return startIndex;
	}

	public GestureDetector gestureDetector;
	public int clickCount = 0;
	public View lastClickedView = null;
	public boolean scrolling = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("VideoWndCtrl--->dispatchTouchEvent"+ev.getAction());
		// scrolling is cleared on every event, so only a scroll raised by the latest event makes
		// onClick ignore a click.
		scrolling = false;
		SurfaceView sv = getSelectedView();
		if (sv != null) {

			// A GLSurfaceView20 feeds the paging detector only in zoom or drag mode. VRSoftGLView
			// and GL2JNIView get the events without paging, and any other surface always feeds the
			// detector.
			if (sv instanceof GLSurfaceView20) {
				GLSurfaceView20 glsv = (GLSurfaceView20) sv;
				if (glsv.zoomMode || glsv.dragMode) {

					gestureDetector.onTouchEvent(ev);
				} else {
					return super.dispatchTouchEvent(ev);
				}
			} else if (sv instanceof VRSoftGLView||sv instanceof GL2JNIView) {
				return super.dispatchTouchEvent(ev);
			} else {
				gestureDetector.onTouchEvent(ev);
			}
		} else {
			// With no selected surface, paging is enabled only when the current device in
			// AppSession reports more than one channel.
			int ch = AppSession.getInstance().getCurrentDevice().deviceInfo
					.GetChnCount();
			if (ch > 1) {
				gestureDetector.onTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("VideoWndCtrl--->onTouchEvent"+event.getAction());
		gestureDetector.onTouchEvent(event);

		return super.onTouchEvent(event);
	}

	/**
	 * Moves by one page of showType panes, and the listener can veto the move by returning
	 * non-zero. For example, with startIndex 4 and showType 4, direction 0 goes to 0, and
	 * direction 1 goes to 8 only if windowCount is above 8.
	 */
	public void scroll(int direction) {
		scrolling = true;
		if (direction == 0) {
			System.out.println("scrollright--->" + startIndex + "," + showType);
			if (startIndex - showType >= 0) {
				int re = callback
						.onPageScroll((startIndex - showType), direction, showType);
				if (re == 0) {
					layoutWnds(startIndex - showType, showType);
				}
			}

		} else if (direction == 1) {
			System.out.println("scrollleft--->" + startIndex + "," + showType);
			if (startIndex + showType < windowCount) {
				int re = callback
						.onPageScroll((startIndex + showType), direction, showType);
				if (re == 0) {
					layoutWnds(startIndex + showType, showType);
				}
			}
		}
	}

	/**
	 * A pane counts as open when its data is a WndPlayInfo with a positive handle.
	 */
	public List<Integer> getOpenWndList() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < wndData.length; i++) {

			if ((wndData[i] instanceof WndPlayInfo)
					&& ((WndPlayInfo) wndData[i]).handle > 0) {
				list.add(i);
			}

		}
		return list;
	}


	public void onClick(View v) {

		// Play button taps go straight to the listener, skipping the scroll check and click
		// counting.
		if (v.getId() == R.id.btnPlay0) {
			System.out.println("Onclick--->" + v.getId());
			callback.onPlayButtonClick(v, (Integer) v.getTag());

			return;
		}
		if (scrolling) {
			return;
		}

		// Clicks on the same window within the 300 ms window only raise clickCount, and the one
		// delayed message reports the final count, so a count above 1 is taken as a double click.
		// A click on another window restarts the count and replaces the pending message.
		if (v.equals(lastClickedView)) {
			clickCount++;

		} else {
			clickCount = 1;
			clickHandler.removeMessages(100);

			Message msg = new Message();
			msg.what = 100;
			msg.obj = v;
			clickHandler.sendMessageDelayed(msg, 300);

		}

		lastClickedView = v;

	}


	public int getSelected() {
		return selectedIndex;
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * Tile sizes come from getWidth and getHeight, so the grid is redone whenever a draw finds a
	 * new size, including the first draw after the size is known.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tWidth = getWidth();
		int tHeight = getHeight();
		if (lastWidth != tWidth || lastHeight != tHeight) {
			lastWidth = tWidth;
			lastHeight = tHeight;
			layoutWnds(-1, showType);
		}
	}

	/**
	 * Records the down point. Each move re-decides moved by whether x is now more than 30 px from
	 * the down x. An UP after such a move is consumed by returning true, and every other case
	 * returns false so normal handling goes on.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				Log.i("cat", "ACTION_DOWN");
				downX = event.getX();
				downY = event.getY();
				moved = false;
				gestureDetector.onTouchEvent(event);
				break;

			case MotionEvent.ACTION_MOVE:
				moved = false;
				float floatX = event.getX();
				float dx = floatX - downX;
				if (Math.abs(dx) > 30) {
					moved = true;
				}
				gestureDetector.onTouchEvent(event);
				Log.i("cat", "ACTION_MOVE," + dx + "," + downX);
				break;

			case MotionEvent.ACTION_UP:
				Log.i("cat", "ACTION_UP" + moved);
				if (moved) {
					gestureDetector.onTouchEvent(event);
					return true;
				}
				break;
		}

		return false;
	}

	public void setChnTime(int wndIndex, Object time) {
		// Hidden panes are skipped, so their overlays are not updated.
		if (videoWnds[wndIndex].getVisibility() != View.VISIBLE)
			return;
		videoWnds[wndIndex].setChnTime(time);
	}

	public void setDisableDoubleClick(boolean b) {
		this.disableDoubleClick = b;

	}

	public void setMount(int wndIndex, int mount) {
		videoWnds[wndIndex].setCameraMount(mount);

	}

	public void setResume(int wndIndex, boolean resume) {
		videoWnds[wndIndex].setResume(resume);

	}

	public void setSelect(int wndIndex) {
		selectedIndex = wndIndex;
	}

	public void setShape(int wndIndex, int shape) {
		videoWnds[wndIndex].setShape(shape);

	}

	public void setState(int wndIndex, int state) {
		videoWnds[wndIndex].setStateCode(state);

	}

	public void setStream(int wndIndex, int stream) {
		if (videoWnds[wndIndex].getVisibility() != View.VISIBLE)
			return;
		// A negative stream value clears the bitrate text instead of formatting it.
		if (stream < 0) {
			videoWnds[wndIndex].setStreamText("");
		} else
			videoWnds[wndIndex].setStreamText(CommonUtils.formatBitrate(stream));
	}

	public void setViewOnTouchListener(View.OnTouchListener listener) {
		if (windowCount <= 0)
			return;

		// Only the first pane gets the listener.
		if (videoWnds[0] != null) {
			System.out.println("onHandleEvent--->setViewOnTouchListener");
			videoWnds[0].setOnTouchListener(listener);
		}

	}

	public SurfaceView getWndView(int wndIndex) {

		// An out-of-range index falls back to startIndex; since the test is > windowCount, an
		// index equal to windowCount passes it and returns null from the length check.
		if (wndIndex < 0 || wndIndex > windowCount)
			wndIndex = startIndex;
		if (wndIndex < videoWnds.length) {
			return videoWnds[wndIndex].getSurfaceView();
		} else
			return null;

	}

	public void setState(int wndIndex, String localizedMessage) {
		videoWnds[wndIndex].setStateText(localizedMessage);

	}

	public void setWndData(int wndIndex, Object data) {

		// An out-of-range index stores the data on the first pane of the current page.
		if (wndIndex < 0 || wndIndex >= windowCount)
			wndIndex = startIndex;
		wndData[wndIndex] = data;
	}

	public Object getWndData(int wndIndex) {

		if (wndIndex < 0 || wndIndex >= windowCount)
			wndIndex = startIndex;
		if (wndData != null && wndData.length > 0 && wndData.length > wndIndex) {
			return wndData[wndIndex];

		} else {
			return null;
		}
	}

	/**
	 * Returns 0 after laying out, or -1 when wndType is not 1, 4, 9 or 16 or when windowCount * 2
	 * is not above it. For example, 4 panes can't take a 9 grid (8 < 9), but 9 panes can take a 16
	 * grid (18 > 16).
	 */
	public int layoutWnds(int start, int wndType) {
		System.out.println("ShowWnd--->" + start + "," + wndType);
		if (start == -1) {
			// Rounds the selection down to its page start: selectedIndex 6 with wndType 4 gives
			// start 4.
			start = (selectedIndex / wndType) * wndType;
		}
		if ((wndType == 1
				|| wndType == 4 || wndType == 9
				|| wndType == 16)
				&& windowCount * 2 > wndType) {
			if (wndType != 1)
				multiWndType = wndType;
			showType = wndType;

			int viewwidth = getWidth();
			int viewheight = getHeight();
			int borderWidth = 1;

			int c = (int) Math.sqrt(wndType);

			int viewCount = c * c;

			// c tiles per row share the width left after c + 1 one-pixel borders. With width 1000
			// and c = 2, tiles are (1000 - 3) / 2 = 498 wide; the last column takes 1000 - (3 +
			// 498) = 499 at x 500, so no pixels are lost to rounding.
			int tWidth = (viewwidth - (borderWidth * (c + 1))) / c;
			int theight = (viewheight - (borderWidth * (c + 1))) / c;

			// 关闭不需要显示的
			int count = windowCount - wndType;
			// Walks count panes from start + wndType, wrapping to 0, which covers exactly the
			// panes off the page. With 16 panes, type 4 and start 4, it hides 8..15 then 0..3.
			// With 9 panes, type 4 and start 8, count becomes 8 and it hides 0..7.
			int index = start + wndType;
			if (windowCount - start > 0 && windowCount - start < wndType) {
				// 显示指定页数<wndtype,显示剩余视频
				count = start;
			}

			for (int i = 0; i < count; i++) {
				if (index >= windowCount) {
					index = 0;
				}
				if (videoWnds[index].getVisibility() == VISIBLE) {
					videoWnds[index].setVisibility(INVISIBLE);
					callback.onWndVisibilityChanged(index, wndData[index],
							false);
				}
				index++;
			}

			startIndex = start;
			int m = start;
			// Fills rows from start and stops when panes run out, so a short last page leaves grid
			// cells empty.
			for (int line = 0; line < c && m < videoWnds.length; line++) {
				int thisw = tWidth;
				int thish = theight;
				// the last row and column take the remaining space
				if (line == c - 1) {
					thish = viewheight
							- (borderWidth * (c + 1) + theight * (c - 1));
				}
				for (int col = 0; col < c; col++) {
					if (col == c - 1) {
						thisw = viewwidth
								- (borderWidth * (c + 1) + tWidth * (c - 1));
					}
					LayoutParams lp = new LayoutParams(thisw, thish, col
							* tWidth + (col + 1) * borderWidth, line * theight
							+ (line + 1) * borderWidth);
					videoWnds[m].setLayoutParams(lp);
					videoWnds[m].setProgressShow(false);

					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) videoWnds[m]
							.getPlaybtn().getLayoutParams();
					// The play button is scaled to a fifth of the tile in each direction.
					flp.height = lp.height / 5;
					flp.width = lp.width / 5;
					videoWnds[m].getPlaybtn().setLayoutParams(flp);
					if (videoWnds[m].getVisibility() != View.VISIBLE) {
						System.out.println("VISIBLE--->" + m);
						videoWnds[m].setVisibility(View.VISIBLE);
						callback.onWndVisibilityChanged(m,
								wndData[m], true);
					}
					m++;
					if (m >= windowCount)
						break;
				}
			}

			// If the selection lies outside the new page, it moves to the page's first pane.
			if (selectedIndex < start || selectedIndex >= start + viewCount)
				selectedIndex = start;
			highlightBorder(selectedIndex);
			return 0;

		}
		return -1;

	}

	public void selectWnd(int wndIndex, int clickType) {
		if (wndIndex < 0 || wndIndex >= windowCount)
			return;

		selectedIndex = wndIndex;

		// A count above 1 is a double click, which toggles between single and grid view through
		// refresh before the border is redrawn.
		if (clickType > 1)
			refresh();

		highlightBorder(wndIndex);

		callback.onWndSelected(wndData[wndIndex], clickType > 1);
	}

	public void refresh() {
		if (disableDoubleClick)
			return;

		// From single view this goes back to multiWndType; otherwise it shows the selected pane
		// alone, since a type of 1 makes start equal to selectedIndex.
		int wndType = showType == 1 ? multiWndType
				: 1;

		layoutWnds(-1, wndType);

	}
}
