package com.galbetor.dronevr;

/**
 * Runs after the delay that follows a video standard write and continues the chain unless it was
 * the last store.
 */
class VideoStandardDelayRunnable implements Runnable {
    final VideoStandardSetCallback callback;

    VideoStandardDelayRunnable(VideoStandardSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.finish) {
            callback.task.goBack();
        }
    }
}
