/*
 * Backs a GridView of media files given as paths, each cell showing a thumbnail, a name built from
 * the file name and a check box. Thumbnails come from ImageLoader, whose callback finds the cell
 * through the path set as the picture's tag. Positions chosen with the check boxes, select or
 * selectAll collect in selectedItems. deleteSelected and saveSelectedToAlbum walk those positions
 * in ascending order and then clear them, and setMode(View.INVISIBLE) also clears them. deleteItem
 * removes the file, its cached bitmap and its path, then hands the same list to refreshData to
 * redraw.
 */
package app.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.view.MyCheckBox;
import com.mobile.myeye.view.MyImageView;
import com.mobile.neutron.R;

import app.devicelist.PasswordDialogs;
import app.media.PhotoPathResolver;
import app.util.ImageLoader;
import app.util.Logger;
import app.util.StorageUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.TreeMap;

public class MediaAdapter extends BaseAdapter {
	/**
	 * Shows the title strip on newly inflated cells only, and is passed to ImageLoader.setPaused
	 * on every bind.
	 */
	public boolean showTitle;
	private LayoutInflater inflater;
	/**
	 * The caller's own list object; deleteItem removes entries from it directly.
	 */
	private ArrayList<String> paths;
	private GridView gridView;
	public class ViewHolder {
		public MyImageView picture;
		public TextView description;
		public MyCheckBox deleteCheckBox;
		public LinearLayout videoTitle;
	}
	private Context context;
	/**
	 * Keyed by position; a TreeMap, so keys come out ascending, which the index shifting in
	 * deleteSelected depends on.
	 */
	private TreeMap<Integer,Boolean> selectedItems;
	// visibility applied to each item's check box
	private int mode = View.INVISIBLE;
	/**
	 * Last size reported by any picture's measure pass, shared by all cells and given to
	 * ImageLoader; it stays 0 by 0 until a cell is measured.
	 */
	private Point imageSize = new Point(0,0);
	private LruCache<String, Bitmap> bitmapCache;

	public MediaAdapter(Context context,ArrayList<String> paths,boolean bShowTitle,GridView gridView)
	{
		this.paths = paths;
		this.showTitle = bShowTitle;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		selectedItems = new TreeMap<>();
		this.gridView = gridView;
		
        final int maxMemory = (int) Runtime.getRuntime().maxMemory(); 
		// One third of the maximum heap, counted in bytes by sizeOf: a 192 MB heap gives a 64 MB
		// budget, and a 1280 by 720 ARGB_8888 bitmap costs 5120 row bytes times 720 rows, or
		// 3,686,400.
		final int cacheSize = maxMemory / 3;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize){
			@Override
            protected int sizeOf(String key, Bitmap value) {  
                return value.getRowBytes() * value.getHeight();  
            }
		};
	}

	public void setMode(int mode)
{
		this.mode = mode;
		// Only INVISIBLE ends selection and drops the chosen positions; other modes keep them, and
		// the redraw applies the new visibility to every check box.
		if (mode == View.INVISIBLE)
		{
			selectedItems.clear();
		}

		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keys ascend and each successful delete shifts later paths down by one, so a key is reduced
	 * by the number already deleted. For example, selecting 1, 3 and 4 deletes index 1, then index
	 * 2 (old item 3), then index 2 again (old item 4); a failed delete does not raise count.
	 */
	public void deleteSelected(){
		int reduce = -1;
		int count = 0;
		for (Integer key : selectedItems.keySet()) {
			Logger.log("MediaAdapter", "key:"+key);
			int id = key;
			if (reduce > id || reduce == -1) {
				id = key;
			} else {
				// indices shift down by the number of items already removed
				Logger.log("MediaAdapter", "count:"+count);
				id = key - count;
				if (id < 0)
				{
					id = Math.abs(id) -1;
				}
			}
			reduce = id;
			// A negative index stops the walk; keys left unprocessed are still cleared below.
			if (id >= 0)
			{
				// Locks the list for the size check and the removal together, as refreshData locks
				// the list it is given.
				synchronized (paths)
{
					if (paths != null && paths.size() > id)
{
						Logger.log("MediaAdapter", "paths:"+paths.get(id));
						if (deleteItem(id)) {
							count++;
						}
					}
					else {
						Logger.log("MediaAdapter", "error paths:"+id);
					}
}
			}
			else {
				Logger.log("MediaAdapter", "key:"+id);
				break;
			}
		}
		selectedItems.clear();
		if (selectedItems.isEmpty()) {
			notifyDataSetChanged();
		}
	}
	public void selectAll()
{
		if (selectedItems != null && paths != null) {
			for(int i=0;i<paths.size();i++)
			{
				selectedItems.put(i, true);
			}
			notifyDataSetChanged();
		}

	}
	public void select(int position)
{
		if (position < 0) {
			return;
		}

		selectedItems.put(position, true);
		notifyDataSetChanged();
	}
	/**
	 * Nothing is removed while saving, so each key is passed on directly as a position, in
	 * ascending order, to saveImageToAlbum.
	 */
	public void saveSelectedToAlbum(){
		int reduce = -1;

		for (Integer key : selectedItems.keySet()) {
			Logger.log("MediaAdapter", "key:"+key);
			int id = key;
			if (reduce > id || reduce == -1 || id >= 0) {
				id = key;
			} else {
				id = Math.abs(id) - 1;
			}
			reduce = id;
			if (id >= 0)
			{
				synchronized (paths)
{
					if (paths != null && paths.size() > id)
{
						Logger.log("MediaAdapter", "paths:"+paths.get(id));
						saveImageToAlbum(id);
					}
					else {
						Logger.log("MediaAdapter", "error paths:"+id);
					}
}
			}
			else {
				Logger.log("MediaAdapter", "key:"+id);
				break;
			}
		}
		selectedItems.clear();
		if (selectedItems.isEmpty()) {
			notifyDataSetChanged();
		}
	}
	/**
	 * Swaps in the given list and cache, then redraws. A SoftReference read back at once, while
	 * the argument still holds the object, returns that same object, so the fields receive the
	 * arguments themselves; a null list leaves getCount at 0.
	 */
	public void refreshData(ArrayList<String> bitmapList,LruCache<String, Bitmap> bitmapCache){
		SoftReference<LruCache<String, Bitmap>> new_bitmapCache = null;
		if (bitmapList == null || bitmapCache == null) {
			new_bitmapCache = new SoftReference<LruCache<String,Bitmap>>(bitmapCache);
			this.bitmapCache = new_bitmapCache.get();
			SoftReference<ArrayList<String>> new_bitmapList = new SoftReference<ArrayList<String>>(bitmapList);
			paths =new_bitmapList.get();
		} else {
			synchronized(bitmapCache){
				new_bitmapCache = new SoftReference<LruCache<String,Bitmap>>(bitmapCache);
				this.bitmapCache = new_bitmapCache.get();
			}
			synchronized (bitmapList) {

				SoftReference<ArrayList<String>> new_videoPathsList = new SoftReference<ArrayList<String>>(bitmapList);
				paths =new_videoPathsList.get();
			}

		}

		notifyDataSetChanged();
	}
	/**
	 * A file already missing counts as deleted. With no cache the file is still deleted, but its
	 * path stays and false is returned. The index must lie within paths, as deleteSelected checks,
	 * or get throws.
	 */
	public final boolean deleteItem(int id) {
		boolean is_deleted = true;
		if (paths == null || paths.get(id) == null) {
			return false;
		}

		String filePath = paths.get(id);
		File file = new File(filePath);
		if (file.exists()) {
			is_deleted = file.delete();
		}

		if(is_deleted)
{
			if (bitmapCache != null) {
				if (bitmapCache.get(paths.get(id)) != null) {
					// The cached bitmap is recycled before its entry is removed, freeing its pixel
					// memory.
					bitmapCache.get(paths.get(id)).recycle();
				}
				bitmapCache.remove(paths.get(id));
				paths.remove(id);
				refreshData(paths,bitmapCache);

			}
			else {
				return false;
			}
		}

		return is_deleted;
	}


	/**
	 * Three name shapes are parsed. A name starting with n or temp_n (with temp_ stripped) splits
	 * on underscores into a serial after two characters, a yyyyMMddHHmmss start after two
	 * characters, and an HHmmss end at characters 2 to 8. A 30-character temp name carries
	 * yyyyMMddHHmmss-HHmmss in its second part. Any other name is kept, then a 25-character result
	 * is read as yyyyMMddHHmmss-HHmmss, and an 18-character one has its first 14 characters
	 * formatted. A name too short for its shape throws inside the try and gives null.
	 */
	public String getDisplayName(int position) {
		if (position >= paths.size() || paths == null || paths.get(position) == null) {
			return null;
		}

		File file = new File(paths.get(position));
		StringBuffer sb = new StringBuffer();

		String timeStamp = "";
		try {

			String fileName = file.getName();
			if (fileName.startsWith("n")
					|| fileName.startsWith("temp_n")) {
				if (fileName.startsWith("temp_n")) {
					fileName = fileName.split("temp_")[1];
				}
				String names[] = fileName.split("_");
				String deviceSn = names[0].substring(2);
				String date = names[1].substring(2);
				String day_time = date.substring(8);
				String min_sec = names[2].substring(2, 8);
				String fileTime = date;
				// for Date (year-month-day)
				fileTime = formatTimestamp(fileTime);
				String duration = formatDuration(day_time, min_sec);
				timeStamp = deviceSn + " " + fileTime + "(" + duration + ")";
			} else if (fileName.startsWith("temp")
					&& !fileName.startsWith("temp_n")
					&& fileName.length() == 30) {
				String names[] = fileName.split("_");
				String date = names[1].split("-")[0];
				String day_time = date.substring(8);
				String min_sec = names[1].split("-")[1];
				min_sec = min_sec.substring(0, 6);
				String duration = formatDuration(day_time, min_sec);
				timeStamp = formatTimestamp(date) + "(" + duration + ")";
			} else {
				timeStamp = fileName;
			}
			if (timeStamp.length() == 25) {
				String names[] = timeStamp.split("-");
				String date = names[0];
				String day_time = date.substring(8);
				String min_sec = names[1];
				min_sec = min_sec.substring(0, 6);
				String duration = formatDuration(day_time, min_sec);
				timeStamp = formatTimestamp(date) + "(" + duration + ")";
			}
			if (timeStamp.length() == 18) {
				timeStamp = formatTimestamp(timeStamp);
			}
			sb.append(timeStamp);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}
	/**
	 * Returns false when the write-storage permission is not granted or the target is already
	 * saved. Returns true only after the confirm dialog is shown.
	 */
	public final boolean saveImageToAlbum(int position)
{
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
{
			return false;
		}

		String savePath = null;
		if (paths.get(position).endsWith(".jpg"))
{
			savePath = PhotoPathResolver.resolveJpgPath(context,paths.get(position));
		}
		else {
			savePath = PhotoPathResolver.resolvePath(context,paths.get(position));
		}
		if (!StorageUtils.isSaved(savePath))
{
			PasswordDialogs.showConfirmDialog(context, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
		}
		else {
			return false;
		}

		return true;
	}
	// turns "yyyyMMddHHmmss" into "yyyy-MM-dd HH:mm:ss"
	public static String formatTimestamp(String time) {
		// Only the first 14 bytes are read; a shorter string throws
		// ArrayIndexOutOfBoundsException.
		byte[] nowDate = new byte[19];
		byte[] oldData = time.getBytes();
		System.arraycopy(oldData, 0, nowDate, 0, 4);
		nowDate[4] = '-';
		System.arraycopy(oldData, 4, nowDate, 5, 2);
		nowDate[7] = '-';
		System.arraycopy(oldData, 6, nowDate, 8, 2);
		nowDate[10] = ' ';
		System.arraycopy(oldData, 8, nowDate, 11, 2);
		nowDate[13] = ':';
		System.arraycopy(oldData, 10, nowDate, 14, 2);
		nowDate[16] = ':';
		System.arraycopy(oldData, 12, nowDate, 17, 2);
		return new String(nowDate);
	}
	public static int compareNumeric(String str1, String str2)
	{
		// Subtracts the parsed integers, so 13 and 12 give 1; a non-numeric string throws
		// NumberFormatException.
		return (Integer.valueOf(str1) - Integer.valueOf(str2));
	}

	/**
	 * Both arguments are "HHmmss"; an end before the start is past midnight. The non-zero hours,
	 * minutes and seconds of the difference are printed. For example, 125010 to 131020 gives
	 * "20m10s", and equal times give "".
	 */
	public static String formatDuration(String start, String end) {
		// Fields are subtracted separately and may go negative; for example 235000 to 000500 gives
		// (-23 * 60 - 45) * 60 = -85500 seconds, and adding a day yields 900, printed as 15m.
		int seconds = (compareNumeric(end.substring(0, 2), start.substring(0, 2)) * 60
				+ compareNumeric(end.substring(2, 4), start.substring(2, 4))) * 60
				+ compareNumeric(end.substring(4), start.substring(4));
		if (seconds < 0) {
			seconds += 24 * 3600;
		}
		String time = "";
		if (seconds / 3600 > 0) {
			time = seconds / 3600 + "h";
		}
		if (seconds / 60 % 60 > 0) {
			time += seconds / 60 % 60 + "m";
		}

		if (seconds % 60 > 0) {
			time += seconds % 60 + "s";
		}
		return time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holer = null;

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.photolist, parent, false);
			holer = new ViewHolder();
			holer.picture = (MyImageView) convertView.findViewById(R.id.picture);
			holer.picture.setPadding(2, 0, 2, 0);
			holer.description = (TextView) convertView.findViewById(R.id.description);
			holer.videoTitle = (LinearLayout) convertView.findViewById(R.id.video_title);
			if(showTitle){
				holer.videoTitle.setVisibility(View.VISIBLE);
			} else {
				holer.videoTitle.setVisibility(View.GONE);
			}
			holer.deleteCheckBox = (MyCheckBox) convertView.findViewById(R.id.delete_ib);
			holer.deleteCheckBox.setOnMyClickListener(new MyCheckBox.OnMyClickListener()
			{

				@Override
				public void onClick(View view, int position, boolean checked)
				{
					if (checked) {
						selectedItems.put(position, checked);
					} else {
						selectedItems.remove(position);
					}
				}
			});

			convertView.setTag(holer);
		}
		else {
			holer = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind; whichever cell measures last sets the size used for all loads.
		holer.picture.setOnMeasureListener(new MyImageView.OnMeasureListener()
		{

			@Override
			public void onMeasure(int width, int height)
			{
				imageSize.set(width, height);
			}
		});
		// The check box listener is created once per view, so the position it records comes from
		// this call, refreshed on every bind.
		holer.deleteCheckBox.setPosition(position);
		// The path tag lets the load callback find this cell; once the cell shows another path, a
		// late result for the old one no longer finds it.
		holer.picture.setTag(paths.get(position));
		holer.description.setText(getDisplayName(position));

		holer.deleteCheckBox.setVisibility(mode);
		// A position with no entry is shown unchecked, so a reused cell drops its old check.
		if (selectedItems.get(position) != null) {
			holer.deleteCheckBox.setChecked(selectedItems.get(position));
		} else {
			holer.deleteCheckBox.setChecked(false);
		}
		ImageLoader.getInstance().setPaused(showTitle);
		Bitmap bitmap = ImageLoader.getInstance().load(paths.get(position), imageSize, new ImageLoader.ImageLoadCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String url) {
				ImageView imageView = (ImageView)gridView.findViewWithTag(url);
				if (bitmap != null && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});

		// With no bitmap returned now, image_bg is shown until the callback finds the cell by its
		// tag and sets one.
		if(bitmap != null)
		{
			holer.picture.setImageBitmap(bitmap);
		}
		else {
			holer.picture.setImageResource(R.drawable.image_bg);
		}

		return convertView;
	}



}
