// Stand-in for the vendor's video renderer (native OpenGL library), which cannot be had here: a plain SurfaceView.
package com.xmgl.vrsoft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VRSoftGLView extends SurfaceView {
    public VRSoftGLView(Context context) {
        super(context);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
