package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.mobile.myeye.MyEyeApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a media file into the public album folder (MyEyeApplication.publicSnapshotPath) under
 * its own name. The returned album path names a copy made by this call; null means nothing was
 * copied, because the album already holds the name or the copy failed.
 */
public class PhotoPathResolver {

    public static String resolveJpgPath(Context context, String path) {
        return copyToAlbum(context, path);
    }

    public static String resolvePath(Context context, String path) {
        return copyToAlbum(context, path);
    }

    private static String copyToAlbum(Context context, String path) {
        File source = new File(path);
        File target = new File(MyEyeApplication.publicSnapshotPath, source.getName());
        if (target.exists()) {
            return null;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
        // lets the gallery list the new file
        MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
        return target.getPath();
    }
}
