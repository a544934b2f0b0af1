/*
 * Keeps an ordered, duplicate-free list of supported camera video modes, each a resolution, frame
 * rate and standard triple from the DJI SDK. addMode skips triples already present, and hasMode
 * and findMode look up an exact triple. findResolution and findFrameRate return the earliest-added
 * mode matching two of the three fields, so insertion order decides which value wins.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions.VideoFrameRate;
import dji.common.camera.SettingsDefinitions.VideoResolution;
import dji.common.camera.SettingsDefinitions.VideoStandard;

import java.util.ArrayList;
import java.util.List;

public class VideoModeTable {
	/**
	 * Non-static inner class, so each instance is tied to an enclosing table; fields are compared
	 * by reference.
	 */
	public class VideoMode {
		public VideoResolution resolution;
		public VideoFrameRate frameRate;
		public VideoStandard standard;

		public VideoMode(VideoResolution resolution, VideoFrameRate frameRate, VideoStandard standard) {
			this.resolution = resolution;
			this.frameRate = frameRate;
			this.standard = standard;
		}

		/**
		 * True only when all three fields are the same references; null or another type gives
		 * false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) return false;
			if (!(obj instanceof VideoMode)) return false;
			VideoMode mode = (VideoMode) obj;
			return resolution == mode.resolution &&
					frameRate == mode.frameRate &&
					standard == mode.standard;
		}

		public boolean matches(VideoResolution resolution, VideoFrameRate frameRate, VideoStandard standard) {
			return resolution == this.resolution && frameRate == this.frameRate && standard == this.standard;
		}
	}

	List<VideoMode> modes = new ArrayList<VideoMode>();

	static final Integer ORDER_FIRST = 1;
	static final Integer ORDER_SECOND = 2;
	static final Integer ORDER_THIRD = 3;

	VideoModeTable() {

	}
	/**
	 * Re-adding an existing triple does nothing and does not move it, keeping the first
	 * insertion's position.
	 */
	void addMode(VideoResolution resolution, VideoFrameRate frameRate, VideoStandard standard) {
		if (findMode(resolution, frameRate, standard) != null)
			return;

		modes.add(new VideoMode(resolution, frameRate, standard));
	}

	/**
	 * Returns a boxed Boolean.
	 */
	Boolean hasMode(VideoResolution resolution, VideoFrameRate frameRate, VideoStandard standard) {
		if (findMode(resolution, frameRate, standard) != null)
			return true;

		return false;
	}
	/**
	 * If mode A then mode B were added with the same frame rate and standard, A's resolution is
	 * returned; null when none match.
	 */
	VideoResolution findResolution(VideoFrameRate frameRate, VideoStandard standard) {
		List<VideoMode> matches = new ArrayList<VideoMode>();
		for (VideoMode mode: modes) {
			if (mode.standard == standard && mode.frameRate == frameRate) {
				matches.add(mode);
			}
		}

		if (matches.size() == 0)
			return null;

		VideoMode match = matches.get(0);
		return match.resolution;
	}

	/**
	 * Mirrors findResolution: the earliest-added mode with this resolution and standard supplies
	 * the frame rate, or null.
	 */
	VideoFrameRate findFrameRate(VideoResolution resolution, VideoStandard standard) {
		List<VideoMode> matches = new ArrayList<VideoMode>();
		for (VideoMode mode: modes) {
			if (mode.standard == standard && mode.resolution == resolution) {
				matches.add(mode);
			}
		}

		if (matches.size() == 0)
			return null;

		VideoMode match = matches.get(0);
		return match.frameRate;
	}

	/**
	 * Linear scan in insertion order, returning the first exact match.
	 */
	VideoMode findMode(VideoResolution resolution, VideoFrameRate frameRate, VideoStandard standard) {
		for (VideoMode mode: modes) {
			if (mode.matches(resolution, frameRate, standard)) {
				return mode;
			}
		}

		return null;
	}
}
