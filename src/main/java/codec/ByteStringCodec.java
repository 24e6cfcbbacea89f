package codec;

import com.lib.sdk.struct.H264_DVR_DEVICEINFO;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts between Java strings and the fixed-size, zero-terminated byte fields of the device SDK
 * structs, and between structs and the bytes the SDK sends and receives.
 * A struct's bytes are its public fields (not static, not transient) in declaration order:
 * int 4 bytes and long 8 bytes little-endian, boolean 1 byte, byte[] its full length, arrays
 * element by element, nested structs inline.
 */
public class ByteStringCodec {

    /** The text up to the first 0 byte, read as UTF-8; null gives "". */
    public static String decode(byte[] data) {
        return decode(data, "UTF-8");
    }

    public static String decode(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, Charset.forName(charset));
    }

    /** Clears dst, then copies the UTF-8 bytes of value into it, cut at dst's length. */
    public static void encodeInto(byte[] dst, String value) {
        java.util.Arrays.fill(dst, (byte) 0);
        if (value != null) {
            byte[] src = value.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        }
    }

    /** The bytes of a struct, or of an array of structs one after the other. */
    public static byte[] toBytes(Object struct) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, struct);
        return out.toByteArray();
    }

    public static int sizeOf(Object struct) {
        return toBytes(struct).length;
    }

    /** Fills the struct's public fields, in field order, from data starting at offset. */
    public static <T> T fromBytes(byte[] data, int offset, T target) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        in.position(offset);
        read(in, target);
        return target;
    }

    public static void fillDeviceInfo(H264_DVR_DEVICEINFO info, byte[] data) {
        fromBytes(data, 0, info);
    }

    /** Hex dump, 16 bytes per line; null gives "null". */
    public static String toDebugString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(i % 16 == 0 ? '\n' : ' ');
            }
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                result.add(f);
            }
        }
        return result;
    }

    private static void write(ByteArrayOutputStream out, Object value) {
        Class<?> type = value.getClass();
        if (value instanceof byte[]) {
            out.write((byte[]) value, 0, ((byte[]) value).length);
        } else if (value instanceof Integer) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) value).array(), 0, 4);
        } else if (value instanceof Long) {
            out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value).array(), 0, 8);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 0);
        } else if (type.isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                write(out, Array.get(value, i));
            }
        } else {
            try {
                for (Field f : fields(type)) {
                    write(out, f.get(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void read(ByteBuffer in, Object target) {
        try {
            for (Field f : fields(target.getClass())) {
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(target, in.getInt());
                } else if (t == long.class) {
                    f.setLong(target, in.getLong());
                } else if (t == boolean.class) {
                    f.setBoolean(target, in.get() != 0);
                } else if (t.isArray()) {
                    readArray(in, f.get(target));
                } else {
                    read(in, f.get(target));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readArray(ByteBuffer in, Object array) {
        if (array instanceof byte[]) {
            in.get((byte[]) array);
            return;
        }
        for (int i = 0; i < Array.getLength(array); i++) {
            Object element = Array.get(array, i);
            if (element.getClass().isArray()) {
                readArray(in, element);
            } else {
                read(in, element);
            }
        }
    }
}
