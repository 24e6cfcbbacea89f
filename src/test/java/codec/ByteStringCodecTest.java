/*
 * Checks how ByteStringCodec maps SDBDeviceInfo to a fixed little-endian byte layout and back,
 * including a struct read at an offset inside an array of two. Also covers its fixed-length string
 * fields: encoding truncates and zero-fills, decoding stops at the first zero byte, decoding can
 * take a charset, and the debug string shows bytes as hex.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class ByteStringCodecTest {

    @Test
    public void deviceStructRoundTripsThroughItsByteLayout() {
        SDBDeviceInfo device = new SDBDeviceInfo();
        ByteStringCodec.encodeInto(device.st_0_Devmac, "a1b2c3d4e5f60001");
        ByteStringCodec.encodeInto(device.st_1_Devname, "Front Door");
        device.st_3_nPort = 34567;
        device.st_7_nType = 6;
        device.isOnline = true;

        byte[] bytes = ByteStringCodec.toBytes(device);
        // 64 + 128 + 64 + 4 + 16 + 16 + 4 + 4 + 1: public fields only, in declaration order.
        assertEquals(301, bytes.length);
        assertEquals(301, ByteStringCodec.sizeOf(new SDBDeviceInfo()));
        ByteBuffer le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The port sits at 64 + 128 + 64 = 256; the type at 256 + 4 + 16 + 16 + 4 = 296; the
        // boolean takes the last byte, 300.
        assertEquals(34567, le.getInt(256));
        assertEquals(6, le.getInt(296));
        assertEquals(1, bytes[300]);

        // Two structs one after the other; the second is read from its offset.
        byte[] list = ByteStringCodec.toBytes(new SDBDeviceInfo[]{new SDBDeviceInfo(), device});
        // Offset 301 skips the first, all-default struct.
        SDBDeviceInfo copy = ByteStringCodec.fromBytes(list, 301, new SDBDeviceInfo());
        assertEquals("a1b2c3d4e5f60001", ByteStringCodec.decode(copy.st_0_Devmac));
        assertEquals("Front Door", copy.getDeviceName());
        assertEquals(34567, copy.st_3_nPort);
        assertEquals(6, copy.st_7_nType);
        assertTrue(copy.isOnline);
        // Encoding the decoded copy gives the same bytes as the original.
        assertArrayEquals(bytes, ByteStringCodec.toBytes(copy));
        // Reading offset 0 into the same copy overwrites every field with the default struct, so
        // isOnline becomes false.
        assertFalse(ByteStringCodec.fromBytes(list, 0, copy).isOnline);
    }

    @Test
    public void encodeIntoClearsAndTruncatesAndDecodeStopsAtZero() {
        byte[] field = new byte[8];
        ByteStringCodec.encodeInto(field, "ABCDEFGHIJ");
        // Ten characters into an 8-byte field keep the first eight.
        assertEquals("ABCDEFGH", ByteStringCodec.decode(field));

        // A shorter value leaves no trace of the longer one.
        ByteStringCodec.encodeInto(field, "xy");
        assertArrayEquals(new byte[]{'x', 'y', 0, 0, 0, 0, 0, 0}, field);

        assertEquals("ab", ByteStringCodec.decode(new byte[]{'a', 'b', 0, 'c'}));
        // The two bytes 0xc3 0xbc decode as one UTF-8 character, ü.
        assertEquals("Tür", ByteStringCodec.decode(new byte[]{'T', (byte) 0xc3, (byte) 0xbc, 'r', 0, 'x'}, "UTF-8"));
        assertEquals("", ByteStringCodec.decode(null));
        // Each byte is shown as two hex digits, separated by a space.
        assertEquals("41 00", ByteStringCodec.toDebugString(new byte[]{'A', 0}));
    }
}
