/*
 * Checks how MediaAdapter turns file paths into display labels and how it deletes selected entries
 * from the list it was given. Labels come from the file name alone, and the static helpers for
 * timestamps, durations and numeric comparison are also checked directly. The deletion tests pass
 * the adapter the caller's own ArrayList and then assert on that list, so deleteSelected edits it
 * in place.
 */
package app.adapter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.util.LruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaAdapterTest {

    static MediaAdapter adapter(ArrayList<String> paths) {
        return new MediaAdapter(RuntimeEnvironment.getApplication(), paths, true, null);
    }

    @Test
    public void labelsFromFileNames() {
        // Worked case: "_st20261216081500_en082010" starts at 08:15:00 and ends at 08:20:10, a
        // span of 5m10s. Zero units are left out, so a span of exactly one hour reads "(1h)" and
        // 09:00:00 to 10:10:00 reads "(1h10m)". A "temp_" prefix is not shown. A plain .jpg
        // timestamp gets no duration, "clip.h265" is shown unchanged and "n_bad.mp4" gives null.
        String[][] cases = {{"n1a1b2c3_st20261216081500_en082010.mp4", "a1b2c3 2026-12-16 08:15:00(5m10s)"},
                {"temp_n1a1b2c3_st20261216081500_en091500.mp4", "a1b2c3 2026-12-16 08:15:00(1h)"},
                {"temp_20261216090000-091530.mp4", "2026-12-16 09:00:00(15m30s)"},
                {"20261216090000-101000.mp4", "2026-12-16 09:00:00(1h10m)"},
                {"n1a1b2c3_st20261216125010_en131020.mp4", "a1b2c3 2026-12-16 12:50:10(20m10s)"},
                {"20261216125959-130000.mp4", "2026-12-16 12:59:59(1s)"},
                {"20261216081500.jpg", "2026-12-16 08:15:00"}, {"clip.h265", "clip.h265"}, {"n_bad.mp4", null}};
        ArrayList<String> paths = new ArrayList<>();
        for (String[] c : cases) {
            paths.add("/v/" + c[0]);
        }
        MediaAdapter a = adapter(paths);
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][1], a.getDisplayName(i));
        }
        assertEquals("2026-12-16 08:15:00", MediaAdapter.formatTimestamp("20261216081500"));
        // 23:59:50 to 01:00:10 is 1h0m20s once the day wraps, and the zero minutes are dropped.
        assertEquals("1h20s", MediaAdapter.formatDuration("235950", "010010")); // past midnight
        // Compares as numbers, so "10" ranks above "9", unlike a string comparison.
        assertEquals(1, MediaAdapter.compareNumeric("10", "9"));
    }

    @Test
    public void deleteSelectedShiftsLaterIndices() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            paths.add("/gone/" + i); // missing files count as deleted
        }
        MediaAdapter a = adapter(paths);
        // Indices are selected out of order (7, 2, 5), yet exactly entries 2, 5 and 7 go. No
        // deletion shifts another selected entry onto the wrong path.
        a.select(7);
        a.select(2);
        a.select(5);
        a.deleteSelected();
        assertEquals(Arrays.asList("/gone/0", "/gone/1", "/gone/3", "/gone/4", "/gone/6"), paths);
    }

    @Test
    public void deleteSelectedShiftsOnlyForRemovedEntries() {
        File stuck = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stuck");
        new File(stuck, "f").mkdirs(); // a folder with a file in it cannot be deleted
        // Selections 1, 3, 5 and 9 give this result: the folder at 1 cannot be removed and stays,
        // 3 and 5 are removed, and 9 lies past the end and is ignored. That leaves 0, stuck, 2 and
        // 4.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/gone/0", stuck.getPath(), "/gone/2", "/gone/3", "/gone/4", "/gone/5"));
        MediaAdapter a = adapter(paths);
        a.select(1);
        a.select(3);
        a.select(5);
        a.select(9); // past the end of the list
        a.deleteSelected();
        assertEquals(Arrays.asList("/gone/0", stuck.getPath(), "/gone/2", "/gone/4"), paths);
        // Selecting past the end again and then saving to the album must not throw. refreshData
        // then replaces the whole list, so the count becomes 1.
        a.select(9);
        a.saveSelectedToAlbum();
        a.refreshData(new ArrayList<>(Arrays.asList("/gone/7")), new LruCache<String, Bitmap>(1));
        assertEquals(1, a.getCount());
    }
}
