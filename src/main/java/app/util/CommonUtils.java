/*
 * Static helpers for an Android camera-viewer app: input validation, unit and time formatting,
 * recording file names, Wi-Fi and network checks, QR bitmaps, push-token creation and UI language
 * selection. The language methods share state: setLanguage and initLanguage write the static
 * languageFile, getLanguageIndex reads it back, and getLanguageName uses that index unless a
 * preference overrides it. setLanguage, getLanguageIndex and getLanguageName all use the same 1 to
 * 12 numbering, so a new language must be added to each of them. Recording names are built from
 * SDK time structs and padTwoDigits, and most results are prefixed with
 * MyEyeApplication.videoPath.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.RemoteDeviceInfo;

import app.AppSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;
import prefs.PushPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /** 语言文件 */
    public static String languageFile;

    /**
     * Assigned only in initLanguage, to the Resources configuration object that it then changes in
     * place.
     */
    public static Configuration configuration;

    /**
     * Looks up the display text for a key through the SDK's translation table, which is the one
     * loaded by FunSDK.InitLanguage in the language methods below.
     */
    public static String translate(String key) {
        return FunSDK.TS(key);
    }

    /**
     * Maps an alarm type string to a translated label. Several spellings share one label, so
     * "MotionDetect", "Motion_detection" and "VideoMotion" all give the Motion_detection text. Any
     * unmatched type gets the Video_Loss text, and a null type throws NullPointerException on the
     * first equals.
     */
    public static String getAlarmName(String chnType) {
        String show_name = "";
        if (chnType.equals("MotionDetect") || chnType.equals("Motion_detection")
                || chnType.equals("VideoMotion")) {
            show_name = translate("Motion_detection");
        } else if (chnType.equals("BlindDetect") || chnType.equals("VideoBlind")) {
            show_name = translate("Video_block");
        } else if (chnType.equals("StorageNotExist")) {
            show_name = translate("Storage_NotExist");
        } else if (chnType.equals("StorageFailure")) {
            show_name = translate("Storage_Failure");
        } else if (chnType.equals("StorageLowSpace") || chnType.equals("StorrageLowSpace")) {
            show_name = translate("Storage_LowSpace");
        } else if (chnType.equals("VideoAnalyze")) {
            show_name = translate("Video_Analyze");
        } else if (chnType.equals("IPCAlarm")) {
            show_name = translate("IPC_Alarm");
        } else if (chnType.equals("LocalAlarm") || chnType.equals("LocalIO")) {
            show_name = translate("Local_Alarm");
        } else if (chnType.equals("appEventHumanDetectAlarm")) {
            show_name = translate("appEventHumanDetectAlarm");
        } else {
            show_name = translate("Video_Loss");
        }
        return show_name;
    }

    /** 服务是否开启 */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        // The size check below returns false early, and the loop compares fully qualified class
        // names, so className must include the package.
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        int size = serviceList.size();
        if (size <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Treats the input as megabytes, divides by 1024 once for G or twice for T, and keeps two
     * decimals. For example 2048 gives "2.00G", 3145728 gives "3.00T", 500 gives "500M", and zero
     * or negative gives "0M". String.format uses the default locale, so the decimal separator can
     * differ between devices.
     */
    public static String formatStorageSize(int storageSize) {
        String sizeFormat = "0M";
        if (storageSize > 0) {
            if (storageSize > 1024 * 1024) {
                double temp = storageSize / (1024d * 1024d);
                sizeFormat = String.format("%.2f", temp) + "T";
            } else if (storageSize > 1024) {
                double temp = storageSize / 1024d;
                sizeFormat = String.format("%.2f", temp) + "G";
            } else {
                sizeFormat = storageSize + "M";
            }
        }
        return sizeFormat;
    }

    /** 获取wifi加密方式 */
    public static WifiSecurity.EncryptionType parseWifiEncryption(String capabilities) {
        // The WPA2 tests come before the WPA tests because every "WPA2" string also contains
        // "WPA". A string with both CCMP and TKIP resolves to the CCMP variant. A null
        // capabilities string throws NullPointerException.
        if (capabilities.contains("WPA2") && capabilities.contains("CCMP")) {
            return WifiSecurity.EncryptionType.WPA2_CCMP;
        }
        if (capabilities.contains("WPA2") && capabilities.contains("TKIP")) {
            return WifiSecurity.EncryptionType.WPA2_TKIP;
        }
        if (capabilities.contains("WPA") && capabilities.contains("TKIP")) {
            return WifiSecurity.EncryptionType.WPA_TKIP;
        }
        if (capabilities.contains("WPA") && capabilities.contains("CCMP")) {
            return WifiSecurity.EncryptionType.WPA_CCMP;
        }
        if (capabilities.contains("WEP")) {
            return WifiSecurity.EncryptionType.WEP;
        }
        return WifiSecurity.EncryptionType.NONE;
    }

    /** 格式化码流 */
    public static String formatBitrate(int bitrate) {
        // Multiplies the input by 8 and picks a unit from that product. For example 100 gives 800
        // and returns "800b/s", while 1000 gives 8000 and returns "1.0KB/s" (8000 / 8192 = 0.98,
        // rounded to one decimal). Products of 50 * 1024 * 1024 or more fall through every branch
        // and return an empty string.
        double bs = bitrate * 8d;
        if (bs < 1024d) {
            return (int) bs + "b/s";
        } else if (bs < 1024d * 1024d) {
            double temp = bs / (1024d * 8);
            return String.format("%.1f", temp) + "KB/s";
        } else if (bs < 1024d * 1024 * 50) {
            double temp = bs / 1024d / 1024d;// m
            return String.format("%.1f", temp) + "Mb/s";
        }
        return "";
    }

    /** 获取报警设备列表 */
    public static List<RemoteDeviceInfo> parseAlarmDevices(String json) {
        // Expects {"Consumer.AddedAlarmDev": {"ConsumerAlarmDevList": [{DevID, DevName, DevType},
        // ...]}}. If parsing fails partway, the devices added before the failing entry are still
        // returned, so the list can be partial but is never null.
        List<RemoteDeviceInfo> list = new ArrayList<RemoteDeviceInfo>();
        try {
            JSONObject dataObj = new JSONObject(json);
            JSONObject addAlarmDevObj = dataObj.getJSONObject("Consumer.AddedAlarmDev");
            JSONArray listArray = addAlarmDevObj.getJSONArray("ConsumerAlarmDevList");
            RemoteDeviceInfo info;
            for (int i = 0; i < listArray.length(); i++) {
                info = new RemoteDeviceInfo();
                JSONObject obj = listArray.getJSONObject(i);
                info.setDevId(obj.getString("DevID"));
                info.setDevName(obj.getString("DevName"));
                info.setDevType(obj.getString("DevType"));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the text before the first ';', or the whole string when there is none. For example
     * "a;b" gives "a". A null input gives "".
     */
    public static String getFirstSegment(String s) {
        if (s == null) {
            return "";
        }
        String[] segments = s.split(";");
        if (segments != null) {
            return segments[0];
        }
        return "";
    }

    public static String stripQuotes(String s) {
        // Removes one pair of surrounding double quotes only when both ends are quotes. For
        // example "\"abc\"" gives "abc", while "\"abc" is returned unchanged. isValid excludes
        // null, blank, "null" and "undefined" first.
        if (isValid(s) && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Matches exactly 11 digits with a leading 1. Separators or a country prefix make it fail.
     */
    public static boolean isPhoneNumber(String phone) {
        return matchesPattern(phone, "^1[0-9]{10}$");
    }

    /**
     * 判断email格式
     */
    public static boolean isEmail(String email) {
        return matchesPattern(email, "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }

    /**
     * Inverse of isValid, so the literal strings "null" and "undefined" count as empty.
     */
    public static boolean isEmpty(String s) {
        return !isValid(s);
    }

    /**
     * 文件大小
     */
    public static long getFileLength(String path) {
        // Returns 0 for a missing path, which is the same result as an existing empty file.
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }

        return 0;
    }

    /**
     * 判断IP格式
     */
    public static boolean isIpAddress(String ip) {
        return matchesPattern(ip, "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty, decimal or out-of-range text,
     * and every one of these returns false.
     */
    public static boolean isLongNumber(String string) {
        try {
            Long.parseLong(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts either 16 lowercase hex characters or 20 lowercase letters and digits. Uppercase
     * input fails both patterns.
     */
    public static boolean isDeviceId(String sn) {
        return matchesPattern(sn, "^[a-f0-9]{16}$") || matchesPattern(sn, "^[a-z0-9]{20}$");
    }

    public static boolean isUrl(String url) {
        return matchesPattern(url, "^(https?:\\/\\/)?([\\da-z|_\\.-]+)\\.([a-z\\.]{2,6})([\\/\\w \\.-]*)*\\/?$");
    }

    public static boolean isValid(String s) {
        // Strings that are null, empty, whitespace-only, or exactly "null" or "undefined" are
        // invalid. The "null" and "undefined" checks are case-sensitive.
        return !(s == null || "".equals(s) || "null".equals(s) || "undefined".equals(s) || s.trim().length() <= 0);
    }

    /**
     * 将URL的查询部分或只有部分都转化成Map
     */
    public static Map<String, String> parseQueryParams(String url) {
        // Keeps only the text after the first '?' when there is one, so a bare "a=1&b=2" also
        // parses. For "x?a=1&b=&c&d=e=f" the result is a=1, b="" and d="e=f": a piece with no '='
        // is skipped, and a value keeps any further '='. Empty keys are dropped, a repeated key
        // keeps its last value, and nothing is URL-decoded.
        Map<String, String> params = new HashMap<String, String>();
        if (url != null) {
            try {
                String sub = url.trim();
                if (sub.contains("?")) {
                    sub = sub.substring(sub.indexOf("?") + 1).trim();
                }
                String[] paramss = sub.split("&");
                for (String pc : paramss) {
                    if (!pc.contains("=")) {
                        continue;
                    }
                    String k = pc.substring(0, pc.indexOf("=")).trim();
                    String v = pc.substring(pc.indexOf("=") + 1).trim();
                    if (k != null && k.length() > 0) {
                        params.put(k, v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /** 获取字节长度 */
    public static int getByteLength(String s) {
        // Counts each character outside the 0x00 to 0xFF range as two by replacing it with two
        // asterisks. For example "ab中" gives 4.
        return s.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /** 校验字符串 */
    public static boolean matchesPattern(String s, String pattern) {
        // The pattern is compiled on every call and must match the whole string, not only part of
        // it. A null s throws NullPointerException from Pattern.matcher, and this applies to every
        // validator here that delegates to this method.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * True only when the Play services check returns SUCCESS. Results that could be resolved, such
     * as an update being required, still count as unavailable.
     */
    public static boolean isGooglePlayServicesAvailable(Context appContext) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS;
    }

    /** 获取wifi加密类型 */
    public static int getWifiEncryptionCode(String capabilities) {
        // Uses the same test order as parseWifiEncryption but returns numeric codes: CCMP variants
        // give 1, TKIP variants give 2, WEP gives 3 and anything else gives 0.
        if (capabilities.contains("WPA2") && capabilities.contains("CCMP")) {
            return 1;
        }
        if (capabilities.contains("WPA2") && capabilities.contains("TKIP")) {
            return 2;
        }
        if (capabilities.contains("WPA") && capabilities.contains("TKIP")) {
            return 2;
        }
        if (capabilities.contains("WPA") && capabilities.contains("CCMP")) {
            return 1;
        }
        if (capabilities.contains("WEP")) {
            return 3;
        }
        return 0;
    }

    public static String buildAlarmTopic(String topic) {
        StringBuilder sb = new StringBuilder();
        // "Consumer.ConsSensorAlarm" is returned unchanged. Any other topic gets the session's
        // topicId appended, so "Foo" with topicId 42 becomes "Foo.[42]".
        if (topic.equals("Consumer.ConsSensorAlarm")) {
            sb.append(topic);
        } else {
            sb.append(topic);
            sb.append(".");
            sb.append("[");
            sb.append(AppSession.getInstance().topicId);
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static final int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example 14sp at scaledDensity 2.0 gives 28.5 and then 28, rather than truncating.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将dp转换为与之相等的px
     */
    public static int dpToPx(Context context, int dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Unlike spToPx, applyDimension's float result is truncated by the cast with no rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * 获取手机存储路径
     */
    public static String getStoragePath(Context mContext) {
        File path = null;
        // From KITKAT on, the shared external storage root is used only if it is readable and
        // writable. Otherwise the app-specific external directory is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = Environment.getExternalStorageDirectory();
            if (path == null || !path.canWrite() || !path.canRead()) {
                path = mContext.getExternalFilesDir(null);
            }
        } else {
            // Before KITKAT the choice depends on the mount state instead. A null state, or a
            // mounted or read-only state, keeps the shared root.
            String state = Environment.getExternalStorageState();
            if (state != null && !state.equals(Environment.MEDIA_MOUNTED)
                    && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                path = mContext.getExternalFilesDir(null);
            } else {
                path = Environment.getExternalStorageDirectory();
            }
        }
        String absolutePath = "";
        // When no directory could be found, the caller gets an empty string rather than the
        // internal files path.
        if (path == null) {
            mContext.getFilesDir();
            absolutePath = "";
        } else {
            absolutePath = path.getAbsolutePath();
        }
        if (absolutePath != null) {
            return absolutePath;
        } else {
            return "";
        }
    }

    /**
     * 将日期格式化成固定的字符串
     */
    public static String formatDate(String format, Date date) {
        // The pattern is parsed on every call with the default locale. An invalid format throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String getLanguageName(Context context) {

        int index = 0;
        // A stored value of 0 means automatic, and the index then comes from the currently loaded
        // languageFile. Any other stored value is used directly as the index. Both use the same 1
        // to 12 numbering as setLanguage, and out-of-range indexes give "English".
        if (AppPrefs.getInstance(context).getInt("is_language_auto", 0) == 0) {
            index = getLanguageIndex();
        } else {
            index = AppPrefs.getInstance(context).getInt("is_language_auto", 0);
        }

        if (index == 1) {
            return "SimpChinese";
        } else if (index == 2) {
            return "TradChinese";
        } else if (index == 3) {
            return "English";
        } else if (index == 4) {
            return "Korean";
        } else if (index == 5) {
            return "Portugal";
        } else if (index == 6) {
            return "French";
        } else if (index == 7) {
            return "Turkey";
        } else if (index == 8) {
            return "Spanish";
        } else if (index == 9) {
            return "Russian";
        } else if (index == 10) {
            return "Italian";
        } else if (index == 11) {
            return "German";
        } else if (index == 12) {
            return "Japanese";
        }
        return "English";
    }

    /**
     * 生成二维码
     *
     * @param content 字符串内容
     * @param size    长宽值
     * @return 二维码图片
     */
    public static Bitmap createQrCode(String content, int size) {
        //配置参数
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Builds a row-major ARGB array (index y * size + x) with set modules opaque black and
            // the rest opaque white. The array is then copied into the bitmap with a stride of
            // size.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the mobile data network, so this returns true on cellular even when Wi-Fi
        // is also up, and false on Wi-Fi alone.
        NetworkInfo ni = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;

        return ni != null ? ni.isConnectedOrConnecting() : false;
    }

    /**
     * 判断是否有网络链接
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the active network of any type, unlike isNetworkConnected, which checks only
        // mobile.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            //判断网络链接是否可用
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 改变应用语言
     */
    public static void setLocale(Context context, String lang) {
        Resources hResources = context.getResources();
        Configuration hConfiguration = hResources.getConfiguration();
        DisplayMetrics hMetrics = hResources.getDisplayMetrics();
        // Only the codes listed below have their own case. Any other code, including an unknown
        // one, sets English. The change goes through the deprecated Configuration.locale field and
        // updateConfiguration, so it affects this Resources instance.
        switch (lang) {
            case "en":
                hConfiguration.locale = Locale.ENGLISH;
                break;
            case "zh-rCN":
                hConfiguration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-rTW":
                hConfiguration.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "kr":
                hConfiguration.locale = Locale.KOREAN;
                break;
            case "ge":
                hConfiguration.locale = Locale.GERMAN;
                break;
            case "ja":
                hConfiguration.locale = Locale.JAPANESE;
                break;
            default:
                hConfiguration.locale = Locale.ENGLISH;
                break;
        }
        hResources.updateConfiguration(hConfiguration, hMetrics);
    }

    /**
     * 获取推送token
     */
    public static String getPushToken(Context context) {
        String phoneID = FunSDK.GetFunStrAttr(12);
        String xmPushID = phoneID;
        try {
            // A stored token is returned as is, so the value stays stable across calls after the
            // first one.
            xmPushID = PushPrefs.getInstance(context).getString("xm_push_token", null);
            if(xmPushID != null){
                return  xmPushID;
            }
            String android_id = null;
            try {
                android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The token is the SDK string attribute plus "_" and the ANDROID_ID. If the ANDROID_ID
            // can't be read, a random UUID is used instead, and it stays fixed only because the
            // result is stored below.
            if (android_id == null) {
                xmPushID = phoneID + "_" + UUID.randomUUID().toString();
            } else {
                xmPushID = phoneID + "_" + android_id;
            }
            PushPrefs.getInstance(context).putString("xm_push_token",xmPushID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmPushID;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(int size) {
        // Treats the input as kilobytes and uses integer division, so the fraction is dropped. For
        // example 1536 gives "1M" and 2048 gives "2M". Zero gives an empty string, and negative
        // values fall through to the K branch, so -5 gives "-5K".
        if (size > 1024 * 1024 * 1024) {
            return size / (1024 * 1024 * 1024) + "T";
        } else if (size > 1024 * 1024) {
            return size / (1024 * 1024) + "G";
        } else if (size > 1024) {
            return size / 1024 + "M";
        } else if (size == 0) {
            return "";
        } else {
            return size + "K";
        }
    }

    /**
     * 格式化时长
     */
    public static String formatTimeInHMS(int second) {
        String timeText = "";
        // For example 3725 gives minute 62 and hour 1, and the final branch subtracts hour * 60 to
        // show "01:02:05". 65 gives "01:05", and 5 gives "00:05" from the first branch.
        int minute = second / 60;
        int hour = minute / 60;
        second = second % 60;
        if (hour == 0 && minute == 0) {
            timeText = "00:" + String.format("%02d", second);
        } else if (hour == 0) {
            timeText = String.format("%02d:%02d", minute, second);
        } else {
            timeText = String.format("%02d:%02d:%02d", hour, minute - (hour * 60), second);
        }
        return timeText;
    }

    /**
     * 两位
     */
    public static String padTwoDigits(int i) {
        // Pads only single-character results, so 7 gives "07" and 12 gives "12", while -5 gives
        // "-5" unchanged.
        String text = String.valueOf(i);
        if (text.length() <= 1) {
            text = "0" + text;
        }
        return text;
    }

    public static String hexToString(String hex) {
        // Parses pairs of hex digits into chars. For example "4142" gives "AB", and an odd
        // trailing digit is ignored. The do-while always parses the first pair, so input shorter
        // than two characters throws StringIndexOutOfBoundsException, and a non-hex pair throws
        // NumberFormatException.
        final StringBuffer sb = new StringBuffer();
        final int len = hex.length();
        int ch = -1;
        int i = 0;
        // 至少解析第一组两位十六进制
        do {
            ch = Integer.parseInt(hex.substring(i, i + 2), 16);
            sb.append((char) (ch));
            i += 2;
        } while (i <= len - 2);
        return sb.toString();
    }

    /**
     * 生成录像文件名称
     */
    public static String buildRecordFileName(String path, H264_DVR_FILE_DATA fileData) {
        StringBuffer sb = new StringBuffer();
        if (fileData != null) {
            // Without a path the name is yyyyMMddHHmmss-HHmmss.mp4, with the end time limited to
            // hour, minute and second. With a path it becomes path_s-yyyyMMddHHmmss_e-HHmmss.mp4.
            // The year is appended unpadded and every other field goes through padTwoDigits.
            if (path == null) {
                sb.append(fileData.st_3_beginTime.st_0_year);
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_1_month));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_2_day));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_4_hour));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_5_minute));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_6_second));
                sb.append("-");
                sb.append(padTwoDigits(fileData.st_4_endTime.st_4_hour));
                sb.append(padTwoDigits(fileData.st_4_endTime.st_5_minute));
                sb.append(padTwoDigits(fileData.st_4_endTime.st_6_second));
                sb.append(".mp4");
            } else if (path != null) {
                sb.append(path);
                sb.append("_s-");
                sb.append(fileData.st_3_beginTime.st_0_year);
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_1_month));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_2_day));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_4_hour));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_5_minute));
                sb.append(padTwoDigits(fileData.st_3_beginTime.st_6_second));
                sb.append("_e-");
                sb.append(padTwoDigits(fileData.st_4_endTime.st_4_hour));
                sb.append(padTwoDigits(fileData.st_4_endTime.st_5_minute));
                sb.append(padTwoDigits(fileData.st_4_endTime.st_6_second));
                sb.append(".mp4");
            }
        }
        // The result is always prefixed with MyEyeApplication.videoPath and a separator, so null fileData
        // gives just that prefix and separator.
        return MyEyeApplication.videoPath + File.separator + sb.toString();
    }

    /**
     * 生成限制汉字最大字节长度的过滤器
     */
    public static InputFilter createByteLengthFilter(final int maxLength) {
        // Limits input to maxLength "bytes", where each character in U+4E00 to U+9FA5 counts as
        // two and every other character counts as one.
        return new InputFilter() {
            private int countChineseChars(String source) {
                String chinese = "[\\u4e00-\\u9fa5]"; // unicode编码，判断是否为汉字
                Pattern pat = Pattern.compile(chinese);
                Matcher mat = pat.matcher(source);
                int count = 0;
                while (mat.find()) {
                    // groupCount() is 0 for this pattern, so the inner loop runs once per match
                    // and each CJK character adds exactly 1 on top of the plain length.
                    for (int i = 0; i <= mat.groupCount(); i++) {
                        count++;
                    }
                }
                return count;
            }

            private boolean isChineseChar(String c) {
                String chinese = "[\\u4e00-\\u9fa5]";
                return Pattern.matches(chinese, c);
            }

            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                // 汉字按两个字节计算
                int destLength = dest.toString().length() + countChineseChars(dest.toString());
                int sourceLength = source.toString().length() + countChineseChars(source.toString());
                // When the insertion would go over the limit, source is copied from its start
                // until the remaining budget runs out. For example, with maxLength 10 and 6 units
                // already in dest, inserting "中文字" (6 units) leaves a budget of 4, which keeps
                // "中文". A CJK character that would push the budget below zero stops the copy, so
                // half a character is never admitted.
                if (destLength + sourceLength > maxLength) {
                    int count = maxLength - destLength;
                    int sindex = 0;
                    String result = "";
                    while (count > 0) {
                        char c = source.charAt(sindex);
                        if (isChineseChar(c + "")) {
                            count -= 2;
                            if (count < 0) {
                                return result;
                            }
                            if (sourceLength >= 2) {
                                result += c;
                            }
                        } else {
                            result += c;
                            count -= 1;
                        }
                        sindex++;
                    }
                    return result;
                }
                // Returning source unchanged accepts the edit as typed.
                return source;
            }
        };
    }

    /**
     * 获取当前应用的进程状态
     */
    public static int getProcessImportance(Context appContext) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return 0;
        List<ActivityManager.RunningAppProcessInfo> processesList = activityManager.getRunningAppProcesses();
        // Only this app's own process is checked by name. Its importance is returned only when it
        // is BACKGROUND, FOREGROUND or SERVICE, and every other importance, or no matching
        // process, gives 0.
        for (ActivityManager.RunningAppProcessInfo processInfo : processesList) {
            if (processInfo.processName.equals(appContext.getPackageName())) {
                int importance = processInfo.importance;
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    return importance;
                }
                break;
            }
        }
        return 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Scans every installed package linearly and compares names exactly. A null packageName
        // throws NullPointerException if the list is non-empty.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (packageName.equals(pn))
                    return true;
            }
        }
        return false;
    }

    public static String buildFindInfoFileName(H264_DVR_FINDINFO fileData) {
        StringBuffer sb = new StringBuffer();
        // Uses the same yyyyMMddHHmmss-HHmmss.mp4 layout as buildRecordFileName but without the
        // video directory prefix, and returns an empty string for null fileData.
        if (fileData != null) {
            sb.append(fileData.st_2_startTime.st_0_dwYear);
            sb.append(padTwoDigits(fileData.st_2_startTime.st_1_dwMonth));
            sb.append(padTwoDigits(fileData.st_2_startTime.st_2_dwDay));
            sb.append(padTwoDigits(fileData.st_2_startTime.st_3_dwHour));
            sb.append(padTwoDigits(fileData.st_2_startTime.st_4_dwMinute));
            sb.append(padTwoDigits(fileData.st_2_startTime.st_5_dwSecond));
            sb.append("-");
            sb.append(padTwoDigits(fileData.st_3_endTime.st_3_dwHour));
            sb.append(padTwoDigits(fileData.st_3_endTime.st_4_dwMinute));
            sb.append(padTwoDigits(fileData.st_3_endTime.st_5_dwSecond));
            sb.append(".mp4");
        }
        return sb.toString();
    }

    /**
     * 生成录像文件名称
     */
    public static String buildPrefixedFindInfoFileName(String path, H264_DVR_FINDINFO fileData) {
        StringBuffer sb = new StringBuffer();
        // Mirrors buildRecordFileName for the search-info struct, including the videoPath prefix,
        // so a null fileData returns just the directory and separator.
        if (fileData != null) {
            if (path == null) {
                sb.append(fileData.st_2_startTime.st_0_dwYear);
                sb.append(padTwoDigits(fileData.st_2_startTime.st_1_dwMonth));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_2_dwDay));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_3_dwHour));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_4_dwMinute));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_5_dwSecond));
                sb.append("-");
                sb.append(padTwoDigits(fileData.st_3_endTime.st_3_dwHour));
                sb.append(padTwoDigits(fileData.st_3_endTime.st_4_dwMinute));
                sb.append(padTwoDigits(fileData.st_3_endTime.st_5_dwSecond));
                sb.append(".mp4");
            } else if (path != null) {
                sb.append(path);
                sb.append("_s-");
                sb.append(fileData.st_2_startTime.st_0_dwYear);
                sb.append(padTwoDigits(fileData.st_2_startTime.st_1_dwMonth));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_2_dwDay));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_3_dwHour));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_4_dwMinute));
                sb.append(padTwoDigits(fileData.st_2_startTime.st_5_dwSecond));
                sb.append("_e-");
                sb.append(padTwoDigits(fileData.st_3_endTime.st_3_dwHour));
                sb.append(padTwoDigits(fileData.st_3_endTime.st_4_dwMinute));
                sb.append(padTwoDigits(fileData.st_3_endTime.st_5_dwSecond));
                sb.append(".mp4");
            }
        }
        return MyEyeApplication.videoPath + File.separator + sb.toString();
    }

    public static int randomInt(int min, int max) {
        // nextInt(max) needs max > 0, and the modulo folds its result into min..max. For example
        // min 5 and max 10 take 0 to 9, reduce them modulo 6 to 0 to 5, and then add 5.
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * 使用移动网络时弹出流量消耗警告
     */
    public static void showConsumptionWarning(Context c) {
        // Shows the warning only when the mobile network is connected or connecting, as decided by
        // isNetworkConnected.
        if (isNetworkConnected(c)) {
            Toast.makeText(c, FunSDK.TS("Consumption_Warning"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 是否为横屏
     */
    public static boolean isLandscape(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置应用语言
     */
    public static void setLanguage(Context context, int type, boolean setLanguage) {
        // Starts from English, and types 1 to 12 then choose a locale code and an asset file using
        // the same numbering as getLanguageIndex. Any other type hands the choice to initLanguage,
        // which also handles the SDK loading.
        languageFile = "en.txt";
        if (type == 1) {
            setLocale(context, "zh-rCN");
            languageFile = "zh_CN.txt";
        } else if (type == 2) {
            setLocale(context, "zh-rTW");
            languageFile = "zh_TW.txt";
        } else if (type == 3) {
            setLocale(context, "en");
            languageFile = "en.txt";
        } else if (type == 4) {
            setLocale(context, "kr");
            languageFile = "ko_KR.txt";
        } else if (type == 5) {
            setLocale(context, "pt");
            languageFile = "pt.txt";
        } else if (type == 6) {
            setLocale(context, "fr");
            languageFile = "fr.txt";
        } else if (type == 7) {
            setLocale(context, "tr");
            languageFile = "tr_TR.txt";
        } else if (type == 8) {
            setLocale(context, "es");
            languageFile = "es.txt";
        } else if (type == 9) {
            setLocale(context, "ru");
            languageFile = "ru.txt";
        } else if (type == 10) {
            setLocale(context, "ita");
            languageFile = "ita.txt";
        } else if (type == 11) {
            setLocale(context, "ge");
            languageFile = "ge.txt";
        } else if (type == 12) {
            setLocale(context, "ja");
            languageFile = "ja.txt";
        } else {
            initLanguage(context, setLanguage);
            return;
        }
        // The SDK translation table is reloaded only when asked. Otherwise only languageFile and
        // the Resources locale change.
        if (setLanguage) {
            FunSDK.InitLanguage(context.getAssets(), "language/" + languageFile);
        }
    }

    public static void initLanguage(Context context, boolean setLanguage) {
        Resources hResources = context.getResources();
        // On N and later the language comes from the system configuration's first locale, which is
        // unaffected by earlier updateConfiguration calls on app resources. The country code
        // always comes from Locale.getDefault().
        configuration = hResources.getConfiguration();
        DisplayMetrics hMetrics = hResources.getDisplayMetrics();
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        languageFile = "en.txt";
        String localeC = Locale.getDefault().getCountry();
        // English is applied first, so any system language without a branch below (Italian, for
        // example) ends up as English. Korean is switched on only when the country is KR.
        configuration.locale = Locale.ENGLISH;
        hResources.updateConfiguration(configuration, hMetrics);
        Log.e("wwww", language);
        if (language.compareToIgnoreCase("zh") == 0) {
            if (localeC.compareToIgnoreCase("TW") == 0 || localeC.compareToIgnoreCase("HK") == 0) {
                languageFile = "zh_TW.txt";
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                hResources.updateConfiguration(configuration, hMetrics);
            } else {
                languageFile = "zh_CN.txt";
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                hResources.updateConfiguration(configuration, hMetrics);
            }
        } else if (language.compareToIgnoreCase("ko") == 0) {
            if (localeC.compareToIgnoreCase("KR") == 0) {
                languageFile = "ko_KR.txt";
                configuration.locale = Locale.KOREAN;
                hResources.updateConfiguration(configuration, hMetrics);
            }
        } else if (language.compareToIgnoreCase("de") == 0) {//"ge"
            languageFile = "ge.txt";
            configuration.locale = Locale.GERMAN;
            hResources.updateConfiguration(configuration, hMetrics);
        } else if (language.compareToIgnoreCase("tr") == 0) {
            languageFile = "tr_TR.txt";
            configuration.locale = new Locale("tr", "TR");
            hResources.updateConfiguration(configuration, hMetrics);
        } else if (language.compareToIgnoreCase("es") == 0) {
            languageFile = "es.txt";
            configuration.locale = new Locale("es", "ES");
            hResources.updateConfiguration(configuration, hMetrics);
        } else if (language.compareToIgnoreCase("pt") == 0) {
            languageFile = "pt.txt";
            configuration.locale = new Locale("pt", "PT");
            hResources.updateConfiguration(configuration, hMetrics);
        } else if (language.compareToIgnoreCase("fr") == 0) {
            languageFile = "fr.txt";
            configuration.locale = new Locale("fr", "FR");
            hResources.updateConfiguration(configuration, hMetrics);
        } else if (language.compareToIgnoreCase("ru") == 0) {
            languageFile = "ru.txt";
            configuration.locale = new Locale("ru", "RU");
            hResources.updateConfiguration(configuration, hMetrics);
        } else if (language.compareToIgnoreCase("ja") == 0) {
            languageFile = "ja.txt";
            configuration.locale = Locale.JAPANESE;
            hResources.updateConfiguration(configuration, hMetrics);
        }
        if (setLanguage) {
            FunSDK.InitLanguage(context.getAssets(), "language/" + languageFile);
        }
    }

    public static int getLanguageIndex() {
        // Reverses the file-to-number mapping of setLanguage, and unknown or null values count as
        // English (3).
        if ("zh_CN.txt".equals(languageFile)) {
            return 1;
        } else if ("zh_TW.txt".equals(languageFile)) {
            return 2;
        } else if ("en.txt".equals(languageFile)) {
            return 3;
        } else if ("ko_KR.txt".equals(languageFile)) {
            return 4;
        } else if ("pt.txt".equals(languageFile)) {
            return 5;
        } else if ("fr.txt".equals(languageFile)) {
            return 6;
        } else if ("tr_TR.txt".equals(languageFile)) {
            return 7;
        } else if ("es.txt".equals(languageFile)) {
            return 8;
        } else if ("ru.txt".equals(languageFile)) {
            return 9;
        } else if ("ita.txt".equals(languageFile)) {
            return 10;
        } else if ("ge.txt".equals(languageFile)) {
            return 11;
        } else if ("ja.txt".equals(languageFile)) {
            return 12;
        } else {
            return 3;
        }
    }

    public static void logFrame(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff stops negative bytes from sign-extending, so (byte) 0xFF prints
            // "ff" rather than "ffffffff". Each byte is followed by a space.
            sb.append(String.format("%02x ", data[i] & 0xff));
        }
        Log.d("test", "--> Frame : " + sb.toString());
    }

    public static String buildSuperPasswordUrl(Context context, String text) {
        try {
            // Reads APP_KEY and APP_UUID from the manifest's application metadata and fills them
            // into the URL template. If the package lookup fails, the method returns an empty
            // string.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appkey = appInfo.metaData.getString("APP_KEY");
            String uuid = appInfo.metaData.getString("APP_UUID");
            return String.format("https://tools.vendor.example/deviceSuperPassword?text=%s&uuid=%s&appkey=%s", text, uuid, appkey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
