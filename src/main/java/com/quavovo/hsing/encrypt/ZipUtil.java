/*
 * Extracts every entry of a zip archive into a target directory, recreating subdirectories and
 * copying file contents through one reusable 4 KB buffer.
 */
package com.quavovo.hsing.encrypt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil
{
    public static void unzip (String zipFile, String dst) throws IOException
    {
        // Appending the slash lets dst + entryName join as a path, so "out" and "a/b.txt" give
        // "out/a/b.txt" rather than "outa/b.txt".
        if (!dst.endsWith("/"))
            dst += "/";
        // entries that would resolve outside the target directory are skipped
        String dstPath = new File(dst).getCanonicalPath() + File.separator;
        byte[] buffer = new byte[1024 * 4];
        ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null)
        {
            String entryName = zipEntry.getName();
            File entryFile = new File(dst + entryName);
            if (!entryFile.getCanonicalPath().startsWith(dstPath))
            {
                zipInputStream.closeEntry();
                continue;
            }
            if (!zipEntry.isDirectory())
            {
                // Parent directories are created before writing because a file entry can come
                // before its directory entry, or have none.
                final File parent = entryFile.getParentFile();
                if (!parent.exists())
                    parent.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                int bytesReaded = 0;
                // read returns -1 at the end of the current entry, which ends the copy for that
                // entry only.
                while ((bytesReaded = zipInputStream.read(buffer)) > 0)
                    fileOutputStream.write(buffer, 0, bytesReaded);

                fileOutputStream.close();
            }
            else
            {
                entryFile.mkdirs();
            }
            zipInputStream.closeEntry();
        }
    }
}
