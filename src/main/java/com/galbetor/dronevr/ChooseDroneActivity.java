/*
 * Lists the drones from DroneRegistry, makes the tapped one App.drone and connects it, then opens
 * FlyDroneActivity once that drone reports CONNECTED. A status line and a settings button above
 * the list reflect App.drone. showState refreshes them on creation, on each choice and on every
 * drone-state notification, which arrives through a main-looper handler. The resumed flag lets the
 * flight screen open only while this screen is in the foreground, and only once per resume.
 */
package com.galbetor.dronevr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.foundation.util.HSNotificationCenter;

/**
 * Lists the drones offered for selection. Choosing one makes it the drone to fly with and
 * connects it; once it is connected the flight screen opens.
 */
public class ChooseDroneActivity extends Activity {
    private TextView stateText;
    private Button settingsButton;
    /**
     * True only between onResume and onPause, and cleared again once the flight screen has been
     * started.
     */
    private boolean resumed;

    /**
     * Notifications can arrive after the activity is gone, or before any drone has been chosen;
     * both cases are ignored.
     */
    private final HSNotificationCenter.Listener stateListener = new HSNotificationCenter.Listener() {
        @Override
        public void onNotification(Object sender, Object key, Object obj) {
            if (isDestroyed() || App.drone == null)
                return;
            showState();
            if (App.drone.getState() == Drone.State.CONNECTED && resumed) {
                // Cleared before startActivity, so later CONNECTED notifications do not start a
                // second flight screen; it is set again when this screen resumes.
                resumed = false;
                startActivity(new Intent(ChooseDroneActivity.this, FlyDroneActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The legacy AIO is offered only to owners of its product.
        if (App.purchaseManager.getProducts().get("com.galbetor.dronevr.xq3vf").entitlementExpiry <= System.currentTimeMillis())
            DroneRegistry.getInstance().removeLegacyDrone();
        // Taken once, after the entitlement check, so a drone removed there never shows up; row
        // positions index this array directly.
        final Drone[] drones = DroneRegistry.getInstance().getDrones();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<Drone>(this, android.R.layout.simple_list_item_1, drones) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates a TextView and fills it with toString(); the text is
                // then replaced by the model's name resource and the image is shown at its left.
                TextView row = (TextView) super.getView(position, convertView, parent);
                DroneInfo model = drones[position].getModel();
                row.setText(model.displayName);
                row.setCompoundDrawablesWithIntrinsicBounds(model.image, 0, 0, 0);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The registry gets the model's type id, not the row position.
                chooseDrone(drones[position].getModel().id);
            }
        });

        stateText = new TextView(this);
        settingsButton = new Button(this);
        settingsButton.setText(R.string.title_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only while showState found a drone with an implementation
                // class, and that class is the settings screen opened here.
                startActivity(new Intent(ChooseDroneActivity.this, App.drone.getImplementationClass()));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(stateText);
        layout.addView(settingsButton);
        layout.addView(list);
        setContentView(layout);
        showState();

        // Observed through a main-looper handler, so the listener can touch views directly.
        HSNotificationCenter.getInstance().addObserver("DRONE_STATE_CHANGED_NOTIFICATION", stateListener, new Handler(Looper.getMainLooper()), null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void chooseDrone(int type) {
        // The previous drone is disconnected before it is replaced.
        if (App.drone != null)
            App.drone.disconnect();
        App.drone = DroneRegistry.getInstance().createDrone(type);
        // The chosen type id is saved under configSelectedDroneKey.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putInt("configSelectedDroneKey", type).apply();
        DJIBaseDrone.currentActivity = this;
        // Refreshed before connect(), so the status line already names the new drone while it
        // connects.
        showState();
        App.drone.connect();
    }

    private void showState() {
        Drone drone = App.drone;
        settingsButton.setVisibility(drone != null && drone.getImplementationClass() != null ? View.VISIBLE : View.GONE);
        // Reads as "name: state" followed by the status when there is one, or stays empty when no
        // drone is chosen.
        stateText.setText(drone == null ? "" : getString(drone.getModel().displayName) + ": " + drone.getStateDescription() + (drone.getStatus() == null ? "" : " " + drone.getStatus()));
    }
}
