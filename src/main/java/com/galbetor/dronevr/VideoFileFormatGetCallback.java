/*
 * Applies the video file format that VideoFileFormatItem.load read. A success selects the matching
 * option. A failure shows the menu's error text, with no check for a null error.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoFileFormatGetCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoFileFormat> {
    final VideoFileFormatItem item;

    VideoFileFormatGetCallback(VideoFileFormatItem item) {
        this.item = item;
    }

    @Override
    public void onSuccess(SettingsDefinitions.VideoFileFormat format) {
        item.selectValue(format);
    }

    @Override
    public void onFailure(DJIError error) {
        item.setStatusText(item.menu.errorText(error));
    }
}
