/*
 * Lists favorites, one row each with the name and the number of entries in its favor info. The
 * adapter reads the given list at every call, not a copy, and reuses recycled row views.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile.myeye.entity.FavoriteBean;
import com.mobile.neutron.R;

import java.util.List;

/**
 * One row per favorite: its name and how many channels it holds.
 */
public class FavoriteAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private final List<FavoriteBean> favorites;

    public FavoriteAdapter(FragmentActivity activity, List<FavoriteBean> favorites) {
        this.activity = activity;
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs move when favorites are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row gets both texts overwritten
        // below, so nothing of the previous favorite remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_favorite, parent, false);
        }
        FavoriteBean favorite = favorites.get(position);
        ((TextView) convertView.findViewById(R.id.favori_name)).setText(favorite.getItemName());
        // A null favor info counts as 0 instead of throwing.
        int count = favorite.getFavorInfo() == null ? 0 : favorite.getFavorInfo().size();
        ((TextView) convertView.findViewById(R.id.favori_count)).setText(String.valueOf(count));
        return convertView;
    }
}
