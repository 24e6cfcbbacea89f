/*
 * Holds the look of one swipe-menu button, set piece by piece, and turns it into a centred
 * TextView on request. The width is only kept for callers through getWidth and is not applied to
 * the view.
 */
package app.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a swipe menu; toView draws it as a title on its background.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Each call builds a new TextView. Fields never set stay zero or null, giving no background,
     * no text, text size 0 and colour 0, which is transparent.
     */
    public TextView toView() {
        TextView view = new TextView(context);
        view.setBackground(background);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        // The one-argument setTextSize reads titleSize as scaled pixels (sp).
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        return view;
    }
}
