/*
 * Hosts five panels behind a tab bar, each run by its own controller on one inflated layout.
 * onCreate inflates and adds all panels once. showPanel then switches visibility, tab selection
 * and title, closes the menu of the panel being left, and reloads pictures or records when their
 * tab is shown. onResume re-reads the search setting, and back closes the device list's add or
 * edit panel first. onDestroy releases the presenter and detaches the picture and records
 * controllers.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.neutron.R;

import app.devicelist.DeviceListPresenter;
import app.devicelist.FavoriteController;
import app.devicelist.PictureGridController;
import app.devicelist.RecordsPanel;
import app.devicelist.SettingsPanel;
import app.util.AppPrefs;
import uikit.base.ActivityHelper;

/**
 * The main screen: devices, favorites, pictures, records and settings, one panel at a time behind
 * a tab bar. Each panel is built on its own layout by the class that runs it.
 */
public class MainActivity extends FragmentActivity implements DeviceListPresenter.DeviceListCallback,
        View.OnClickListener {

    /**
     * Parallel to PANELS: tab i shows panel i, so both arrays must keep the same order and length.
     */
    private static final int[] TABS = {R.id.tab_devices, R.id.tab_favorites, R.id.tab_pictures,
            R.id.tab_records, R.id.tab_settings};
    private static final int[] PANELS = {R.layout.panel_devices, R.layout.panel_favorites,
            R.layout.panel_pictures, R.layout.panel_records, R.layout.panel_settings};
    /**
     * Indexes into TABS, PANELS and panels. Favorites (1) and settings (4) are used as literal
     * indexes instead.
     */
    private static final int DEVICES = 0, PICTURES = 2, RECORDS = 3;

    public DeviceListPresenter presenter;
    public FavoriteController favoriteController;
    public PictureGridController pictureController;
    public RecordsPanel recordsPanel;
    public SettingsPanel settingsPanel;
    public View[] panels = new View[PANELS.length];
    public TextView titleView;
    /**
     * Starts at -1 before the first showPanel, so that first call closes no menu.
     */
    public int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleView = (TextView) findViewById(R.id.main_title);
        titleView.setText(FunSDK.TS("DeviceList"));
        ViewGroup container = (ViewGroup) findViewById(R.id.main_container);
        LayoutInflater inflater = getLayoutInflater();
        // Every panel is inflated into the container here and only hidden later, so each keeps its
        // views and state while another tab is shown.
        for (int i = 0; i < PANELS.length; i++) {
            // With attachToRoot false, inflate returns the panel's own root view rather than the
            // container, and addView then attaches it.
            panels[i] = inflater.inflate(PANELS[i], container, false);
            container.addView(panels[i]);
            findViewById(TABS[i]).setOnClickListener(this);
        }
        presenter = new DeviceListPresenter(this, panels[DEVICES]);
        presenter.setListener(this);
        favoriteController = new FavoriteController(this, panels[1]);
        pictureController = new PictureGridController(this, panels[PICTURES]);
        recordsPanel = new RecordsPanel(this, panels[RECORDS]);
        settingsPanel = new SettingsPanel(this, panels[4]);
        showPanel(DEVICES);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter's progress (edit save, pull to refresh) shows on this screen.
        ActivityHelper.init(this);
        // GeneralSettingActivity may have changed it; true hides the search box.
        presenter.setSearchVisible(!AppPrefs.getInstance(this).getBoolean("Search_device", false));
    }

    @Override
    public void onClick(View v) {
        // A click matches at most one tab id, which selects the panel with the same index.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showPanel(i);
            }
        }
    }

    public void showPanel(int index) {
        // Before switching, the panel being left closes its open menu: the picture grid's or the
        // records panel's.
        if (current == PICTURES) {
            pictureController.hideMenu();
        } else if (current == RECORDS) {
            recordsPanel.dismissMenu();
        }
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            findViewById(TABS[i]).setSelected(i == index);
        }
        // The device list's title bar belongs to the devices tab only.
        titleView.setVisibility(index == DEVICES ? View.VISIBLE : View.GONE);
        // Pictures and records are reloaded on every switch to their tab, including a switch to
        // the tab already shown.
        if (index == PICTURES) {
            pictureController.loadPictures();
            pictureController.refreshAdapter();
        } else if (index == RECORDS) {
            recordsPanel.reloadVideos();
            recordsPanel.refreshAdapter();
        }
        // Stored last, so the next switch knows which panel's menu to close.
        current = index;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the add or edit panel of the device list.
        if (presenter.isAddDeviceVisible()) {
            // The add panel is checked before the edit panel, so with both open the first back
            // closes only the add panel.
            presenter.setAddDeviceVisible(false);
        } else if (presenter.isEditViewVisible()) {
            presenter.setEditViewVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        pictureController.onDetach();
        recordsPanel.onDetach();
        super.onDestroy();
    }

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    // The presenter keeps the session's device list itself; the other panels read it when used.
    @Override
    public void onDeviceEdited(SDBDeviceInfo oldInfo, SDBDeviceInfo newInfo) {
    }

    @Override
    public void onDeviceAdded(SDBDeviceInfo device) {
    }

    @Override
    public void onDeviceDeleted(SDBDeviceInfo device) {
    }

    @Override
    public void onStatusUpdated() {
    }
}
