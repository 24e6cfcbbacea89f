/*
 * Tests the shared AppSession through its device list and its login state. tearDown logs out after
 * each test, so one test's login does not carry into the next.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.sdk.struct.SDBDeviceInfo;

import org.junit.After;
import org.junit.Test;

import codec.ByteStringCodec;

public class AppSessionTest {

    @After
    public void tearDown() {
        AppSession.getInstance().logout();
    }

    /**
     * Builds one device record, with the serial and the name written into its byte fields by
     * ByteStringCodec.
     */
    private static SDBDeviceInfo device(String sn, String name, boolean online) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteStringCodec.encodeInto(info.st_0_Devmac, sn);
        ByteStringCodec.encodeInto(info.st_1_Devname, name);
        info.isOnline = online;
        return info;
    }

    @Test
    public void deviceListIsParsedFromTheSdkBytesAndLookedUpBySerial() {
        AppSession session = AppSession.getInstance();
        // Both records are packed into one byte array, the form the SDK hands over.
        byte[] pData = ByteStringCodec.toBytes(new SDBDeviceInfo[]{
                device("a1b2c3d4e5f60001", "Front Door", true), device("a1b2c3d4e5f60003", "Backyard", false)});

        session.updateDeviceList(pData);

        assertEquals(2, session.getDeviceList().size());
        assertEquals("Backyard", ByteStringCodec.decode(session.getDeviceInfo("a1b2c3d4e5f60003").st_1_Devname));
        assertNull(session.getDeviceInfo("unknown"));
        // a new list replaces the old one
        session.updateDeviceList(ByteStringCodec.toBytes(new SDBDeviceInfo[]{device("a1b2c3d4e5f60002", "Garage", true)}));
        assertEquals(1, session.getDeviceList().size());
        // The old serial is gone after the replacement; the lists are not merged.
        assertNull(session.getDeviceInfo("a1b2c3d4e5f60001"));
    }

    @Test
    public void userManagerIsOpenOnlyToALoggedInNormalAccount() {
        AppSession session = AppSession.getInstance();
        assertFalse(session.getUserState().isUserManagerEnabled());

        // A logged-in account of type 3 still leaves the user manager closed, while type 1 opens
        // it.
        session.getLoginState().setLoggedIn("viewer", 3);
        assertTrue(session.getLoginState().isLoggedIn());
        assertFalse(session.getUserState().isUserManagerEnabled());

        session.getLoginState().setLoggedIn("demo", 1);
        assertTrue(session.getUserState().isUserManagerEnabled());
        assertEquals("demo", session.getLoginState().getUserName());

        // After logout the manager closes again, so it follows the current login.
        session.logout();
        assertFalse(session.getLoginState().isLoggedIn());
        assertFalse(session.getUserState().isUserManagerEnabled());
    }
}
