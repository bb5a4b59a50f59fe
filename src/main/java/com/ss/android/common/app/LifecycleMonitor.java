/*
 * Callbacks that BaseActivity relays to the monitors registered on it, on pause, resume, stop and
 * destroy; the nested adapter has empty bodies, so a monitor overrides only the events it needs.
 */
package com.ss.android.common.app;

/**
 * 生命周期监控扩展
 *  通过实现接口来监控生命周期。
 */
public interface LifecycleMonitor {
    void onDestroyed();

    void onStopped();

    void onResumed();

    void onPaused();


    /**********************************************
     *
     * LifecycleMonitor接口的适配器，所有方法均为空方法
     */
    class LifecycleMonitorAdapter implements LifecycleMonitor {
        @Override
        public void onDestroyed() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onPaused() {
        }
    }
}
