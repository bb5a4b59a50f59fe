/*
 * Pairs an event class with a tag to form the key subscribers are filed under. A null tag becomes
 * DEFAULT_TAG, so a null-tag descriptor and a default-tag descriptor are equal and hash alike.
 */
package com.ss.android.messagebus;

/** The key subscribers are filed under: an event type and a tag. */
public class EventDescriptor {

    public static final String DEFAULT_TAG = "default_tag";

    public final Class<?> type;
    public final String tag;

    public EventDescriptor(Class<?> type, String tag) {
        this.type = type;
        this.tag = tag == null ? DEFAULT_TAG : tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventDescriptor)) {
            return false;
        }
        EventDescriptor other = (EventDescriptor) o;
        // Class objects are compared by identity, so a subclass descriptor never equals its
        // superclass descriptor.
        return type == other.type && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + tag.hashCode();
    }
}
