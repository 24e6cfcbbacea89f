/*
 * Lists the video files in the directory named by MyEyeApplication.videoPath in a GridView through
 * MediaAdapter, backed by the static videoPaths list that the adapter receives by reference.
 * initViews creates the directory if needed, loads the list and registers with the
 * MediaFileManager singleton; onDetach removes that registration. A tap opens a file either in an
 * external player through an ACTION_VIEW intent or in LocalVideoActivity. A long press or the edit
 * button turns on selection mode and shows a bottom popup for select all, delete, save and cancel;
 * every dismissal of the popup turns selection mode off.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LocalVideoActivity;
import com.mobile.neutron.R;

import app.adapter.MediaAdapter;
import app.util.Logger;

import app.media.MediaFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 视频文件列表
 */
@SuppressLint("HandlerLeak")
public class RecordsPanel extends BaseController implements View.OnClickListener {
    public Context context;
    public View rootView;
    public LayoutInflater inflater;

    public GridView gridView;
    public PopupWindow popupWindow = null;

    public File videoDir;
    public MediaAdapter adapter;
    public MenuHolder menuHolder = null;
    /**
     * Static, so it is shared by every instance; loadVideoFiles clears and refills this same
     * object, which keeps the adapter, which was given this reference, in step with it.
     */
    public static ArrayList<String> videoPaths = new ArrayList<String>();
    public MediaFileManager videoManager = null;

    public RecordsPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        inflater = LayoutInflater.from(context);

        initViews();
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Per-listener debounce: a tap within 500 ms of the last accepted tap is dropped, and only
        // accepted taps move the mark. Example: taps at 1000, 1400 and 1600 ms; 1400 is dropped
        // (400 < 500), and 1600 is accepted because 600 is measured from 1000.
        long touchTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (System.currentTimeMillis() - touchTime < 500)
                return;
            else {
                touchTime = System.currentTimeMillis();
            }

            if (position >= 0) {
                // An .mp4 goes to the external player only if MediaGetDecParam returns null and
                // MediaGetCodecType is not 3; an .mp4 failing either test falls to the
                // LocalVideoActivity branch, and a path matching neither branch does nothing.
                if (videoPaths.get(position).endsWith(".mp4") && FunSDK.MediaGetDecParam(videoPaths.get(position)) == null && FunSDK.MediaGetCodecType(videoPaths.get(position)) != 3) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    Uri uri;
                    // From API 24 the file is shared through the FileProvider authority
                    // "<package>.provider" with a read grant; older versions pass a plain file
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                                new File(videoPaths.get(position)));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        uri = Uri.fromFile(new File(videoPaths.get(position)));
                    }
                    intent.setDataAndType(uri, "video/mp4");
                    context.startActivity(intent);

                } else if (videoPaths.get(position).endsWith(".fvideo") || videoPaths.get(position).endsWith(".fyuv")
                        || videoPaths.get(position).endsWith(".h265") || (FunSDK.MediaGetDecParam(videoPaths.get(position)) != null)
                        || FunSDK.MediaGetCodecType(videoPaths.get(position)) == 3) {
                    Intent intent = new Intent(context, LocalVideoActivity.class);
                    intent.putExtra("localVideoPath", videoPaths.get(position));
                    context.startActivity(intent);
                }
            }

        }

    };

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Enters selection mode with the pressed item selected and opens the menu; returning
            // true consumes the long press, so the item click handler does not also run.
            adapter.setMode(View.VISIBLE);
            adapter.select(position);
            showMenu();
            return true;
        }
    };

    public MediaFileManager.MediaFileListener videoListener = new MediaFileManager.MediaFileListener() {

        @Override
        public void onFileAdded(int type, String filePath) {
            // Only type 1 can add a path; other types still log and refresh the adapter.
            if (type == 1) {
                // A path already in the list is skipped, so repeated notifications for one file
                // add it once.
                if (videoPaths != null && !videoPaths.contains(filePath)) {
                    Bitmap b = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    b = ThumbnailUtils.extractThumbnail(b, 210, 210);

                    if (b == null) {
                        b = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_bg);
                    }

                    if (!videoPaths.contains(filePath)) {
                        videoPaths.add(filePath);
                    }

                }

            }

            Logger.with(context).log("udpatevideo-->" + filePath + "size-->" + videoPaths.size());

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Requires initViews to have created popupWindow; unlike dismissMenu, it has no null check.
     */
    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs on every dismissal path (cancel, the edit toggle, dismissMenu), leaving selection mode
     * and resetting the edit button background.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            adapter.setMode(View.INVISIBLE);
            menuHolder.editButton.setBackgroundResource(R.drawable.edit_sel2);
        }
    };

    @Override
    public void onDetach() {
        // Undoes the addListener made in initViews.
        videoManager.removeListener(videoListener);
    }

    public void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showMenu() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void reloadVideos() {
        try {
            loadVideoFiles();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                // The edit button toggles: with the menu open, it closes it; with the menu closed,
                // it turns on selection mode and opens it.
                if (popupWindow.isShowing()) {
                    menuHolder.editButton.setImageResource(R.drawable.edit_sel2);
                    // dismissMenu below fires dismissListener, which sets mode INVISIBLE and the
                    // edit background after this mode GONE.
                    adapter.setMode(View.GONE);
                    dismissMenu();
                } else {
                    adapter.setMode(View.VISIBLE);
                    showMenu();
                }
                break;

            case R.id.cancelbtn:
                popupWindow.dismiss();
                break;

            case R.id.selectallbtn:
                adapter.selectAll();
                break;

            case R.id.deletebtn:
                gridView.requestLayout();
                adapter.deleteSelected();
                break;

            case R.id.savebtn:
                adapter.saveSelectedToAlbum();
                break;
        }
    }

    /**
     * Builds each path prefix in turn and creates it with mkdir. Example "/a/b" splits to "", "a",
     * "b", giving "", "/a", "/a/b". mkdir results are not checked; initViews relies on
     * videoDir.exists() afterwards.
     */
    public static void makeDirs(String dir) {
        String parts[] = dir.split("/");
        String path = null;
        for (int i = 0; i < parts.length; i++) {
            if (path == null) {
                path = parts[i];
            } else {
                path = path + "/" + parts[i];
            }
            File f = new File(path);
            if (!f.exists()) {
                f.mkdir();
            }
        }
    }

    /**
     * The returned TreeMap is always empty; the useful effect is refilling videoPaths. A null or
     * missing videoDir leaves the list as it was.
     */
    public final Map<String, Bitmap> loadVideoFiles() throws FileNotFoundException {
        Map<String, Bitmap> map = new TreeMap<String, Bitmap>();
        if (videoDir != null && videoDir.exists()) {
            if (videoPaths == null) {
                videoPaths = listVideoFiles(videoDir);
            } else {
                videoPaths.clear();
                videoPaths.addAll(listVideoFiles(videoDir));
            }
        }

        return map;
    }

    public final void initViews() {
        // Paths are set up on demand when videoPath is still empty, before it is turned into a
        // File.
        if (TextUtils.isEmpty(MyEyeApplication.videoPath)) {
            MyEyeApplication.getInstance().initPaths();
        }
        videoDir = new File(MyEyeApplication.videoPath);
        videoManager = MediaFileManager.getInstance();
        videoManager.addListener(videoListener);

        try {
            // The directory is created if absent, and files are loaded only if it exists after
            // that attempt.
            if ((videoDir != null) && !videoDir.exists()) {
                makeDirs(videoDir.getPath());
            }
            System.out.println(videoDir.getPath());
            if ((videoDir != null) && videoDir.exists()) {
                loadVideoFiles();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        gridView = (GridView) rootView.findViewById(R.id.videolv);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        // The adapter gets the static list itself, so later refills show after
        // notifyDataSetChanged.
        adapter = new MediaAdapter(context, videoPaths, true, gridView);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        View popView = inflater.inflate(R.layout.records_menu, null);
        translateTexts(getViewGroup(popView));
        // Full width and content height; showMenu anchors it to the bottom of gridView.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(dismissListener);

        menuHolder = new MenuHolder();
        menuHolder.cancelButton = (Button) popView.findViewById(R.id.cancelbtn);
        menuHolder.deleteButton = (Button) popView.findViewById(R.id.deletebtn);
        menuHolder.selectAllButton = (Button) popView.findViewById(R.id.selectallbtn);
        menuHolder.cancelButton.setOnClickListener(this);
        menuHolder.deleteButton.setOnClickListener(this);
        menuHolder.selectAllButton.setOnClickListener(this);

        // The edit button is looked up in rootView, not the popup, so it stays visible while the
        // menu is closed.
        menuHolder.editButton = (ImageView) rootView.findViewById(R.id.edit_btn);
        menuHolder.editButton.setOnClickListener(this);

        menuHolder.saveButton = (Button) popView.findViewById(R.id.savebtn);
        menuHolder.saveButton.setOnClickListener(this);
    }

    /**
     * Keeps .mp4, .fvideo and .h265 files whose names do not start with "tmp", sorted as strings;
     * "tmp1.mp4" is dropped and "a.h265" is kept. When listFiles returns null, as for a
     * non-directory, an empty list is returned.
     */
    public static ArrayList<String> listVideoFiles(File file) {
        ArrayList<String> vpaths = new ArrayList<String>();

        File[] files = file.listFiles();
        if (files == null) {
            return vpaths;
        }

        for (File mfile : files) {
            if ((mfile.getAbsolutePath().endsWith(".mp4") || mfile.getAbsolutePath().endsWith(".fvideo")
                    || mfile.getAbsolutePath().endsWith(".h265")) && !mfile.getName().startsWith("tmp")) {
                vpaths.add(mfile.getAbsolutePath());
            }
        }

        Collections.sort(vpaths);

        return vpaths;
    }

    /**
     * Holds the popup's buttons plus the edit button taken from rootView.
     */
    public class MenuHolder {
        public Button cancelButton;
        public Button selectAllButton;
        public Button deleteButton;
        public ImageView editButton;
        public Button saveButton;
    }
}
