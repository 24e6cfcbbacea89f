/*
 * Feeds one synthetic camera preview frame that contains a QR code to the scan screen and checks
 * that the decoded text comes back in the activity's result intent. The frame is built by hand
 * from a generated QR bitmap, so decoding is covered without a real camera.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import com.mobile.neutron.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.util.Arrays;
import app.util.CommonUtils;
import core.app.common.scan.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void previewFrameWithQrCodeReturnsItsText() {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).create();
        CaptureActivity a = c.get();
        // silent, no beep: closing its AssetFileDescriptor needs --add-opens java.base/java.io
        a.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        c.start().resume().visible();
        // surfaceCreated is called directly so that the camera is opened through CameraManager
        // before its parameters are read.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        Camera camera = CameraManager.get().camera;
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(320, 240);
        camera.setParameters(p);
        // NV21 takes 1.5 bytes per pixel, so 320x240 needs 115200 bytes; only the first 76800
        // luminance bytes are drawn on, and all bytes start white at 255.
        byte[] frame = new byte[320 * 240 * 3 / 2]; // NV21: luminance first
        Arrays.fill(frame, (byte) 255);
        Bitmap qr = CommonUtils.createQrCode("a1b2c3d4e5f60005", 200);
        // Each black pixel of the 200x200 code becomes a zero luminance byte, shifted 60 columns
        // right and 20 rows down so that the code sits inside the frame: pixel (0,0) lands at
        // index 20*320+60 = 6460.
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (qr.getPixel(x, y) == 0xff000000) frame[(y + 20) * 320 + x + 60] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        // Idles the main looper so that work queued by the preview callback runs before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a1b2c3d4e5f60005", shadowOf(a).getResultIntent().getStringExtra("core_result"));
    }
}
