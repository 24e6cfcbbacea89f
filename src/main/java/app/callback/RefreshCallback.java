package app.callback;

/**
 * Told when the channel selection of the device list changes, so the preview button can be
 * relabelled.
 */
public interface RefreshCallback {
    void updatePreviewButton();
}
