/*
 * A mutable holder for one API error's timing, address, status, count and sampling flags; all of
 * its fields are public.
 */
package com.ss.android.common.applog;

class ApiErrorRecord {
    public long timestamp;
    public String uri;
    public long requestTime;
    public int status;
    public String ip;
    public int count;
    public long lastTime;
    public boolean enabled;
    public boolean sampled;
    public boolean serverError;
}
