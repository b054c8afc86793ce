/*
 * Checks that a string put under a key in one user's cache folder is read back by a later lookup
 * of that folder, and that an unknown key yields null.
 */
package com.sq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The accost mark as AccostGitfActivity stores it and AccostCache reads it back.
 */
public class ACacheTest {

    @Test
    public void markStoredUnderTheUserFolderIsReadBack() throws Exception {
        File root = Files.createTempDirectory("accost").toFile();
        ACache.get(new File(root, "1001")).put("2002", "1");

        assertEquals("1", ACache.get(new File(root, "1001")).getAsString("2002"));
        assertNull(ACache.get(new File(root, "1001")).getAsString("3003"));
        // Another user's folder holds none of the first folder's keys.
        assertNull(ACache.get(new File(root, "1009")).getAsString("2002"));
    }
}
