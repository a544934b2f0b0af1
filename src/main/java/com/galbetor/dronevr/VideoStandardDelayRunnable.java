package com.galbetor.dronevr;

/**
 * Runs after the delay that follows a video standard write and goes back from the menu unless the
 * write was to keep it open.
 */
class VideoStandardDelayRunnable implements Runnable {
    final VideoStandardSetCallback callback;

    VideoStandardDelayRunnable(VideoStandardSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.keepOpen) {
            callback.task.goBack();
        }
    }
}
