package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import app.util.CommonUtils;
import core.app.common.scan.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void previewFrameWithQrCodeReturnsItsText() {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).create();
        CaptureActivity a = c.get();
        // silent ringer: no beep (closing its AssetFileDescriptor needs java.io opened on Java 17)
        ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        c.start().resume().visible();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder); // opens the camera
        Camera camera = CameraManager.get().camera;
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(320, 240); // the camera's preview size
        camera.setParameters(p);

        byte[] blank = new byte[320 * 240 * 3 / 2];
        Arrays.fill(blank, (byte) 255);
        shadowOf(camera).invokePreviewCallback(blank);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing()); // nothing to read: the next frame is asked for

        Bitmap qr = CommonUtils.createQrCode("a1b2c3d4e5f60005", 200);
        byte[] nv21 = blank.clone();
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                nv21[(y + 20) * 320 + x + 60] = (byte) (qr.getPixel(x, y) == 0xff000000 ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(nv21);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("a1b2c3d4e5f60005", shadowOf(a).getResultIntent().getStringExtra("core_result"));
    }
}
