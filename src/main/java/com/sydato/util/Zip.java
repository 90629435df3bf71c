/*
 * Extracts a zip archive into its own directory: unzip reads the entries in stream order and
 * checks each target path against that directory. It then creates directories through
 * makeDirectory or streams file contents through copy, reusing one 8192-byte buffer for every
 * entry. Existing files of the same name are overwritten.
 */
package com.sydato.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class Zip {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Unpacks the archive into the directory that holds it, replacing files of the same name. An
     * entry that would land outside that directory fails the whole unpacking.
     */
    public static void unzip(String zipPath) throws IOException {
        File zipFile = new File(zipPath);
        File targetDirectory = zipFile.getAbsoluteFile().getParentFile();
        // The trailing separator stops a sibling such as /data/app2 from passing a prefix test
        // against /data/app.
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;

        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(targetDirectory, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry named ../x is
                // caught; files written before such an entry stay on disk.
                if (!target.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    makeDirectory(target);
                } else {
                    // Archives may list files without listing their folders, so parents are
                    // created for every file.
                    makeDirectory(target.getParentFile());
                    copy(in, target, buffer);
                }
                in.closeEntry();
            }
        }
    }

    private static void makeDirectory(File directory) throws IOException {
        // The isDirectory check comes first because mkdirs returns false for a folder that already
        // exists; a plain file at that path throws.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
    }

    private static void copy(InputStream in, File target, byte[] buffer) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            int count;
            // ZipInputStream returns -1 at the end of the current entry, not of the archive, so
            // this copies exactly one entry.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
