package com.dratalia.car;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsUpFoldersAndServices() {
        assertNotNull(BaseApplication.getInstance());
        assertTrue(BaseApplication.f_txt.isDirectory());
        assertTrue(BaseApplication.f_apk.isDirectory());
        assertTrue(BaseApplication.photoDiscache.isDirectory());
        assertNotNull(BaseApplication.user);
    }
}
