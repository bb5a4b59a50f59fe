package com.bytedance.frameworks.core.upload;

/**
 * Uploading batches of events through a request handler the app supplies.
 */
public class EventUploader {
    /**
     * Sends one batch; provider 1 means the app's own HTTP stack.
     */
    public interface RequestHandler {
        UploadResponse sendRequest(long tryingCount, String url, byte[] eventData, int provider, String metaVersion);
    }
}
