package com.galbetor.dronevr;

/**
 * Runs after the delay that follows an orientation write and leaves the menu unless the write was
 * silent.
 */
class FlightOrientationDelayRunnable implements Runnable {
    final FlightOrientationSetCallback callback;

    FlightOrientationDelayRunnable(FlightOrientationSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.silent) {
            callback.task.goBack();
        }
    }
}
