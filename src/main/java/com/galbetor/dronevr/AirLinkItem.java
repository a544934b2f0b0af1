package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for one setting of an aircraft's air link (L): its value (V) is read from the link
 * when the entry loads, and the selected option's value is written back on apply.
 */
abstract class AirLinkItem<L, V> extends MenuItem {
    /**
     * The menu supplies the drone and aircraft used to find the link, and turns link errors into
     * status text.
     */
    final DroneMenu menu;

    AirLinkItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    /** The link of airLink that holds this setting, or null when the aircraft has none. */
    abstract L link(AirLink airLink);

    /** Asks link for the current value. */
    abstract void read(L link);

    /**
     * Writes value to link and reports through callback, whose error is null when the write
     * succeeded.
     */
    abstract void write(L link, V value, CommonCallbacks.CompletionCallback callback);

    /**
     * Returns null if there is no aircraft, the aircraft has no air link, or the air link lacks
     * this setting, so load and apply can stop early.
     */
    L link() {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        return (airLink != null) ? link(airLink) : null;
    }

    /** Selects the option of the value the link reports, or shows its error. */
    CommonCallbacks.CompletionCallbackWith<V> selectReportedValue() {
        return new CommonCallbacks.CompletionCallbackWith<V>() {
            @Override
            public void onSuccess(V value) {
                selectValue(value);
            }

            @Override
            public void onFailure(DJIError error) {
                setStatusText(menu.errorText(error));
            }
        };
    }

    @Override
    public void load() {
        L link = link();
        if (link == null) {
            setStatusText("?");
            return;
        }
        read(link);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void apply(boolean silent) {
        L link = link();
        MenuItem option = getSelectedOption();
        if (link == null || option == null) {
            return;
        }
        // The options of this entry hold values of type V, so this unchecked cast holds as long as
        // only such options are added.
        V value = (V) option.getValue();
        write(link, value, error -> {
            if (error != null)
                setStatusText(menu.errorText(error));
            else
                selectValue(value);
            // A silent apply stays on this entry. Otherwise the menu goes back whether the write
            // succeeded or not.
            if (!silent)
                goBack();
        });
    }
}
