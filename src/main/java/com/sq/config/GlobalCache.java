/*
 * Builds a File named evn_config under FileUtil.getAppFilePath(false) once, when the class is
 * first loaded.
 */
package com.sq.config;

import com.quavovo.hsing.utils.FileUtil;

import java.io.File;

public class GlobalCache {
    static {
        new File(FileUtil.getAppFilePath(false), "evn_config");
    }

}
