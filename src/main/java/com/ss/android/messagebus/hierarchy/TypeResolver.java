package com.ss.android.messagebus.hierarchy;

import com.ss.android.messagebus.EventDescriptor;

import java.util.List;

/** Gives the descriptors an event is delivered under. */
public interface TypeResolver {
    List<EventDescriptor> resolveHierarchy(EventDescriptor descriptor, Object event);
}
