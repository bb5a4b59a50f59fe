/*
 * Expands one event into descriptors for its runtime class, each superclass up to Object, and the
 * interfaces each of them implements, all with the incoming tag. resolveHierarchy walks the
 * superclass chain and passes each class to collectInterfaces.
 */
package com.ss.android.messagebus.hierarchy;

import com.ss.android.messagebus.EventDescriptor;

import java.util.LinkedList;
import java.util.List;

/**
 * 消息适配于事件的全部父类和接口
 */
public class HierarchyTypeResolver implements TypeResolver {

    /**
     * Depth-first: an interface is added, then its own superinterfaces, before its next sibling;
     * an interface whose descriptor is already in the list is skipped along with its subtree.
     */
    private void collectInterfaces(List<EventDescriptor> messageBuses, Class<?> clazz, String tag) {
        if (clazz != null) {
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> classInter : interfaces) {
                if (!messageBuses.contains(new EventDescriptor(classInter, tag))) {
                    messageBuses.add(new EventDescriptor(classInter, tag));
                    collectInterfaces(messageBuses, classInter, tag);
                }
            }
        }
    }

    @Override
    public List<EventDescriptor> resolveHierarchy(EventDescriptor e, Object event) {
        Class<?> clazz = event.getClass();
        List<EventDescriptor> messageBuses = new LinkedList<>();
        while (clazz != null) {
            messageBuses.add(new EventDescriptor(clazz, e.tag));
            collectInterfaces(messageBuses, clazz, e.tag);
            clazz = clazz.getSuperclass();
        }
        return messageBuses;
    }
}
