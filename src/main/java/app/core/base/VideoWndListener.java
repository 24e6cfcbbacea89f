package app.core.base;

import android.view.View;

/**
 * Callbacks of VideoWndCtrl to the screen that hosts the video windows.
 */
public interface VideoWndListener {

	/** A swipe asks to show the page starting at newStart; the page changes only when 0 is returned. */
	int onPageScroll(int newStart, int direction, int showType);

	void onPlayButtonClick(View v, int wndIndex);

	/** A window was shown (its page became visible) or hidden. */
	void onWndVisibilityChanged(int wndIndex, Object wndData, boolean visible);

	void onWndSelected(Object wndData, boolean doubleClick);
}
