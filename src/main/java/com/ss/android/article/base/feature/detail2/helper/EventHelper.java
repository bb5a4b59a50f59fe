/*
 * Tracks, per event type number, whether an event has been sent. The flags live on enum constants,
 * so they act as state shared across the process.
 */
package com.ss.android.article.base.feature.detail2.helper;

public class EventHelper {

    private enum EventEnum {
        /**
         * Each constant pairs a distinct type number from 0 to 10 with a sent flag that starts
         * cleared.
         */
        ENTER_AD(0, false), ENTER_COMMENT(1, false), FINISH_COMMENT(2, false), FORUM_AD(3, false), LIKE_SHARE(4, false), RELATE_QA(5, false), RELATE_NEWS(
                6, false), RELATE_GALARY(7, false), RELATE_VIDEO(8, false), RELATE_ALBUM(9, false), RELATE_YOUKU(10, false);

        int type;

        boolean isSend = false;

        EventEnum(int type, boolean isSend) {
            this.type = type;
            this.isSend = isSend;
        }

        /**
         * Scans the constants for a matching type and returns its flag; an unknown type gives
         * false.
         */
        public static boolean hasSend(int type) {
            EventEnum[] events = values();
            boolean result = false;
            for(EventEnum event : events) {
                if(event.type == type) {
                    result = event.isSend;
                    break;
                }
            }
            return result;
        }

        /**
         * Marks the first matching constant as sent and returns true, or returns false when no
         * constant has that type.
         */
        private static boolean send(int type) {
            EventEnum[] events = values();
            for(EventEnum event : events) {
                if(event.type == type) {
                    event.isSend = true;
                    return true;
                }
            }
            return false;
        }

        /**
         * Clears every flag, so all types report unsent again.
         */
        private static void reset() {
            for(EventEnum event : values()) {
                event.isSend = false;
            }
        }

    }
}
