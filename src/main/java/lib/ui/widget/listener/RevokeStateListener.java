package lib.ui.widget.listener;

/**
 * Told by a drawing view whether it holds something to undo.
 */
public interface RevokeStateListener {
    void onRevokeStateChanged(boolean canRevoke);

    /** The drawing was cleared. */
    void onRevokeAll();
}
