/*
 * Turns raw sensor degrees from an OrientationEventListener into a few coarse orientation codes
 * and notifies registered listeners when the code changes. enable and disable start and stop the
 * sensor. getOrientation returns the last code seen, and reset clears it so the next reading
 * counts as a change. Listeners are kept in a copy-on-write set, so they can be added or removed
 * while a notification loop is running.
 */
package com.ss.android.article.common;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class OrientationManager {

    private final Context appContext;

    private final OrientationSensor sensor;
    private final CopyOnWriteArraySet<OrientationListener> listeners =
            new CopyOnWriteArraySet<OrientationListener>();

    public OrientationManager(final Context context) {
        // The application context is kept rather than the caller's, so the sensor and settings
        // lookups do not hold on to an activity.
        appContext = context.getApplicationContext();
        sensor = new OrientationSensor(appContext);
    }

    public void reset() {
        // Setting -1 makes the next mapped reading differ from the stored one, so listeners hear
        // it even if the device has not moved.
        sensor.lastOrientation = -1;
    }

    public void addListener(final OrientationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public int getOrientation() {
        return sensor.lastOrientation;
    }

    public void removeListener(final OrientationListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void enable() {
        sensor.enable();
    }

    public void disable() {
        sensor.disable();
    }

    public boolean isAutoRotateEnabled() {
        // A missing setting reads as 0, so this reports false unless the system auto-rotate switch
        // is explicitly on.
        return Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public interface OrientationListener {

        public void onOrientation(final int orientation);
    }

    private class OrientationSensor extends OrientationEventListener {

        private int lastOrientation = -1;

        public OrientationSensor(final Context context) {
            super(context);
        }

        /**
         * Only four bands near the cardinal angles give a code, and the angles between them give
         * -1. For example, 10 and 340 give 1, 90 gives 8, 180 gives 9, 270 gives 0, while 45 or
         * 130 give -1.
         */
        private int mapDegrees(final int degrees) {
            int orientation = -1;
            if ((degrees >= 0) && (degrees < 23) || (degrees >= 338)) {
                orientation = 1;
            } else if (degrees >= 68 && degrees < 112) {
                orientation = 8;
            } else if (degrees >= 158 && degrees < 202) {
                orientation = 9;
            } else if (degrees >= 248 && degrees < 298) {
                orientation = 0;
            }
            return orientation;
        }

        @Override
        public void onOrientationChanged(final int degrees) {
            if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }

            final int orientation = mapDegrees(degrees);
            // The dead-band result -1 is still stored. A tilt from 10 to 45 and back to 10
            // therefore records 1, then -1, then 1 again, and listeners are told 1 twice.
            if (lastOrientation == orientation) {
                return;
            }
            lastOrientation = orientation;

            if (orientation == -1) {
                return;
            }

            for (OrientationListener listener : listeners) {
                listener.onOrientation(orientation);
            }
        }
    }
}
