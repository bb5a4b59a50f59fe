package com.bytedance.article.depend;

/**
 * KeplerAdProxy forwards report and drops calls whose value is null.
 */
public interface PairEventSink {
    void report(String key, String value);
}
