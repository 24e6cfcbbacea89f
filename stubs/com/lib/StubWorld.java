// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
// This class is the stand-in's small in-memory world (accounts, devices, alarms), seeded from demo-world.txt.
package com.lib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubWorld {
    static class Device {
        String id, name, login, pwd;
        int type, codec;
        boolean online, lan;
        String[] channels;

        boolean isFisheye() {
            return type == 6 || type == 9 || type == 10;
        }
    }

    /** An account's own record of one of its devices. */
    static class Entry {
        String devId, name, login, pwd;
    }

    static class Account {
        String name, pwd;
        int type;
        final List<Entry> devices = new ArrayList<>();

        Entry find(String devId) {
            for (Entry e : devices) {
                if (e.devId.equals(devId)) {
                    return e;
                }
            }
            return null;
        }
    }

    public static class Alarm {
        public String devId, time, event, status;
        public long id;
        public boolean picture;
    }

    /** A running play (live or local file). */
    static class Play {
        int user, width, height, codec;
        String devId, file, record;
        boolean paused, fisheye;
    }

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Device> devices = new LinkedHashMap<>();
    static final Map<String, String> weChatCodes = new HashMap<>();
    public static final List<Alarm> alarms = new ArrayList<>();
    /** devId -> {login, password} the phone uses for the device. */
    static final Map<String, String[]> localPwds = new HashMap<>();
    /** Devices whose channels were fetched (DevGetChnName / DevGetAttr). */
    static final Set<String> fetched = new HashSet<>();
    static final Map<Integer, Play> plays = new HashMap<>();
    static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    static final byte[] FISHEYE_TAG = "FISHEYE\0".getBytes(StandardCharsets.US_ASCII);
    static String loggedIn = "";
    static int logUser;
    static String logFile;
    static int logFlags;

    static {
        reset();
    }

    /** Reloads the seed and clears all state (logins, local passwords, plays, logging). */
    public static void reset() {
        accounts.clear();
        devices.clear();
        weChatCodes.clear();
        alarms.clear();
        localPwds.clear();
        fetched.clear();
        plays.clear();
        loggedIn = "";
        logUser = 0;
        logFile = null;
        logFlags = 0;
        try (InputStream in = StubWorld.class.getResourceAsStream("/demo-world.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    seed(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("demo-world.txt", e);
        }
    }

    private static void seed(String[] f) {
        switch (f[0]) {
            case "account":
                Account a = new Account();
                a.name = f[1];
                a.pwd = f[2];
                a.type = Integer.parseInt(f[3]);
                accounts.put(a.name, a);
                if (!f[4].isEmpty()) {
                    weChatCodes.put(f[4], a.name);
                }
                break;
            case "device":
                Device d = new Device();
                d.id = f[1];
                d.name = f[2];
                d.login = f[3];
                d.pwd = f[4];
                d.type = Integer.parseInt(f[5]);
                d.online = "1".equals(f[6]);
                d.lan = "1".equals(f[7]);
                d.codec = Integer.parseInt(f[8]);
                d.channels = f[9].split(",");
                devices.put(d.id, d);
                break;
            case "owns":
                Entry e = new Entry();
                e.devId = f[2];
                e.name = devices.get(f[2]).name;
                e.login = f[3];
                e.pwd = f[4];
                accounts.get(f[1]).devices.add(e);
                break;
            case "alarm":
                Alarm al = new Alarm();
                al.devId = f[1];
                al.id = Long.parseLong(f[2]);
                al.time = f[3];
                al.event = f[4];
                al.status = f[5];
                al.picture = "1".equals(f[6]);
                alarms.add(al);
                break;
            default:
                throw new IllegalStateException("demo-world.txt: " + f[0]);
        }
    }

    public static boolean hasDevice(String devId) {
        return devices.containsKey(devId);
    }

    /** The JPEG of an alarm's picture, or null when the alarm is unknown or has none. */
    public static byte[] alarmPicture(String devId, long id) {
        for (Alarm a : alarms) {
            if (a.devId.equals(devId) && a.id == id && a.picture) {
                return jpeg(160, 90, (int) id * 7919, null);
            }
        }
        return null;
    }

    public static void log(String text) {
        if (StubWorld.logUser == 0) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text;
        post(StubWorld.logUser, 1, 0, 0, line, 0, null, 0);
        if ((StubWorld.logFlags & 2) != 0) {
            try (FileWriter writer = new FileWriter(StubWorld.logFile, true)) {
                writer.write(line + "\n");
            } catch (IOException ignored) {
                // The log file is best effort, as in the SDK.
            }
        }
    }

    public static void post(int user, int what, int arg1, int arg2, String str, int seq, byte[] data, int arg3) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        MsgContent ex = new MsgContent();
        ex.str = str;
        ex.seq = seq;
        ex.pData = data;
        ex.arg3 = arg3;
        ex.sender = user;
        new Handler(Looper.getMainLooper()).post(() -> {
            // A user unregistered in the meantime gets nothing.
            IFunSDKResult target = users.get(user);
            if (target != null) {
                target.OnFunSDKResult(msg, ex);
            }
        });
    }

    /** A JPEG of one colour; with segment != null an APP5 "FISHEYE" segment follows the start marker. */
    public static byte[] jpeg(int width, int height, int colour, byte[] segment) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] data = out.toByteArray();
        if (segment == null) {
            return data;
        }
        int length = 2 + FISHEYE_TAG.length + segment.length;
        ByteBuffer b = ByteBuffer.allocate(data.length + 2 + length);
        b.put(data, 0, 2).put((byte) 0xff).put((byte) 0xe5).putShort((short) length).put(FISHEYE_TAG).put(segment);
        return b.put(data, 2, data.length - 2).array();
    }

    public static int write(String path, byte[] data) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return 0;
        } catch (IOException e) {
            return FunSDK.EE_FILE;
        }
    }
}
