/*
 * Renders rows from three list adapters under Robolectric and checks the texts, drawables and
 * click callback each row ends up with. Push-device rows are built from SDBDeviceInfo structs
 * filled through ByteStringCodec. Remote alarm devices come from a JSON reply parsed by
 * CommonUtils.parseAlarmDevices. Wi-Fi entries are saved first and then read back by serial
 * number, so the adapter sees stored records.
 */
package app.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.entity.*;
import com.mobile.neutron.R;
import app.util.CommonUtils;
import codec.ByteStringCodec;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmDeviceAdaptersTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a push entry whose name is "Cam " plus the 16th character of the serial, so
     * "a1b2c3d4e5f60002" becomes "Cam 2". The serial needs at least 16 characters or charAt(15)
     * throws.
     */
    private PushDeviceInfo device(String sn, boolean push) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteStringCodec.encodeInto(info.st_0_Devmac, sn);
        ByteStringCodec.encodeInto(info.st_1_Devname, "Cam " + sn.charAt(15));
        PushDeviceInfo d = new PushDeviceInfo(sn, info);
        d.setPush(app, push);
        return d;
    }

    @Test
    public void pushDevices() {
        Vector<PushDeviceInfo> v = new Vector<>();
        v.add(device("a1b2c3d4e5f60001", true));
        v.add(device("a1b2c3d4e5f60002", false));
        DeviceListAdapter a = new DeviceListAdapter(app, v);
        // A one-element array lets the lambda write the clicked position back to the test.
        int[] clicked = {-1};
        a.setListener((position, view) -> clicked[0] = position);
        View r1 = a.getView(1, null, null);
        ImageView b0 = a.getView(0, null, null).findViewById(R.id.iv_push_button), b1 = r1.findViewById(R.id.iv_push_button);
        assertEquals("Cam 2", text(r1, R.id.tv_push_dev_name));
        assertEquals("a1b2c3d4e5f60002", text(r1, R.id.tv_push_dev_sn));
        // The push flag picks the button drawable: device 0 was built with push on and shows
        // checked_yes, device 1 with push off and shows checked_no.
        assertEquals(R.drawable.checked_yes, shadowOf(b0.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.checked_no, shadowOf(b1.getDrawable()).getCreatedFromResId());
        // Clicking the button of row 1 must hand position 1 to the listener.
        b1.performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void remoteDevices() {
        RemoteDeviceAdapter a = new RemoteDeviceAdapter(app, null);
        a.setDevices(CommonUtils.parseAlarmDevices("{\"Consumer.AddedAlarmDev\":{\"ConsumerAlarmDevList\":[{\"DevID\":"
                + "\"1\",\"DevName\":\"Gate\",\"DevType\":\"Door sensor\"},{\"DevID\":\"2\",\"DevName\":\"x\",\"DevType\":\"y\"}]}}"));
        View r0 = a.getView(0, null, null);
        assertEquals("Gate", text(r0, R.id.remote_name_tv));
        // The type is shown with a "Type: " prefix, and "Door sensor" is the type that maps to the
        // module_mc icon.
        assertEquals("Type: Door sensor", text(r0, R.id.remote_type_tv));
        assertEquals(R.drawable.module_mc, shadowOf(r0.findViewById(R.id.ico_iv).getBackground()).getCreatedFromResId());
        // Row 0 is passed back as the convertView, so the assertion shows that the module_mc
        // background set for row 0 does not carry over to a device of type "y".
        assertNull(a.getView(1, r0, null).findViewById(R.id.ico_iv).getBackground()); // reused row, unknown type
    }

    @Test
    public void wifiDevices() {
        // Both records share one serial, and findBySN returns both in save order, so row 1 shows
        // "Office".
        new WiFiDevice("a1b2c3d4e5f60001", "Home").save();
        new WiFiDevice("a1b2c3d4e5f60001", "Office").save();
        WifiDeviceAdapter a = new WifiDeviceAdapter(app, WiFiDevice.findBySN("a1b2c3d4e5f60001"));
        assertEquals("Office", ((TextView) a.getView(1, null, null)).getText().toString());
    }
}
