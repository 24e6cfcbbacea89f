// Stand-in for the vendor's video renderer (native OpenGL library), which cannot be had here: a plain SurfaceView.
package com.video.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {
    public boolean zoomMode;
    public boolean dragMode;

    public GLSurfaceView20(Context context) {
        super(context);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
