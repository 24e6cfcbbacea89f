package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures down-sampled to the requested size on worker threads and keeps them in a
 * memory cache keyed by path. Results are handed to the callback on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Paths being decoded, so repeated requests for a path start only one decode. */
    private final Set<String> pending = new HashSet<String>();
    private volatile boolean paused;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, String url);
    }

    private ImageLoader() {
        // an eighth of the heap, counted in bytes
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** While paused, load only answers from the cache and starts no decoding. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns the cached bitmap at once; otherwise returns null and, unless paused, decodes the
     * file in the background and calls back with the result (null when it cannot be decoded).
     */
    public Bitmap load(final String path, Point size, final ImageLoadCallback callback) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null || paused) {
            return bitmap;
        }
        synchronized (pending) {
            if (!pending.add(path)) {
                return null;
            }
        }
        final int width = size.x;
        final int height = size.y;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(path, width, height);
                if (decoded != null) {
                    cache.put(path, decoded);
                }
                synchronized (pending) {
                    pending.remove(path);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(decoded, path);
                    }
                });
            }
        });
        return null;
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least
     * width x height; a size of 0 decodes at full resolution.
     */
    public static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
