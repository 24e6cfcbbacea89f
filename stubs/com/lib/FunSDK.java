// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
// It answers from the small world in StubWorld (seeded from demo-world.txt) and connects nowhere:
// every reply is posted to the registered IFunSDKResult on the main looper.
package com.lib;

import android.content.res.AssetManager;
import android.view.SurfaceView;

import com.lib.StubWorld.Account;
import com.lib.StubWorld.Device;
import com.lib.StubWorld.Entry;
import com.lib.StubWorld.Play;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import codec.ByteStringCodec;

import static com.lib.StubWorld.jpeg;
import static com.lib.StubWorld.log;
import static com.lib.StubWorld.post;
import static com.lib.StubWorld.write;

public class FunSDK {
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    public static final int EE_DEV_OFFLINE = -10005;
    /** Account unknown, password wrong or nobody logged in. */
    public static final int EE_ACCOUNT_PASSWORD = -604000;
    /** Unknown device, alarm, picture, file or handle. */
    public static final int EE_NOT_FOUND = -99991;
    /** The device is already in the account. */
    public static final int EE_DEV_EXISTS = -99992;
    /** A file could not be written. */
    public static final int EE_FILE = -99993;

    private static final Map<String, String> texts = new HashMap<>();
    private static int lastHandle;

    public static int RegUser(IFunSDKResult user) {
        StubWorld.users.put(++lastHandle, user);
        return lastHandle;
    }

    public static void UnRegUser(int user) {
        StubWorld.users.remove(user);
    }

    public static String TS(String key) {
        String text = texts.get(key);
        return text != null ? text : key;
    }

    /** Loads the key=value lines of an assets file; TS answers from them. */
    public static int InitLanguage(AssetManager assets, String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path), StandardCharsets.UTF_8))) {
            texts.clear();
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    texts.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Attribute 12 is the logged-in account name ("" before a login). */
    public static String GetFunStrAttr(int attr) {
        return attr == 12 ? StubWorld.loggedIn : "";
    }

    /** Servers are only noted in the log; nothing is dialled. */
    public static int SysInitNet(String servers, int port) {
        log("SysInitNet " + servers + ":" + port);
        return 0;
    }

    public static int SysGetDevList(int user, String userName, String pwd, int seq) {
        log("SysGetDevList " + userName);
        Account account = StubWorld.accounts.get(userName);
        replyDevList(user, account != null && account.pwd.equals(pwd) ? account : null, userName, seq);
        return 0;
    }

    public static int SysLoginByWeChat(int user, String authCode, int seq) {
        log("SysLoginByWeChat");
        String name = StubWorld.weChatCodes.get(authCode);
        replyDevList(user, name != null ? StubWorld.accounts.get(name) : null, name, seq);
        return 0;
    }

    private static void replyDevList(int user, Account account, String userName, int seq) {
        if (account == null) {
            post(user, 5000, EE_ACCOUNT_PASSWORD, 0, userName, seq, null, 0);
            return;
        }
        StubWorld.loggedIn = account.name;
        SDBDeviceInfo[] list = new SDBDeviceInfo[account.devices.size()];
        for (int i = 0; i < list.length; i++) {
            Entry e = account.devices.get(i);
            Device d = StubWorld.devices.get(e.devId);
            list[i] = new SDBDeviceInfo();
            ByteStringCodec.encodeInto(list[i].st_0_Devmac, e.devId);
            ByteStringCodec.encodeInto(list[i].st_1_Devname, e.name);
            ByteStringCodec.encodeInto(list[i].st_4_loginName, e.login);
            ByteStringCodec.encodeInto(list[i].st_5_loginPsw, e.pwd);
            list[i].st_3_nPort = 34567;
            list[i].st_7_nType = d.type;
            list[i].isOnline = d.online;
            // A password the phone already holds for the device wins over the account's record.
            StubWorld.localPwds.putIfAbsent(e.devId, new String[]{e.login, e.pwd});
        }
        post(user, 5000, list.length, account.type, account.name, seq, ByteStringCodec.toBytes(list), 0);
    }

    public static int SysPswChange(int user, String userName, String oldPwd, String newPwd, int seq) {
        log("SysPswChange " + userName);
        Account account = StubWorld.accounts.get(userName);
        boolean ok = account != null && account.pwd.equals(oldPwd);
        if (ok) {
            account.pwd = newPwd;
        }
        post(user, 5003, ok ? 0 : EE_ACCOUNT_PASSWORD, 0, userName, seq, null, 0);
        return 0;
    }

    public static int SysAddDevice(int user, byte[] devInfo, String s1, String s2, int seq) {
        SDBDeviceInfo info = ByteStringCodec.fromBytes(devInfo, 0, new SDBDeviceInfo());
        String devId = ByteStringCodec.decode(info.st_0_Devmac);
        log("SysAddDevice " + devId);
        Account account = StubWorld.accounts.get(StubWorld.loggedIn);
        int result = account == null ? EE_ACCOUNT_PASSWORD : !StubWorld.devices.containsKey(devId) ? EE_NOT_FOUND
                : account.find(devId) != null ? EE_DEV_EXISTS : 0;
        if (result == 0) {
            Entry e = new Entry();
            e.devId = devId;
            account.devices.add(e);
            store(e, info);
        }
        post(user, 5004, result, 0, devId, seq, null, 0);
        return 0;
    }

    public static int SysChangeDevInfo(int user, byte[] devInfo, String s1, String s2, int seq) {
        SDBDeviceInfo info = ByteStringCodec.fromBytes(devInfo, 0, new SDBDeviceInfo());
        String devId = ByteStringCodec.decode(info.st_0_Devmac);
        log("SysChangeDevInfo " + devId);
        Account account = StubWorld.accounts.get(StubWorld.loggedIn);
        Entry e = account != null ? account.find(devId) : null;
        if (e != null) {
            store(e, info);
        }
        post(user, 5005, account == null ? EE_ACCOUNT_PASSWORD : e == null ? EE_NOT_FOUND : 0, 0, devId, seq, null, 0);
        return 0;
    }

    private static void store(Entry e, SDBDeviceInfo info) {
        e.name = ByteStringCodec.decode(info.st_1_Devname);
        e.login = ByteStringCodec.decode(info.st_4_loginName);
        e.pwd = ByteStringCodec.decode(info.st_5_loginPsw);
    }

    public static int SysDeleteDev(int user, String devId, String s1, String s2, int seq) {
        log("SysDeleteDev " + devId);
        Account account = StubWorld.accounts.get(StubWorld.loggedIn);
        Entry e = account != null ? account.find(devId) : null;
        if (e != null) {
            account.devices.remove(e);
        }
        post(user, 5006, account == null ? EE_ACCOUNT_PASSWORD : e == null ? EE_NOT_FOUND : 0, 0, devId, seq, null, 0);
        return 0;
    }

    /** One 5009 per id of "a;b;" (or a single id): 1 online, 0 offline, negative unknown. */
    public static int SysGetDevState(int user, String ids, int seq) {
        log("SysGetDevState " + ids);
        for (String id : ids.split(";")) {
            if (!id.isEmpty()) {
                Device d = StubWorld.devices.get(id);
                post(user, 5009, d == null ? EE_NOT_FOUND : d.online ? 1 : 0, 0, id, seq, null, 0);
            }
        }
        return 0;
    }

    /** 0 when the phone may talk to the device with the local login/password, else the error. */
    private static int access(String devId) {
        Device d = StubWorld.devices.get(devId);
        if (d == null) {
            return EE_NOT_FOUND;
        }
        if (!d.online) {
            return EE_DEV_OFFLINE;
        }
        String[] local = StubWorld.localPwds.get(devId);
        boolean ok = local == null ? d.login.equals("admin") && d.pwd.isEmpty() : d.login.equals(local[0]) && d.pwd.equals(local[1]);
        return ok ? 0 : EE_DVR_PASSWORD_NOT_VALID;
    }

    public static int DevGetChnName(int user, String devId, String s1, String s2, int seq) {
        log("DevGetChnName " + devId);
        int result = access(devId);
        byte[] data = null;
        if (result == 0) {
            String[] names = StubWorld.devices.get(devId).channels;
            SDK_ChannelNameConfigAll config = new SDK_ChannelNameConfigAll();
            config.nChnCount = names.length;
            for (int i = 0; i < names.length; i++) {
                ByteStringCodec.encodeInto(config.st_channelTitle[i], names[i]);
            }
            data = ByteStringCodec.toBytes(config);
            result = names.length;
            StubWorld.fetched.add(devId);
        }
        post(user, 5100, result, 0, devId, seq, data, 0);
        return 0;
    }

    /** Answers cmd 4 (device info); arg1 is the size of the data (> 0) or the error. */
    public static int DevGetAttr(int user, String devId, int cmd, int a, int b, int c, int seq) {
        log("DevGetAttr " + devId + " " + cmd);
        int result = access(devId);
        int channels = 0;
        byte[] data = null;
        if (result == 0) {
            Device d = StubWorld.devices.get(devId);
            H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
            ByteStringCodec.encodeInto(info.st_0_sSoftWareVersion, "V4.03.R11.STANDIN");
            ByteStringCodec.encodeInto(info.st_1_sHardWareVersion, "TYPE" + d.type + (d.codec == 3 ? "-H265" : "-H264"));
            ByteStringCodec.encodeInto(info.st_2_sSerialNumber, d.id);
            info.st_3_byChanNum = d.channels.length;
            info.st_5_deviceType = d.type;
            channels = info.GetChnCount();
            data = ByteStringCodec.toBytes(info);
            result = data.length;
            StubWorld.fetched.add(devId);
        }
        post(user, 5109, result, channels, devId, seq, data, cmd);
        return 0;
    }

    /** 1 when the device is on the local network, else 0. */
    public static int DevIsSearched(String devId, byte[] out) {
        log("DevIsSearched " + devId);
        Device d = StubWorld.devices.get(devId);
        return d != null && d.lan ? 1 : 0;
    }

    public static int GetDevChannelCount(String devId) {
        log("GetDevChannelCount " + devId);
        return StubWorld.fetched.contains(devId) ? StubWorld.devices.get(devId).channels.length : 0;
    }

    public static void DevSetLocalPwd(String devId, String user, String pwd) {
        log("DevSetLocalPwd " + devId + " " + user);
        StubWorld.localPwds.put(devId, new String[]{user, pwd});
    }

    public static String DevGetLocalPwd(String devId) {
        log("DevGetLocalPwd " + devId);
        String[] local = StubWorld.localPwds.get(devId);
        return local != null ? local[1] : "";
    }

    /**
     * After this every SDK call (all but TS, InitLanguage, RegUser, UnRegUser, GetFunStrAttr and LogInit) posts
     * what=1 with a log line to user, and appends the line to logFile when flags & 2. The server is not contacted.
     */
    public static int LogInit(int user, String server, int port, String logFile, int flags) {
        StubWorld.logUser = user;
        StubWorld.logFile = logFile;
        StubWorld.logFlags = flags;
        return 0;
    }

    // -- media: the stand-in has no video; plays report their size and rate, snapshots and recordings are real files

    public static int MediaRealPlay(int user, String devId, int chn, int stream, SurfaceView view, int seq) {
        log("MediaRealPlay " + devId + " " + chn + " " + stream);
        int handle = ++lastHandle;
        int result = access(devId);
        Play p = new Play();
        if (result == 0) {
            Device d = StubWorld.devices.get(devId);
            p.devId = devId;
            p.codec = d.codec;
            p.fisheye = d.isFisheye();
            // Main stream (0) is full size, the extra stream a third of it; fisheye lenses give a square picture.
            p.height = stream == 0 ? 1080 : 360;
            p.width = p.fisheye ? p.height : p.height * 16 / 9;
        }
        start(user, handle, p, result, devId, seq);
        return handle;
    }

    public static int MediaLocalPlay(int user, String filePath, SurfaceView view, int seq) {
        log("MediaLocalPlay " + filePath);
        int handle = ++lastHandle;
        Map<String, byte[]> boxes = readBoxes(filePath);
        Play p = new Play();
        byte[] info = boxes != null ? boxes.get("xmif") : null;
        if (info != null) {
            ByteBuffer b = ByteBuffer.wrap(info);
            p.width = b.getInt();
            p.height = b.getInt();
            p.codec = b.getInt();
            p.file = filePath;
        }
        start(user, handle, p, info != null ? 0 : EE_NOT_FOUND, filePath, seq);
        return handle;
    }

    private static void start(int user, int handle, Play p, int result, String str, int seq) {
        p.user = user;
        if (result == 0) {
            StubWorld.plays.put(handle, p);
        }
        post(user, 5501, result, p.width, str, seq, null, p.height);
        if (result == 0) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // 12 bits a pixel at 1 frame a second, halved for H.265.
            post(user, 5502, p.width * p.height * 3 / 2 / 8 / (p.codec == 3 ? 2 : 1), 0, time, seq, null, 0);
        }
    }

    public static int MediaStop(int handle) {
        log("MediaStop " + handle);
        Play p = StubWorld.plays.remove(handle);
        if (p == null) {
            return EE_NOT_FOUND;
        }
        if (p.record != null) {
            writeRecording(p);
        }
        return 0;
    }

    public static int MediaPause(int handle, int pause, int seq) {
        log("MediaPause " + handle + " " + pause);
        Play p = StubWorld.plays.get(handle);
        if (p != null) {
            p.paused = pause == 1;
        }
        post(p != null ? p.user : 0, 5509, p == null ? EE_NOT_FOUND : p.paused ? 1 : 0, 0, null, seq, null, 0);
        return 0;
    }

    /** Writes a small JPEG of the play (fisheye devices add the segment JPGHead_Read_Exif finds). */
    public static int MediaSnapImage(int handle, String jpgPath, int seq) {
        log("MediaSnapImage " + handle);
        Play p = StubWorld.plays.get(handle);
        int result = EE_NOT_FOUND;
        if (p != null) {
            byte[] segment = null;
            if (p.fisheye) {
                segment = ByteBuffer.allocate(12).putInt(StubWorld.devices.get(p.devId).type).putInt(p.width)
                        .putInt(p.height).array();
            }
            String source = p.devId != null ? p.devId : p.file;
            result = write(jpgPath, jpeg(p.width / 8, p.height / 8, source.hashCode(), segment));
        }
        post(p != null ? p.user : 0, 5505, result, 0, jpgPath, seq, null, 0);
        return 0;
    }

    public static int MediaStartRecord(int handle, String mp4Path, int seq) {
        log("MediaStartRecord " + handle);
        Play p = StubWorld.plays.get(handle);
        if (p != null) {
            p.record = mp4Path;
        }
        post(p != null ? p.user : 0, 5506, p == null ? EE_NOT_FOUND : 0, 0, mp4Path, seq, null, 0);
        return 0;
    }

    public static int MediaStopRecord(int handle, int seq) {
        log("MediaStopRecord " + handle);
        Play p = StubWorld.plays.get(handle);
        String path = p != null ? p.record : null;
        int result = path == null ? EE_NOT_FOUND : writeRecording(p);
        post(p != null ? p.user : 0, 5507, result, 0, path, seq, null, 0);
        return 0;
    }

    /** An .mp4 header: ftyp (brand hvc1 for H.265, avc1 else), xmif (width, height, codec), hvcC for H.265. */
    private static int writeRecording(Play p) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", ("isom\0\0\2\0isom" + (p.codec == 3 ? "hvc1" : "avc1")).getBytes(StandardCharsets.US_ASCII));
        box(out, "xmif", ByteBuffer.allocate(12).putInt(p.width).putInt(p.height).putInt(p.codec).array());
        if (p.codec == 3) {
            // configurationVersion 1, general profile Main (1), general level 4.0 (120)
            box(out, "hvcC", new byte[]{1, 1, 0x60, 0, 0, 0, (byte) 0x90, 0, 0, 0, 0, 0, 120});
        }
        box(out, "mdat", new byte[0]);
        String path = p.record;
        p.record = null;
        return write(path, out.toByteArray());
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        out.write(ByteBuffer.allocate(8).putInt(8 + payload.length).put(type.getBytes(StandardCharsets.US_ASCII)).array(), 0, 8);
        out.write(payload, 0, payload.length);
    }

    /** Top-level boxes of an .mp4 by type, or null when the file has no ftyp box. */
    private static Map<String, byte[]> readBoxes(String path) {
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
            Map<String, byte[]> boxes = new HashMap<>();
            while (b.remaining() >= 8) {
                int size = b.getInt();
                byte[] type = new byte[4];
                b.get(type);
                if (size < 8 || size - 8 > b.remaining()) {
                    break;
                }
                byte[] payload = new byte[size - 8];
                b.get(payload);
                boxes.put(new String(type, StandardCharsets.US_ASCII), payload);
            }
            return boxes.containsKey("ftyp") ? boxes : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The H.265 decoder configuration of a recording, null for other files. */
    public static byte[] MediaGetDecParam(String path) {
        log("MediaGetDecParam " + path);
        Map<String, byte[]> boxes = readBoxes(path);
        return boxes != null ? boxes.get("hvcC") : null;
    }

    /** 3 for H.265 (brand hvc1), 2 for other .mp4 files, -1 when the file is no .mp4. */
    public static int MediaGetCodecType(String path) {
        log("MediaGetCodecType " + path);
        Map<String, byte[]> boxes = readBoxes(path);
        if (boxes == null) {
            return -1;
        }
        return new String(boxes.get("ftyp"), StandardCharsets.US_ASCII).contains("hvc1") ? 3 : 2;
    }

    /** The payload of the fisheye segment (APP5 "FISHEYE") of a JPEG, or null. */
    public static byte[] JPGHead_Read_Exif(String path) {
        log("JPGHead_Read_Exif " + path);
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
        int i = 2;
        while (i + 4 <= data.length && (data[i] & 0xff) == 0xff && (data[i + 1] & 0xff) != 0xda) {
            int length = (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
            int start = i + 4 + StubWorld.FISHEYE_TAG.length;
            if ((data[i + 1] & 0xff) == 0xe5 && start <= data.length
                    && Arrays.equals(Arrays.copyOfRange(data, i + 4, start), StubWorld.FISHEYE_TAG)) {
                return Arrays.copyOfRange(data, start, Math.min(data.length, i + 2 + length));
            }
            i += 2 + length;
        }
        return null;
    }

}
