/*
 * Static file helpers that order files by age, make directories on demand and pack regular files
 * into a single zip, logging rather than throwing on I/O failure.
 */
package com.dradaria.infra.files;

import android.util.Log;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    // Oldest first: by last modification, then by name.
    public static void sort(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                // Equal timestamps fall back to the name so the order is stable: two files written
                // in the same millisecond sort a.log before b.log.
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
    }

    // Returns the directory, made with its parents if needed, or null when it cannot be made.
    public static File createDirectory(String path) {
        File dir = new File(path);
        // isDirectory comes first because mkdirs returns false for a directory that already
        // exists; a plain file at path also gives null.
        if (dir.isDirectory() || dir.mkdirs()) return dir;
        return null;
    }

    // Writes the regular files among sources into one zip at targetPath.
    public static void zip(String targetPath, File[] sources) {
        try {
            // FileOutputStream replaces any existing file at targetPath.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(targetPath));
            try {
                for (File source : sources) {
                    if (!source.isFile()) continue;
                    // Entries are named by file name only, so two sources with the same name
                    // trigger a duplicate-entry ZipException, which is caught below and leaves a
                    // partial zip.
                    out.putNextEntry(new ZipEntry(source.getName()));
                    Files.copy(source, out);
                    out.closeEntry();
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to zip files", e);
        }
    }
}
