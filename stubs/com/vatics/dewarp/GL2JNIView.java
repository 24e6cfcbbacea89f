// Stand-in for the vendor's video renderer (native OpenGL library), which cannot be had here: a plain SurfaceView.
package com.vatics.dewarp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView {
    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
