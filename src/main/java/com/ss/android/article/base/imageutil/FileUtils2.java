/*
 * Stream and file helpers that read whole files into memory through 512 KiB buffers, logging
 * failures and returning null rather than throwing where they can.
 */
package com.ss.android.article.base.imageutil;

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

public class  FileUtils2{
	/**
	 * Returns null instead of throwing when the file cannot be opened, and logs the error.
	 */
	public static FileInputStream openStream(File file){
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Logger.e("FileUtils", "catch", e);
		}
		return fileInputStream;
	}
	
	public static InputStream buffered(InputStream in) {
		if (in instanceof BufferedInputStream)
			return in;
		return new BufferedInputStream(in, 512*1024);
	}

	public static OutputStream buffered(OutputStream out) {
		if (out instanceof BufferedOutputStream)
			return out;
		return new BufferedOutputStream(out, 512*1024);
	}
	
	/**
	 * Flushes after every chunk and closes only the input, so the caller still owns the output.
	 * IOExceptions are rethrown after the input is closed.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException {
		try {
			byte[] buf = new byte[512*1024];
			input = buffered(input);
			output = buffered(output);
			int n;
			while ((n = input.read(buf)) != -1) {
				output.write(buf, 0, n);
				output.flush();
			}
			output.flush();
		} catch (IOException e) {
			throw e;
		}finally {
			closeQuietly(input);
		}
	}
	
	/**
	 * Returns true only when a non-null closeable closed without an IOException.
	 */
	public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException ignore) {
            }
        }
        return false;
    }
	
	/**
	 * Throws FileNotFoundException for a missing path or a directory, and returns null if reading
	 * fails later.
	 */
	public static byte[] readBytes(String path) throws FileNotFoundException{
		File file = new File(path);
		if (!exists(file)||!file.isFile())
			throw new FileNotFoundException(file.getAbsolutePath());
		return readFile(file);
	}
	
	public static String readText(String path) throws FileNotFoundException{
		byte[] buf = readBytes(path);
		// Decodes with the platform default charset.
		return buf != null ? new String(buf) : null;
	}
	
	public static boolean exists(File file) {
        return file != null && file.exists();
    }
	
	/**
	 * Returns null for a null stream or on any IOException. The stream is closed either way
	 * through copy.
	 */
	public static byte[] readAll(InputStream is) {
		if (is != null) {
			ByteArrayOutputStream buf = null;
			try {
				buf = new ByteArrayOutputStream(512*1024);
				copy(is, buf);
				return buf.toByteArray();
			} catch (IOException e) {
				Logger.e("FileUtils", "catch", e);
			}finally{
				FileUtils2.closeQuietly(buf);
			}
		}
		return null;
	}
	
	public static byte[] readFile(File file){
		FileInputStream is = openStream(file);
		return readAll(is);
	}
	
}
