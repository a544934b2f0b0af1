/*
 * A named control with two input slots, each holding a key code, a descriptor string and a
 * multiplier, plus the ControlOutput that ControllerInputMapper drives when a slot matches. Slots
 * persist in the default SharedPreferences under keys built from prefix and slot index. The
 * constructor loads them, and every setter writes both slots back with a synchronous commit. A
 * default key code carries its sign: the absolute value becomes the code and the sign becomes the
 * multiplier, so a default of -1001 loads as code 1001 with multiplier -1.0.
 */
package com.galbetor.dronevr;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class KeyBinding {
    public String name;
	public String prefix;
    private int[] keyCodes = new int[2];
	private int[] defaultKeyCodes = new int[2];
    private String[] descriptors = new String[2];
	private float[] multipliers = new float[2];
	public ControllerInputMapper.ControlOutput output;
	private boolean inverted;

	public KeyBinding(String prefix, String name, ControllerInputMapper.ControlOutput output, boolean inverted, int[] defaultKeyCodes) {
		this.prefix = prefix;
		this.name = name;
		this.output = output;
		this.inverted = inverted;
		// Must hold at least two entries, since load reads indexes 0 and 1; the array is stored as
		// passed.
		this.defaultKeyCodes = defaultKeyCodes;
		// Runs after prefix is assigned, because the preference keys include it.
		load();
	}

	/**
	 * index must be 0 or 1; every setter rewrites all fields of both slots, not just the one
	 * changed.
	 */
	public void setKeyCode(int index, int value) {
		keyCodes[index] = value;
		save();
	}

	public int getKeyCode(int index) {
		return keyCodes[index];
	}

	public void setDescriptor(int index, String descriptor) {
		descriptors[index] = descriptor;
		save();
	}

	public void setMultiplier(int index, float value) {
		multipliers[index] = value;
		save();
	}

	public float getMultiplier(int index) {
		return multipliers[index];
	}
	/**
	 * Known codes map to localized strings and anything else shows as its decimal number, e.g.
	 * 2011 or a raw Android key code.
	 */
	public String getLabel(int index) {
        int keyCode = keyCodes[index];
        String label;
		switch (keyCode) {
			case 0:
				label = App.getContext().getString(R.string.keycode_none);
				break;
			case 1000:
				label = App.getContext().getString(R.string.keycode_joy1x);
				break;
			case 1001:
				label = App.getContext().getString(R.string.keycode_joy1y);
				break;
			case 1002:
				label = App.getContext().getString(R.string.keycode_joy2x);
				break;
			case 1003:
				label = App.getContext().getString(R.string.keycode_joy2y);
				break;
            case 1004:
                label = App.getContext().getString(R.string.keycode_joy3x);
                break;
            case 1005:
                label = App.getContext().getString(R.string.keycode_joy3y);
                break;
			case 1010:
                label = App.getContext().getString(R.string.keycode_roll);
                break;
			case 1011:
                label = App.getContext().getString(R.string.keycode_pitch);
                break;
			case 1012:
                label = App.getContext().getString(R.string.keycode_yaw);
                break;
            case 2001:
                label = App.getContext().getString(R.string.keycode_c1);
                break;
            case 2002:
                label = App.getContext().getString(R.string.keycode_c2);
                break;
            case 2003:
                label = App.getContext().getString(R.string.keycode_5d_clicked);
                break;
            case 2004:
                label = App.getContext().getString(R.string.keycode_5d_up);
                break;
            case 2005:
                label = App.getContext().getString(R.string.keycode_5d_down);
                break;
            case 2006:
                label = App.getContext().getString(R.string.keycode_5d_left);
                break;
            case 2007:
                label = App.getContext().getString(R.string.keycode_5d_right);
                break;
            case 2008:
                label = App.getContext().getString(R.string.keycode_record);
                break;
            case 2009:
                label = App.getContext().getString(R.string.keycode_shutter);
                break;
            case 2010:
                label = App.getContext().getString(R.string.keycode_pause);
                break;
            default:
                label = String.valueOf(keyCodes[index]);
                break;
        }

		// Prefixes a minus when the multiplier is not greater than 0, which includes 0 and NaN,
		// not only negatives.
		if (!(multipliers[index] > 0)) {
			label = "-" + label;
		}

        return label;
	}

    /**
     * Writes both slots and commits synchronously on the calling thread.
     */
    private void save() {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
		for (int i = 0; i < 2; ++i) {
			String keyCodeName = String.format("configControllerBinding%s_keyCode%d", this.prefix, i);
			String descriptorName = String.format("configControllerBinding%s_descriptor%d", this.prefix, i);
			// The multiplier key stem has an extra "Key" unlike the other two; load builds the
			// same three formats, so the two methods must change together.
			String multiplierName = String.format("configControllerBindingKey%s_multiplier%d", this.prefix, i);
			prefs.putInt(keyCodeName, keyCodes[i]);
			prefs.putString(descriptorName, descriptors[i]);
			prefs.putFloat(multiplierName, multipliers[i]);
		}
		prefs.commit();
    }

    private void load() {
		for (int i = 0; i < 2; ++i) {
			String keyCodeName = String.format("configControllerBinding%s_keyCode%d", this.prefix, i);
			String descriptorName = String.format("configControllerBinding%s_descriptor%d", this.prefix, i);
			String multiplierName = String.format("configControllerBindingKey%s_multiplier%d", this.prefix, i);
			// A stored value wins; defaults apply only to keys never saved, and a default code of
			// 0 gives multiplier 0.0 through signum.
			keyCodes[i] = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(keyCodeName, Math.abs(defaultKeyCodes[i]));
			descriptors[i] = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(descriptorName, "");
			multipliers[i] = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat(multiplierName, Math.signum(defaultKeyCodes[i]));
		}
	}
}
