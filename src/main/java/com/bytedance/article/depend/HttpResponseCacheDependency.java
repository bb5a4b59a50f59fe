package com.bytedance.article.depend;

import java.io.File;
import java.io.IOException;

/**
 * HttpResponseCacheProxy lets an IOException thrown by evict reach its callers.
 */
public interface HttpResponseCacheDependency {

    void evict(File _file, long maxSize) throws IOException;
}
