/*
 * Unpacks each entry of a zip archive into a destination directory, making folders as needed and
 * copying file contents in 8 KB chunks. An entry that resolves outside the destination aborts the
 * call with an IOException, and files already written stay.
 */
package com.ss.android.dex.party.a;

import com.bytedance.article.depend.Zip4JDependency;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The zip plug-in Zip4JProxy loads by this name: unpacks a zip file into a directory (through
 * java.util.zip).
 */
public class a implements Zip4JDependency {
    @Override
    public void zip(File zipFile, File dstDir) throws Exception {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dstDir, entry.getName());
                String base = dstDir.getCanonicalPath() + File.separator;
                // Both paths get a trailing separator, so a sibling such as "out2" does not match
                // the base "out/". An entry naming the destination itself still passes.
                if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives need not hold directory entries, so each file's parent is made before
                // writing.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
