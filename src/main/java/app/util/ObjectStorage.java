package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores serialisable objects, one file per key in the app's files folder.
 */
public class ObjectStorage {

    private static File fileOf(Context context, String key) {
        return new File(context.getFilesDir(), "obj_" + key);
    }

    public static boolean contains(Context context, String key) {
        return fileOf(context, key).exists();
    }

    /** The object saved under key, or null when there is none or it cannot be read. */
    public static Object load(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileOf(context, key)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(Context context, Serializable value, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(context, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
