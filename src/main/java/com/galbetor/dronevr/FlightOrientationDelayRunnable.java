package com.galbetor.dronevr;

/**
 * Runs after the delay that follows an orientation write and continues the store chain unless it
 * was the last.
 */
class FlightOrientationDelayRunnable implements Runnable {
    final FlightOrientationSetCallback callback;

    FlightOrientationDelayRunnable(FlightOrientationSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.finish) {
            callback.task.goBack();
        }
    }
}
