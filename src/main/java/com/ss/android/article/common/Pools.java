/*
 * Holds a fixed-capacity object pool. SimplePool keeps released instances in an array used as a
 * stack: release pushes and acquire pops. When the pool is empty, acquire returns null, so callers
 * create a new instance themselves.
 */
package com.ss.android.article.common;

public final class Pools {

    public static interface Pool<T> {

        public T acquire();
        
        public boolean release(T instance);
    }
    
    public static class SimplePool<T> implements Pool<T> {
    	
        /**
         * Slots from 0 to size minus 1 hold pooled instances, and the slots above them are null.
         */
        private final Object[] items;

        private int size;
        
        public SimplePool(final int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            items = new Object[maxPoolSize];
        }

        /**
         * This is a linear identity scan (==), not equals(), over the occupied slots only.
         */
        private boolean containsItem(final T instance) {
        	boolean found = false;
        	for (int i = 0; i < size; ++ i) {
        		if (items[i] == instance) {
        			found = true;
        			break;
        		}
        	}
        	return found;
        }
        
        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            Object newItem = null;
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                newItem = items[lastPooledIndex];
                // The popped slot is cleared so the pool no longer references an instance it has
                // handed out.
                items[lastPooledIndex] = null;
                -- size;
            }
            return (T) newItem;
        }

        @Override
        public boolean release(final T instance) {
            // Releasing an instance that is already pooled throws. Otherwise a later pair of
            // acquire calls could hand the same object to two users.
            if (containsItem(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            boolean result;
            // When every slot is taken, the instance is not stored and false is returned. With a
            // capacity of 2, a third release returns false.
            if (size < items.length) {
                items[size] = instance;
                ++ size;
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }
}
