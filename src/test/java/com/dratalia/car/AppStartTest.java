/*
 * Checks that the application's start alone, with external storage mounted, creates the text,
 * image, apk and photo cache folders and leaves BaseApplication.user null.
 */
package com.dratalia.car;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsUpFoldersWithNobodyLoggedIn() {
        assertTrue(BaseApplication.f_txt.isDirectory());
        assertTrue(BaseApplication.f_image.isDirectory());
        assertTrue(BaseApplication.f_apk.isDirectory());
        assertTrue(BaseApplication.photoDiscache.isDirectory());
        // No login has run, so user stays unset.
        assertNull(BaseApplication.user);
    }
}
