/*
 * Posted after an exposure-mode change completes; when it runs, the owning ExposureModeSetting
 * leaves its options through goBack.
 */
package com.galbetor.dronevr;

class ExposureModeDoneRunnable implements Runnable
{
    final ExposureModeSetCallback callback;
    
    ExposureModeDoneRunnable(final ExposureModeSetCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.setting.goBack();
    }
}
