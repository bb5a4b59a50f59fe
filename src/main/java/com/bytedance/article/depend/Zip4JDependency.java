package com.bytedance.article.depend;

import java.io.File;

/**
 * The zip plug-in's entry: unpacks the zip file into the destination directory.
 */
public interface Zip4JDependency {
    void zip(File zipFile, File dstDir) throws Exception;
}
