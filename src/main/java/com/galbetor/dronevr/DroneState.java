/*
 * Holds 53 telemetry slots indexed by type, each with a value and active and valid flags, plus
 * flight-mode and camera-mode text. A slot is either set directly or animated: setFilteredValue
 * records a target, a duration and a start time. getValue then interpolates linearly toward the
 * target until the duration passes, and at that point it commits the target. A read can therefore
 * change state. Each indexed method throws IndexOutOfBoundsException outside 0 to 52.
 */
package com.galbetor.dronevr;

public class DroneState {

	private double[] values = new double[53];
	private boolean[] active = new boolean[53];
	private boolean[] valid = new boolean[53];

	private String flightModeText;
	private String cameraModeText;
	private double[] targets = new double[53];
	private int[] durations = new int[53];
	private long[] startTimes = new long[53];

	public DroneState() {
		for (int i = 0; i < 53; ++i) {
			active[i] = false;
			valid[i] = false;
			values[i] = 0;
			targets[i] = 0;
			durations[i] = 0;
			startTimes[i] = 0;
		}
	}

	/**
	 * Animation fields are copied too, so a running animation continues in the copy against the
	 * same wall clock.
	 */
	public DroneState(DroneState state) {
		System.arraycopy(state.values, 0, values, 0, state.values.length);
		System.arraycopy(state.active, 0, active, 0, state.active.length);
		System.arraycopy(state.valid, 0, valid, 0, state.valid.length);
		System.arraycopy(state.targets, 0, targets, 0, state.targets.length);
		System.arraycopy(state.durations, 0, durations, 0, state.durations.length);
		System.arraycopy(state.startTimes, 0, startTimes, 0, state.startTimes.length);
		flightModeText = state.flightModeText;
		cameraModeText = state.cameraModeText;
	}

	/**
	 * Gives 0 for an inactive or never-set slot. With value 0, target 10, 1000 ms duration and 250
	 * ms elapsed, the rate is 0.01 and the result is 2.5; a zero duration commits the target on
	 * the first read.
	 */
	public double getValue(int type) {
		if (type < 0 || type >= 53) {
			throw new IndexOutOfBoundsException("Invalid type");
		}
		double val = 0;
		if (active[type] && valid[type]) {
			if (startTimes[type] != 0) {
				long currentTime = System.currentTimeMillis();
				long deltaTime = currentTime - startTimes[type];
				if (deltaTime < durations[type]) {
					// apply animation
					// calculate rate/duration
					double rate = ((targets[type] - values[type]) / durations[type]);
					val = values[type] + (rate * deltaTime);
				} else {
					durations[type] = 0;
					startTimes[type] = 0;
					values[type] = targets[type];
					targets[type] = 0;
					val = values[type];
				}
			} else {
				val = values[type];
			}
		}

		return val;
	}

	public void setValue(int type, double value) {
		if (type < 0 || type >= 53) {
			throw new IndexOutOfBoundsException("Invalid type");
		}
		values[type] = value;
		targets[type] = 0;
		durations[type] = 0;
		startTimes[type] = 0;
		active[type] = true;
		valid[type] = true;
	}

	/**
	 * Starts from the current interpolated value, so retargeting mid-animation continues from
	 * where the slot is now; an inactive slot reads as 0 and starts from there.
	 */
	public void setFilteredValue(int type, double target, int durationMs) {
		if (type < 0 || type >= 53) {
			throw new IndexOutOfBoundsException("Invalid type");
		}
		values[type] = getValue(type);
		targets[type] = target;
		durations[type] = durationMs;
		startTimes[type] = System.currentTimeMillis();
		active[type] = true;
		valid[type] = true;
	}

	public boolean isValid(int type) {
		if (type < 0 || type >= 53) {
			throw new IndexOutOfBoundsException("Invalid type");
		}
		// A NaN value counts as invalid even when set; the active flag is not consulted.
		return valid[type] && !Double.isNaN(values[type]);
	}

	public void setFlag(int type, boolean flag) {
		if (type < 0 || type >= 53) {
			throw new IndexOutOfBoundsException("Invalid type");
		}
		// Only toggles active: while false, getValue returns 0 but isValid can still be true.
		active[type] = flag;
	}

	public String getFlightModeText() {
		return flightModeText;
	}

	public void setFlightModeText(String flightModeText) {
		this.flightModeText = flightModeText;
	}

	public String getCameraModeText() {
		return cameraModeText;
	}

	public void setCameraModeText(String cameraModeText) {
		this.cameraModeText = cameraModeText;
	}
}
