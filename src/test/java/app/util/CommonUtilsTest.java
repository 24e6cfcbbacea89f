package app.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.SpannedString;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.FunSDK;
import com.lib.StubWorld;
import com.lib.sdk.struct.*;
import com.mobile.myeye.MyEyeApplication;
import app.AppSession;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.PushPrefs;

/** J41: CommonUtils' public helpers, called as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void formatting() {
        assertEquals("800b/s", CommonUtils.formatBitrate(100));
        assertEquals("1.0KB/s", CommonUtils.formatBitrate(1000));
        assertEquals("2.0Mb/s", CommonUtils.formatBitrate(262144));
        assertEquals("01:02:05", CommonUtils.formatTimeInHMS(3725));
        assertEquals("00:07", CommonUtils.formatTimeInHMS(7));
        assertEquals("2.00G", CommonUtils.formatStorageSize(2048));
        assertEquals("1M", CommonUtils.formatFileSize(1536));
        assertEquals("Motion detection", CommonUtils.getAlarmName("VideoMotion"));
        assertEquals("Video lost", CommonUtils.getAlarmName("Other"));
    }

    @Test
    public void inputChecks() {
        assertTrue(CommonUtils.isEmpty("undefined"));
        assertTrue(CommonUtils.isEmail("a.b@example.com"));
        assertTrue(CommonUtils.isIpAddress("010.0.0.255"));
        assertFalse(CommonUtils.isIpAddress("256.1.1.1"));
        assertTrue(CommonUtils.isDeviceId("a1b2c3d4e5f60001"));
        assertFalse(CommonUtils.isDeviceId("A1B2C3D4E5F60001"));
        assertEquals(4, CommonUtils.getByteLength("ab中"));
        InputFilter f = CommonUtils.createByteLengthFilter(10);   // CJK weighs 2; only what fits is kept
        assertEquals("中", f.filter("中a", 0, 2, new SpannedString("abcdefgh"), 8, 8).toString());
        assertEquals("", f.filter("中", 0, 1, new SpannedString("abcdefghi"), 9, 9).toString());
        assertEquals("ab", f.filter("ab", 0, 2, new SpannedString("abc"), 3, 3).toString());
    }

    @Test
    public void parsing() {
        Map<String, String> m = CommonUtils.parseQueryParams("x?a=1&b=&=3&c&a=b=c");
        assertEquals(2, m.size());
        assertEquals("b=c", m.get("a"));
        assertEquals("", m.get("b"));
        assertEquals(WifiSecurity.EncryptionType.WPA2_CCMP, CommonUtils.parseWifiEncryption("[WPA2-PSK-CCMP+TKIP]"));
        assertEquals(WifiSecurity.EncryptionType.WPA_TKIP, CommonUtils.parseWifiEncryption("[WPA-PSK-TKIP]"));
        assertEquals(WifiSecurity.EncryptionType.NONE, CommonUtils.parseWifiEncryption("[ESS]"));
        assertEquals(1, CommonUtils.parseAlarmDevices("{\"Consumer.AddedAlarmDev\":{\"ConsumerAlarmDevList\":"
                + "[{\"DevID\":\"r1\",\"DevName\":\"Gate\",\"DevType\":\"Bracelet\"},{\"DevID\":\"r2\"}]}}").size());
        assertTrue(CommonUtils.parseAlarmDevices("no json").isEmpty());
    }

    @Test
    public void recordFileNames() {
        H264_DVR_FILE_DATA d = new H264_DVR_FILE_DATA();
        d.st_3_beginTime.st_0_year = 2026; d.st_3_beginTime.st_1_month = 3; d.st_3_beginTime.st_6_second = 7;
        d.st_4_endTime.st_4_hour = 8;
        String dir = MyEyeApplication.videoPath + "/";
        assertEquals(dir + "20260300000007-080000.mp4", CommonUtils.buildRecordFileName(null, d));
        assertEquals(dir + "cam_s-20260300000007_e-080000.mp4", CommonUtils.buildRecordFileName("cam", d));
        H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
        f.st_2_startTime.st_0_dwYear = 2026; f.st_2_startTime.st_2_dwDay = 1; f.st_3_endTime.st_3_dwHour = 23;
        assertEquals("20260001000000-230000.mp4", CommonUtils.buildFindInfoFileName(f));
        assertEquals(dir + "p_s-20260001000000_e-230000.mp4", CommonUtils.buildPrefixedFindInfoFileName("p", f));
    }

    @Test
    public void pushTokenAndAlarmTopic() {
        StubWorld.reset();
        String token = CommonUtils.getPushToken(app);
        assertTrue(token.startsWith(FunSDK.GetFunStrAttr(12) + "_"));
        assertEquals(token, PushPrefs.getInstance(app).getString("xm_push_token", null));
        assertEquals(token, CommonUtils.getPushToken(app));
        AppSession.getInstance().topicId = "42";
        assertEquals("X.[42]", CommonUtils.buildAlarmTopic("X"));
        assertEquals("Consumer.ConsSensorAlarm", CommonUtils.buildAlarmTopic("Consumer.ConsSensorAlarm"));
    }

    @Test
    public void language() {
        CommonUtils.initLanguage(app, true);
        assertEquals(3, CommonUtils.getLanguageIndex());
        assertEquals("Motion detected", FunSDK.TS("Video_Motion"));   // from assets/language/en.txt
        assertEquals("English", CommonUtils.getLanguageName(app));
        AppPrefs.getInstance(app).putInt("is_language_auto", 6);
        assertEquals("French", CommonUtils.getLanguageName(app));
        CommonUtils.setLanguage(app, 1, false);
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void qrCodeAndSystem() throws Exception {
        String text = "https://example.com/dev?sn=a1b2c3d4e5f60001";
        Bitmap b = CommonUtils.createQrCode(text, 200);
        int[] px = new int[200 * 200];
        b.getPixels(px, 0, 200, 0, 0, 200, 200);
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, px)));
        assertEquals(text, new QRCodeReader().decode(bb).getText());
        assertEquals("https://tools.vendor.example/deviceSuperPassword?text=abc&uuid=demo-app-uuid&appkey=demo-app-key",
                CommonUtils.buildSuperPasswordUrl(app, "abc"));
        assertTrue(CommonUtils.isPackageInstalled(app, app.getPackageName()));
        assertFalse(CommonUtils.isServiceRunning(app, "com.mobile.myeye.service.PushService"));
    }
}
