/*
 * Saves a list under a key, loads an equal list back, and shows that a key with no file and a file
 * holding non-serialised bytes both load as null. The garbage file is written directly to
 * files/obj_ChannelFile, which load then reads for the key "ChannelFile".
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ObjectStorageTest {

    @Test
    public void savedObjectsComeBackAndMissingOrBrokenOnesAreNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved under this key yet, so there is no file and load gives null
        // instead of throwing.
        assertFalse(ObjectStorage.contains(context, "demo"));
        assertNull(ObjectStorage.load(context, "demo"));

        ObjectStorage.save(context, new ArrayList<String>(Arrays.asList("a1", "a2")), "demo");
        assertTrue(ObjectStorage.contains(context, "demo"));
        assertEquals(Arrays.asList("a1", "a2"), ObjectStorage.load(context, "demo"));

        // a file that is not a serialised object reads as null
        try (FileWriter w = new FileWriter(new File(context.getFilesDir(), "obj_ChannelFile"))) {
            w.write("garbage");
        }
        assertTrue(ObjectStorage.contains(context, "ChannelFile"));
        // contains is true even though load fails, so it checks only that the file exists, not
        // that it can be read.
        assertNull(ObjectStorage.load(context, "ChannelFile"));
    }
}
