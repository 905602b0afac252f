/*
 * Writes a zip archive of a folder's files by walking the folder recursively. ZipFolder opens the
 * output and closes it in every case. addFolder recurses into sub-folders and builds entry names
 * from a prefix, so file b.txt in sub-folder a becomes entry "a/b.txt". Any IOException is printed
 * and the partial archive is deleted. The caller gets no error.
 */
package com.gizwits.heatzy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips the files under srcFolder (sub-folders included, paths relative to it) into zipFile.
     * On failure no zip file is left behind.
     */
    public static void ZipFolder(String srcFolder, String zipFile) {
        File out = new File(zipFile);
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out));
            try {
                addFolder(zos, new File(srcFolder), "");
            } finally {
                zos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            out.delete();
        }
    }

    private static void addFolder(ZipOutputStream zos, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable directory, and that folder then
        // adds no entries. A missing source folder yields an empty archive. Empty sub-folders also
        // produce no entry.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(zos, file, prefix + file.getName() + "/");
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            zos.closeEntry();
        }
    }
}
