/*
 * Snapshot of one ad event, used by AdEventLogger to decide whether an event is complete enough to
 * remember and whether it repeats the previous one.
 */
package com.ss.android.common.ad;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONObject;

class AdEventRecord {
    private String tag;
    private String label;
    private long value;
    private long extValue;
    private long createTime;
    private JSONObject extra;

    AdEventRecord(String tag, String label, long value, long extValue, JSONObject extra) {
        this.tag = tag;
        this.label = label;
        this.value = value;
        this.extValue = extValue;
        this.extra = extra;
        // Creation time drives equality: two records only match if they were built within 200 ms
        // of each other.
        this.createTime = System.currentTimeMillis();
    }

    public boolean isValid() {
        boolean valid = false;
        // get throws on a missing log_extra key, and the catch turns that into false.
        try {
            //1、tag，label不能为空或null      2、value要>=1000000000      3、extra中需有log_extra
            if (!StringUtils.isEmpty(tag) && !StringUtils.isEmpty(label) && value >= 1000000000 &&
                    extra != null && extra.get("log_extra") != null) {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof AdEventRecord) {
            AdEventRecord r = (AdEventRecord) o;
            // extra is not compared; e.g. records made at 0 ms and 150 ms with the same fields are
            // equal, while records made at 0 ms and 250 ms are not.
            equals = StringUtils.equal(tag, r.tag)
                    && StringUtils.equal(label, r.label)
                    && value == r.value
                    && extValue == r.extValue
                    && Math.abs(createTime - r.createTime) <= 200;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // createTime is left out so that equal records, which may differ in time, share a hash.
        return tag.hashCode() + label.hashCode()
                + (int) value + (int) extValue;
    }
}
