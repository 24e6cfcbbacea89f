package app.listener;

/**
 * Told after a device password was entered and stored, with the list position and the device ID.
 */
public interface PasswordSetListener {
    void onPasswordSet(int position, String devId);
}
