package app.store;

import com.mobile.myeye.entity.FavoriteBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The favorites file holds one list per key (the account name), written as a serialized map, so
 * several accounts share the file without seeing each other's favorites.
 */
public class FavoriteStore {

    /** The key's favorites; an empty list when the file or the key does not exist yet. */
    public static List<FavoriteBean> load(String path, String key) {
        List<FavoriteBean> list = readAll(path).get(key);
        return list != null ? list : new ArrayList<FavoriteBean>();
    }

    public static void save(String path, String key, List<FavoriteBean> favorites) {
        HashMap<String, ArrayList<FavoriteBean>> all = readAll(path);
        all.put(key, new ArrayList<>(favorites));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(all);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A position past the stored list (a name added but never saved) leaves the file as it is. */
    public static void removeFavorite(String path, String key, int position) {
        List<FavoriteBean> list = load(path, key);
        if (position < list.size()) {
            list.remove(position);
            save(path, key, list);
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, ArrayList<FavoriteBean>> readAll(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (HashMap<String, ArrayList<FavoriteBean>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return new HashMap<>();
        }
    }
}
