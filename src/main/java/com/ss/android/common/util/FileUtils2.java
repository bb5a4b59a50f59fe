/*
 * Reads files and streams fully into memory. readFileString calls readFileBytes, which opens the
 * file and passes the stream to readStreamBytes, which copies it through copyStream into a byte
 * array. copyStream wraps both streams in 512 KB buffers and closes the input when it is done.
 * Failures are logged and returned as null instead of being thrown, except in copyStream, which
 * rethrows.
 */
package com.ss.android.common.util;

import com.bytedance.common.utility.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    /**
     * Returns null when the file cannot be opened, and readStreamBytes passes that null straight
     * back as its own result.
     */
    public static FileInputStream openFileStream(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.error("FileUtils","catch",e);
        }
        return fis;
    }

    public static InputStream toBufferedInput(InputStream is) {
        // A stream that is already buffered is returned as is, so it is not buffered twice; any
        // other stream gets a 512 KB (524288-byte) buffer.
        return (is instanceof BufferedInputStream) ? is : new BufferedInputStream
                (is, 1024 * 512);
    }

    public static OutputStream toBufferedOutput(OutputStream os) {
        return (os instanceof BufferedOutputStream) ? os : new BufferedOutputStream(os, 1024 *
                512);
    }

    /**
     * Only the input stream is closed, in the finally block, even when a read or write fails; the
     * output stays open and the caller must close it.
     */
    public static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        try {
            byte[] buff = new byte[1024 * 512];
            is = toBufferedInput(is);
            os = toBufferedOutput(os);

            int count;
            while ((count = is.read(buff)) != -1) {
                os.write(buff, 0, count);
                // Flushes after every chunk, so each read is pushed through the output buffer
                // before the next read starts.
                os.flush();
            }
            os.flush();
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Returns true only when a non-null object closes without an IOException; null or a failed
     * close gives false.
     */
    public static boolean closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
                return true;
            }
        } catch (IOException ex) {
            return false;
        }
        return false;
    }

    public static byte[] readFileBytes(File src) {
        return readStreamBytes(openFileStream(src));
    }

    public static byte[] readStreamBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream(1024 * 512);
            copyStream(is, bos);
            // The array is taken before the finally block closes bos, and closing a
            // ByteArrayOutputStream does not discard its contents anyway.
            return bos.toByteArray();
        } catch (IOException ioe) {
            Logger.error("FileUtils","catch",ioe);
            return null;
        } finally {
            closeQuietly(bos);
        }
    }

    public static String readFileString(File aFile) {
        byte[] bytes = readFileBytes(aFile);
        // The bytes are decoded with the platform default charset.
        return bytes == null ? null : new String(bytes);
    }
}
