/*
 * Calls the static CommonUtils helpers the way the app does and compares each with a fixed
 * expected value. The checks cover bitrate and time formatting, IP, ID and URL validation, a
 * byte-length input filter, query, Wi-Fi and alarm-device parsing, record file names, the push
 * token and alarm topic, language switching, and a QR code that is decoded back with ZXing.
 */
package app.util;

import static app.util.CommonUtils.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.text.SpannedString;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.*;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.myeye.MyEyeApplication;
import app.AppSession;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The public helpers as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void formatting() {
        // Bytes become bits: 100 × 8 = 800, and 262144 × 8 = 2097152 bits, which is 2.0 when
        // divided by 1024 × 1024.
        assertEquals("800b/s", formatBitrate(100));
        assertEquals("2.0Mb/s", formatBitrate(262144));
        // 3725 s = 1 h, 2 min, 5 s.
        assertEquals("01:02:05", formatTimeInHMS(3725));
        assertEquals("Motion detection", getAlarmName("VideoMotion"));
    }

    @Test
    public void inputChecks() {
        // Leading zeros are accepted, but 256 is out of range.
        assertTrue(isIpAddress("010.0.0.255"));
        assertFalse(isIpAddress("256.1.1.1"));
        assertTrue(isDeviceId("a1b2c3d4e5f60001"));
        assertTrue(isUrl("https://example.com/a/b"));
        android.text.InputFilter f = createByteLengthFilter(10);  // CJK weighs 2; only what fits is kept
        // The field already holds 8 bytes against a limit of 10, and "中a" would need 3, so only
        // the 2-byte character fits.
        assertEquals("中", f.filter("中a", 0, 2, new SpannedString("abcdefgh"), 8, 8).toString());
        // With 9 bytes used, one byte is left, which is too little for a 2-byte character, so
        // nothing is kept.
        assertEquals("", f.filter("中", 0, 1, new SpannedString("abcdefghi"), 9, 9).toString());
    }

    @Test
    public void parsing() {
        // Pairs with an empty key ("=3") or no '=' ("c") are dropped; a repeated key keeps its
        // last value, split at the first '=' so "a" gets "b=c"; "b=" gives an empty value.
        Map<String, String> m = parseQueryParams("x?a=1&b=&=3&c&a=b=c");
        assertEquals(2, m.size());
        assertEquals("b=c", m.get("a"));
        assertEquals("", m.get("b"));
        // A mixed CCMP+TKIP tag maps to WPA2_CCMP.
        assertEquals(WifiSecurity.EncryptionType.WPA2_CCMP, parseWifiEncryption("[WPA2-PSK-CCMP+TKIP]"));
        // Only one of the two listed entries is counted; the one carrying only DevID is left out.
        assertEquals(1, parseAlarmDevices("{\"Consumer.AddedAlarmDev\":{\"ConsumerAlarmDevList\":[{\"DevID\":\"1\","
                + "\"DevName\":\"Gate\",\"DevType\":\"Bracelet\"},{\"DevID\":\"2\"}]}}").size());
        // Text that is not JSON gives an empty result instead of an exception.
        assertTrue(parseAlarmDevices("no json").isEmpty());
    }

    @Test
    public void recordFileNames() {
        H264_DVR_FILE_DATA d = new H264_DVR_FILE_DATA();
        d.st_3_beginTime.st_0_year = 2026; d.st_3_beginTime.st_1_month = 3; d.st_3_beginTime.st_6_second = 7;
        d.st_4_endTime.st_4_hour = 8;
        String dir = MyEyeApplication.videoPath + "/";
        // The begin time is written as fourteen digits and the end time as six, joined by "-";
        // unset fields are zero.
        assertEquals(dir + "20260300000007-080000.mp4", buildRecordFileName(null, d));
        // With a prefix, "_s-" and "_e-" mark the begin and end times.
        assertEquals(dir + "cam_s-20260300000007_e-080000.mp4", buildRecordFileName("cam", d));
    }

    @Test
    public void pushTokenAndAlarmTopic() {
        StubWorld.reset();
        String token = getPushToken(app);
        // The token is FunSDK.GetFunStrAttr(12), an underscore, and a suffix.
        assertTrue(token.startsWith(FunSDK.GetFunStrAttr(12) + "_"));
        assertEquals(token, prefs.PushPrefs.getInstance(app).getString("xm_push_token", null));
        assertEquals(token, getPushToken(app));  // stored once, then reused
        AppSession.getInstance().topicId = "42";
        // A topic gets ".[topicId]" appended, but Consumer.ConsSensorAlarm is returned unchanged.
        assertEquals("X.[42]", buildAlarmTopic("X"));
        assertEquals("Consumer.ConsSensorAlarm", buildAlarmTopic("Consumer.ConsSensorAlarm"));
    }

    @Test
    public void language() {
        initLanguage(app, true);
        // Automatic initialisation here picks index 3, which is English.
        assertEquals(3, getLanguageIndex());
        assertEquals("Motion detected", FunSDK.TS("Video_Motion"));  // language/en.txt
        assertEquals("English", getLanguageName(app));
        setLanguage(app, 1, false);
        // Index 1 sets the resources locale to "zh".
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void qrCode() throws Exception {
        String text = "https://example.com/dev?sn=a1b2c3d4e5f60001";
        Bitmap b = createQrCode(text, 200);
        int[] px = new int[200 * 200];
        b.getPixels(px, 0, 200, 0, 0, 200, 200);
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, px)));
        // Decoding the 200 px bitmap with ZXing returns the exact input text.
        assertEquals(text, new QRCodeReader().decode(bb).getText());
    }
}
