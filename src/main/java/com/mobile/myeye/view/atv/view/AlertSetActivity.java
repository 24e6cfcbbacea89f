package com.mobile.myeye.view.atv.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lib.FunSDK;
import com.mobile.neutron.R;

import java.util.ArrayList;

import core.app.common.base.BaseActivity;

/**
 * Draws an alarm region over a channel's live picture (extras "devId", "channel"). The row of
 * type buttons lays out a shape, undo removes a free shape's last point, clear empties the shape
 * and OK returns its points on the 8192 x 8192 grid as the "points" extra.
 */
public class AlertSetActivity extends BaseActivity {
    public AlertSetPreviewFragment previewFragment;
    private Button revokeButton;
    private int lineDirection;

    @Override
    public void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
        previewFragment = (AlertSetPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.alert_preview);
        if (previewFragment == null) {
            previewFragment = new AlertSetPreviewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.alert_preview, previewFragment).commitNow();
        }
        ViewGroup types = findViewById(R.id.geometry_types);
        for (int i = 0; i < types.getChildCount(); i++) {
            types.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewFragment.setGeometryType(Integer.parseInt((String) v.getTag()));
                }
            });
        }
        revokeButton = initButton(R.id.revoke_btn, "Revoke");
        initButton(R.id.clear_btn, "Clear");
        initButton(R.id.direction_btn, "Line_Direction");
        initButton(R.id.ok_btn, "OK");
    }

    private Button initButton(int id, String textKey) {
        Button button = findViewById(id);
        button.setText(FunSDK.TS(textKey));
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClickId(int id) {
        switch (id) {
            case R.id.revoke_btn:
                previewFragment.shapeView.revoke();
                break;
            case R.id.clear_btn:
                previewFragment.clearGeometry();
                break;
            case R.id.direction_btn:
                lineDirection = (lineDirection + 1) % 4;
                previewFragment.setLineDirection(lineDirection);
                break;
            case R.id.ok_btn:
                setResult(RESULT_OK, new Intent().putExtra("points", new ArrayList<>(previewFragment.getScaledPoints())));
                finish();
                break;
        }
    }

    /** The undo button is enabled only while the drawing has a point to undo. */
    public void updateRevokeState(boolean canRevoke) {
        revokeButton.setEnabled(canRevoke);
    }

    @Override
    public void onPause() {
        super.onPause();
        previewFragment.videoPlayer.stopPlay();
    }

    @Override
    public void onDestroy() {
        previewFragment.videoPlayer.release();
        super.onDestroy();
    }
}
