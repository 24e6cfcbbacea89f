/*
 * Shows the JPEG snapshots from the snapshot folder as a grid, opens PictureListActivity when one
 * is tapped, and offers a bottom popup for selecting, saving and deleting them. The path list
 * imagePaths is static and shared with MediaAdapter, so loadImageList refreshes it in place, and
 * onFileAdded, a MediaFileManager callback, appends to it before notifying the adapter. A long
 * press or the edit button sets the adapter's mode to VISIBLE and shows the popup; every dismissal
 * runs dismissListener, which sets the mode back to INVISIBLE. The file listener is registered in
 * findViews and removed in onDetach.
 */
package app.devicelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.PictureListActivity;
import com.mobile.neutron.R;

import app.media.MediaFileManager;

import app.adapter.MediaAdapter;
import app.util.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description 图片管理
 */
@SuppressLint("HandlerLeak")
public class PictureGridController extends BaseController implements View.OnClickListener {
    public Context context;
    public View rootView;
    public File picturesDir;
    public MediaFileManager mediaManager;
    /**
     * Thumbnails keyed by absolute path; onFileAdded puts 100x80 entries here.
     */
    public Map<String, Bitmap> thumbnailCache = null;
    public GridView pictureGrid;
    public MediaAdapter pictureAdapter;
    /**
     * Static, so every instance and the adapter share one list; once it exists it is changed in
     * place rather than replaced.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public PopupWindow menuPopup = null;
    public PictureMenuHolder menuHolder = null;
    public LayoutInflater inflater;

    /**
     * findViews runs last because it needs the context, rootView and inflater assigned above.
     */
    public PictureGridController(Context context, View rootView) {
        super();
        this.context = context;
        this.rootView = rootView;
        this.inflater = LayoutInflater.from(context);
        this.findViews();
    }

    public void refreshAdapter() {
        if (pictureAdapter != null) {
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing happens while the popup is already showing; it is placed at the bottom of the grid's
     * window.
     */
    public void showMenu() {
        if (menuPopup != null && !menuPopup.isShowing()) {
            menuPopup.showAtLocation(pictureGrid, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Refreshes imagePaths from the folder; a FileNotFoundException is printed and not rethrown.
     */
    public void loadPictures() {
        try {
            loadImageList();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_btn:
                // Hidden menu: set mode VISIBLE and show it. Visible menu: set mode GONE and dismiss
                // it. Dismissing then runs dismissListener, which sets INVISIBLE, the final mode.
                if (!menuPopup.isShowing()) {
                    pictureAdapter.setMode(View.VISIBLE);
                    showMenu();
                } else {
                    menuHolder.editButton.setBackgroundResource(R.drawable.edit_sel2);
                    pictureAdapter.setMode(View.GONE);
                    dismissMenu();
                }
                break;
            case R.id.savebtn:
                pictureAdapter.saveSelectedToAlbum();
                break;
            case R.id.deletebtn:
                pictureGrid.requestLayout();
                pictureAdapter.deleteSelected();
                break;
            case R.id.selectallbtn:
                pictureAdapter.selectAll();
                break;
            case R.id.cancelbtn:
                menuPopup.dismiss();
                break;
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Time of the last accepted tap; taps less than 500 ms after it are dropped without
        // updating it. Example: taps at 0, 300 and 600 ms open the viewer at 0 and 600.
        long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
            // Out-of-range positions are ignored; the viewer gets the whole path list plus the
            // tapped index in a Bundle stored under "values".
            if (position >= 0 && imagePaths.size() > position) {
                Intent intent = new Intent();
                intent.setClass(context, PictureListActivity.class);
                // 图片列表传入
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgList", imagePaths);
                bundle.putInt("imgCurrent", position);
                intent.putExtra("values", bundle);
                context.startActivity(intent);
            }
        }
    };

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so the item click listener does not also
            // open the viewer.
            pictureAdapter.setMode(View.VISIBLE);
            pictureAdapter.select(position);
            showMenu();
            return true;
        }
    };

    public MediaFileManager.MediaFileListener mediaListener = new MediaFileManager.MediaFileListener() {

        @Override
        public void onFileAdded(int fileType, String absoluteFileName) {
            // Only file type 0 is handled, and never a path already listed. The path is appended
            // unsorted, while listJpgFiles returns a sorted list.
            if (fileType == 0) {
                if (imagePaths != null && !imagePaths.contains(absoluteFileName)) {
                    imagePaths.add(absoluteFileName);
                    // The file is fully decoded rather than bounds only, so it can be scaled; a
                    // file that fails to decode gets the image_bg drawable instead, and either
                    // result is scaled to 100x80.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    Bitmap bmp = BitmapFactory.decodeFile(absoluteFileName,
                            opt);
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.image_bg);
                    }
                    Bitmap thumbnail = Bitmap
                            .createScaledBitmap(bmp, 100, 80, true);
                    thumbnailCache.put(absoluteFileName, thumbnail);
                }
                // The adapter is notified for any type-0 file, even when the path was already
                // listed.
                pictureAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Views of the popup menu, plus editButton, which is found in rootView rather than in the
     * popup.
     */
    public class PictureMenuHolder {
        public Button cancelButton;
        public Button deleteButton;
        public Button selectAllButton;
        public ImageView editButton;
        public Button saveButton;
    }

    @Override
    public void findViews() {
        new StorageHelper();
        // Paths are initialized first when snapshotPath is empty, since picturesDir is built from
        // it.
        if (TextUtils.isEmpty(MyEyeApplication.snapshotPath)) {
            MyEyeApplication.getInstance().initPaths();
        }
        picturesDir = new File(MyEyeApplication.snapshotPath);
        mediaManager = MediaFileManager.getInstance();
        mediaManager.addListener(mediaListener);
        thumbnailCache = new TreeMap<>();
        // A missing snapshot folder is created and then listed; any exception is printed, and the
        // grid starts with whatever imagePaths holds.
        try {
            if (picturesDir != null && !picturesDir.exists()) {
                createDirectories(picturesDir.getPath());
            }
            if (picturesDir != null && picturesDir.exists()) {
                thumbnailCache = loadImageList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File picPublicDir = new File(MyEyeApplication.publicSnapshotPath);
        if (!picPublicDir.exists()) {
            createDirectories(picPublicDir.getPath());
        }
        pictureGrid = this.rootView.findViewById(R.id.picturelv);
        pictureGrid.setOnItemClickListener(itemClickListener);
        pictureGrid.setOnItemLongClickListener(itemLongClickListener);
        // The adapter receives the static imagePaths list itself, which is why later loads refill
        // that list instead of replacing it.
        pictureAdapter = new MediaAdapter(context, imagePaths, false, pictureGrid);
        pictureGrid.setAdapter(pictureAdapter);
        View menuView = inflater.inflate(R.layout.records_menu, null);
        translateTexts(getViewGroup(menuView));
        menuPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        menuPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Each dismissal, whether from the cancel button, the edit toggle or dismissMenu, goes
        // through dismissListener.
        menuPopup.setOnDismissListener(dismissListener);
        menuHolder = new PictureMenuHolder();
        menuHolder.cancelButton = menuView
                .findViewById(R.id.cancelbtn);
        menuHolder.deleteButton = menuView
                .findViewById(R.id.deletebtn);
        menuHolder.selectAllButton = menuView
                .findViewById(R.id.selectallbtn);
        menuHolder.cancelButton.setOnClickListener(this);
        menuHolder.deleteButton.setOnClickListener(this);
        menuHolder.selectAllButton.setOnClickListener(this);
        menuHolder.editButton = rootView.findViewById(R.id.edit_btn);
        menuHolder.editButton.setOnClickListener(this);
        menuHolder.saveButton = menuView
                .findViewById(R.id.savebtn);
        menuHolder.saveButton.setOnClickListener(this);
    }

    //for popup dismiss，重置pictureAdapter模式
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            pictureAdapter.setMode(View.INVISIBLE);
            menuHolder.editButton.setBackgroundResource(R.drawable.edit_sel2);
        }
    };

    /**
     * imagePaths is assigned only when null; otherwise it is cleared and refilled with the sorted
     * JPEG list, so the adapter keeps the same list. Nothing changes when picturesDir is missing.
     */
    public final Map<String, Bitmap> loadImageList() throws FileNotFoundException {
        Map<String, Bitmap> thumbnails = new TreeMap<>();
        if (picturesDir != null && picturesDir.exists()) {
            if (imagePaths == null) {
                imagePaths = listJpgFiles(picturesDir);
            } else {
                imagePaths.clear();
                imagePaths.addAll(listJpgFiles(picturesDir));
            }
        }
        return thumbnails;
    }

    /** Stops taking new files; called when the screen holding the panel goes away. */
    @Override
    public void onDetach() {
        mediaManager.removeListener(mediaListener);
    }

    public void hideMenu() {
        dismissMenu();
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    public void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Creates each missing folder along the path one level at a time. Example: "/sdcard/a/b"
     * splits into "", "sdcard", "a" and "b", which gives the paths "", "/sdcard", "/sdcard/a" and
     * "/sdcard/a/b", each created with mkdir if absent.
     */
    public static void createDirectories(String dirString) {
        String[] parts = dirString.split("/");
        File dir = null;
        for (int i = 0; i < parts.length; i++) {
            if (dir == null) {
                dir = new File(parts[i]);
            } else {
                dir = new File(dir.getPath() + "/" + parts[i]);
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }

    /**
     * Lists only the direct children whose absolute path ends in lowercase ".jpg", so "x.JPG" and
     * files inside subfolders are left out.
     */
    public static ArrayList<String> listJpgFiles(File rootDirectory) {
        ArrayList<String> files = new ArrayList<>();
        String abPath;
        // listFiles returns null for a folder that cannot be read, which gives an empty list.
        File[] list = rootDirectory.listFiles();
        if (list == null) {
            return files;
        }
        for (File f : list) {
            abPath = f.getAbsolutePath();
            if (abPath.endsWith(".jpg")) {
                files.add(f.getAbsolutePath());
            }
        }
        //排序
        Collections.sort(files);
        return files;
    }
}
