/*
 * Completes a video file format write from VideoFileFormatItem.apply. The SDK result carries no
 * value, so on success it selects the format that was sent. On error it shows the menu's error
 * text. It then calls goBack unless the write was silent.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoFileFormatSetCallback implements CommonCallbacks.CompletionCallback {
    final SettingsDefinitions.VideoFileFormat format;
    final VideoFileFormatItem item;
    final boolean silent;

    VideoFileFormatSetCallback(VideoFileFormatItem item, SettingsDefinitions.VideoFileFormat format, boolean silent) {
        this.item = item;
        this.format = format;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null)
            this.item.setStatusText(this.item.menu.errorText(error));
        else
            this.item.selectValue(this.format);
        if (!this.silent) {
            this.item.goBack();
        }
    }
}
