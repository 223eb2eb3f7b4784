/*
 * Smoke checks for two media screens: the three rows of the SD-card menu start nothing and keep
 * the screen open, while its back button closes it; the gallery video screen opens without
 * finishing.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @Test
    public void sdCardMenuRowsDoNothingAndBackCloses() {
        SDCardMirrorActivity activity = start(SDCardMirrorActivity.class, null);
        activity.findViewById(R.id.ll_stroke_record).performClick();
        activity.findViewById(R.id.ll_lock_record).performClick();
        activity.findViewById(R.id.ll_format).performClick();
        // None of the three rows started a screen or closed this one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPageShows() {
        GalleryVideoActivity activity = start(GalleryVideoActivity.class, null);
        assertFalse(activity.isFinishing());
    }
}
