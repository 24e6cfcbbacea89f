/*
 * Shows a muted video preview with a drawing overlay on top and gives the host alert-settings
 * screen access to the shapes drawn there. createContentView inflates the layout and then
 * initViews wires up the player and the drawing view. When the player calls adjustToVideoRatio,
 * the overlay is resized to the video's aspect ratio so that drawn vertices line up with the video
 * frame. Revoke-state changes from the drawing view are forwarded to the host activity. getPoints
 * copies the vertices, and getScaledPoints converts that copy into a fixed grid.
 */
package com.mobile.myeye.view.atv.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.bean.Points;
import com.mobile.myeye.fragment.BaseFragment;
import com.mobile.neutron.R;
import com.ui.controls.drawgeometry.view.DrawGeometry;

import lib.app.core.listener.VideoReadyListener;
import lib.app.core.player.VideoPreviewHelper;
import app.shapes.GeometryVertex;
import lib.ui.widget.listener.RevokeStateListener;

import java.util.ArrayList;
import java.util.List;

public class AlertSetPreviewFragment extends BaseFragment implements RevokeStateListener, VideoReadyListener {

    public View rootView;
    public VideoPreviewHelper videoPlayer;
    public DrawGeometry shapeView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alert_set_preview, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onRevokeStateChanged(boolean canRevoke) {
        ((AlertSetActivity) getActivity()).updateRevokeState(canRevoke);
    }

    @Override
    public void onRevokeAll() {

    }

    // scales the points to an 8192 x 8192 coordinate space
    public List<Points> getScaledPoints() {
        // getPoints builds new Points objects, so rescaling them leaves the drawing view's own
        // vertices untouched.
        List<Points> pointsList = getPoints();
        for (Points pt : pointsList) {
            // Each coordinate is made proportional to the overlay's current size, so the result
            // does not depend on screen resolution.
            pt.setX((int) (pt.getX() / shapeView.getWidth() * 8192));
            pt.setY((int) (pt.getY() / shapeView.getHeight() * 8192));
        }
        return pointsList;
    }

    public List<Points> getPoints() {
        List<Points> pointsList = new ArrayList<>();
        for (GeometryVertex v : shapeView.getVertex()) {
            pointsList.add(new Points(v.x, v.y));
        }

        return pointsList;
    }

    /**
     * This must run after rootView is inflated, because both views are looked up inside it.
     */
    public final void initViews() {
        videoPlayer = new VideoPreviewHelper(getActivity(), 1, (ViewGroup) rootView.findViewById(R.id.video_view));
        videoPlayer.setSoundEnabled(false);
        // Registers this fragment for the player's callback.
        videoPlayer.setOnVideoReadyListener(this);
        shapeView = rootView.findViewById(R.id.shape_view);
        shapeView.setOnRevokeStateListener(this);
    }

    public void clearGeometry() {
        // A null check lets callers use this before the content view exists.
        if (shapeView != null) {
            shapeView.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null)
            videoPlayer.resumePlay();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void adjustToVideoRatio(MsgContent msgContent) {
        videoPlayer.applyVideoRatio(videoPlayer.getVideoRatio());

        ViewGroup.LayoutParams lps = shapeView.getLayoutParams();
        final float videoRatio = videoPlayer.getVideoRatio();
        int widthW = shapeView.getWidth();
        int heightW = shapeView.getHeight();
        float wRatioMax = 1.0f * widthW / (1.0f * heightW);
        // The overlay is fitted inside its current bounds. For a 1000x500 view and a 16:9 video
        // (about 1.778), 2.0 > 1.778, so width = 888 and height = 500. For an 800x600 view, width
        // = 800 and height = 450.
        if (wRatioMax > videoRatio) {
            lps.width = (int) (heightW * videoRatio);
            lps.height = heightW;
        } else {
            lps.width = widthW;
            lps.height = (int) (widthW / videoRatio);
        }
        shapeView.setLayoutParams(lps);
        shapeView.setBackground(getResources().getDrawable(R.drawable.smart_analyze_canvas_bg));

        shapeView.requestLayout();
    }

    public void setLineDirection(int direction) {
        shapeView.setLineDirection(direction);
    }

    public void setGeometryType(int type) {
        if (shapeView != null)
            shapeView.setGeometryType(type);
    }
}
