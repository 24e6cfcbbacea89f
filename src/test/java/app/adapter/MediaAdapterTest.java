package app.adapter;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaAdapterTest {

    static MediaAdapter adapter(String... paths) {
        return new MediaAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(paths)), true, null);
    }

    @Test
    public void labelsParsedFromFileNames() {
        MediaAdapter a = adapter("/v/n1a1b2c3_st20261216081500_en082010.mp4", "/v/temp_n1a1b2c3_st20261216081500_en091500.mp4",
                "/v/temp_20261216090000-091530.mp4", "/v/20261216090000-101000.mp4", "/v/20261216081500.jpg",
                "/v/clip.h265", "/v/n_bad.mp4");
        assertEquals("a1b2c3 2026-12-16 08:15:00(5m10s)", a.getDisplayName(0));
        assertEquals("a1b2c3 2026-12-16 08:15:00(1h)", a.getDisplayName(1));
        assertEquals("2026-12-16 09:00:00(15m30s)", a.getDisplayName(2));
        assertEquals("2026-12-16 09:00:00(1h10m)", a.getDisplayName(3));
        assertEquals("2026-12-16 08:15:00", a.getDisplayName(4));
        assertEquals("clip.h265", a.getDisplayName(5));
        assertNull(a.getDisplayName(6)); // too few "_" fields
        assertNull(a.getDisplayName(7));

        assertEquals("2026-12-16 08:15:00", MediaAdapter.formatTimestamp("20261216081500"));
        assertEquals("1h10s", MediaAdapter.formatDuration("125010", "131020"));
        assertEquals("", MediaAdapter.formatDuration("125010", "125010"));
        assertEquals("", MediaAdapter.formatDuration("125959", "130000")); // no borrowing
        assertEquals(1, MediaAdapter.compareNumeric("10", "9"));
        assertThrows(NumberFormatException.class, () -> MediaAdapter.compareNumeric("x", "1"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> MediaAdapter.formatTimestamp("2026"));
    }

    @Test
    public void deleteSelectedShiftsLaterIndices() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            paths.add("/gone/" + i + ".jpg"); // missing files count as deleted
        }
        MediaAdapter a = new MediaAdapter(RuntimeEnvironment.getApplication(), paths, false, null);
        a.select(7);
        a.select(2);
        a.select(5);
        a.select(-1);
        a.deleteSelected();
        assertEquals(Arrays.asList("/gone/0.jpg", "/gone/1.jpg", "/gone/3.jpg", "/gone/4.jpg", "/gone/6.jpg"), paths);
        a.deleteSelected(); // the selection was dropped
        assertEquals(5, a.getCount());
        a.selectAll();
        a.setMode(4); // hiding the boxes drops the picks
        a.deleteSelected();
        assertEquals(5, a.getCount());
    }
}
