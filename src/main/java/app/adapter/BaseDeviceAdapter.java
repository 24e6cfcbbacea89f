package app.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters that list devices.
 */
public abstract class BaseDeviceAdapter extends BaseAdapter {
}
