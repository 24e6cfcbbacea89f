/*
 * The constructor sets the decode hints, starts the preview and asks for a single frame. Each
 * frame comes back as a DECODE message, and a frame without a code asks for the next one, so at
 * most one frame is pending at a time. The running flag ends this loop after a success or after
 * quit. Because the handler uses the main looper, the decoding runs on the UI thread.
 */
package core.app.common.scan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mobile.myeye.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

import core.app.common.scan.camera.CameraManager;

/**
 * Starts the preview and decodes its frames one at a time until one holds a code (QR codes when
 * no formats are given), which goes to activity.handleDecode with a thumbnail of the frame.
 */
public class CaptureHandler extends Handler {
    private static final int DECODE = 1;
    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by a decode result or by quit; any DECODE message after that is ignored.
     */
    private boolean running = true;

    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Camera frames are delivered here and decoded on the main looper's thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Must come before the first frame, since decodeWithState reuses the hints set here.
        reader.setHints(hints);
        CameraManager.get().startPreview();
        // Only one frame is asked for here; handleMessage asks for each later one.
        CameraManager.get().requestPreviewFrame(this, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running || msg.what != DECODE) {
            return;
        }
        // The whole frame, from the top-left corner to arg1 by arg2 as sent by the camera, is read
        // as luminance; false leaves it unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2,
                0, 0, msg.arg1, msg.arg2, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs on success and on failure, so no decoder state carries over to the next frame.
            reader.reset();
        }
        if (result != null) {
            // Ends the loop: no new frame is requested, and later DECODE messages are dropped.
            running = false;
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            activity.handleDecode(result, thumbnail);
        } else {
            // No code in this frame, so one more one-shot frame keeps the loop going.
            CameraManager.get().requestPreviewFrame(this, DECODE);
        }
    }

    /** Stops decoding and the preview; frames still queued are dropped. */
    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        // Drops a frame that is already posted but not yet handled.
        removeMessages(DECODE);
    }
}
