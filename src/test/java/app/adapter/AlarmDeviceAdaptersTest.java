package app.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.lib.StubWorld;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.neutron.R;
import app.util.CommonUtils;
import codec.ByteStringCodec;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmDeviceAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    @Before
    public void setUp() {
        StubWorld.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private PushDeviceInfo device(String sn, String name, boolean push) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteStringCodec.encodeInto(info.st_0_Devmac, sn);
        ByteStringCodec.encodeInto(info.st_1_Devname, name);
        PushDeviceInfo d = new PushDeviceInfo(sn, info);
        d.setPush(app, push);
        return d;
    }

    /** J34: name, ID and the stored push switch per device; the switch reports its row. */
    @Test
    public void pushDeviceList() {
        Vector<PushDeviceInfo> v = new Vector<>();
        v.add(device("a1b2c3d4e5f60001", "Front Door", true));
        v.add(device("a1b2c3d4e5f60002", "Garage", false));
        DeviceListAdapter a = new DeviceListAdapter(app, v);
        int[] clicked = {-1};
        a.setListener((position, view) -> clicked[0] = position);
        View r0 = a.getView(0, null, parent), r1 = a.getView(1, null, parent);
        assertEquals("Front Door", text(r0, R.id.tv_push_dev_name));
        assertEquals("a1b2c3d4e5f60002", text(r1, R.id.tv_push_dev_sn));
        assertEquals(R.drawable.checked_yes, shadowOf(((ImageView) r0.findViewById(R.id.iv_push_button)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.checked_no, shadowOf(((ImageView) r1.findViewById(R.id.iv_push_button)).getDrawable()).getCreatedFromResId());
        r1.findViewById(R.id.iv_push_button).performClick();
        assertEquals(1, clicked[0]);
    }

    /** J35: sensors parsed from the device's JSON, icon by translated type, none for unknown. */
    @Test
    public void remoteDeviceList() {
        RemoteDeviceAdapter a = new RemoteDeviceAdapter(app, null);
        a.setDevices(CommonUtils.parseAlarmDevices("{\"Consumer.AddedAlarmDev\":{\"ConsumerAlarmDevList\":["
                + "{\"DevID\":\"1\",\"DevName\":\"Gate\",\"DevType\":\"Door sensor\"},"
                + "{\"DevID\":\"2\",\"DevName\":\"Shed\",\"DevType\":\"Toaster\"}]}}"));
        View r0 = a.getView(0, null, parent), r1 = a.getView(1, null, parent);
        assertEquals("Gate", text(r0, R.id.remote_name_tv));
        assertEquals("Type: Door sensor", text(r0, R.id.remote_type_tv));
        assertEquals(R.drawable.module_mc, shadowOf(r0.findViewById(R.id.ico_iv).getBackground()).getCreatedFromResId());
        assertNull(r1.findViewById(R.id.ico_iv).getBackground());
    }

    /** J36: the stored Wi-Fi records of a serial, one SSID per row. */
    @Test
    public void wifiDeviceList() {
        new WiFiDevice("a1b2c3d4e5f60001", "HomeNet").save();
        new WiFiDevice("a1b2c3d4e5f60001", "Office-5G").save();
        WifiDeviceAdapter a = new WifiDeviceAdapter(app, WiFiDevice.findBySN("a1b2c3d4e5f60001"));
        assertEquals(2, a.getCount());
        assertEquals("Office-5G", ((TextView) a.getView(1, null, parent)).getText().toString());
    }
}
