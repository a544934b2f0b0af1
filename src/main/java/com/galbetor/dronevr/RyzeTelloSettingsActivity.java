/*
 * Preference screen for Tello settings. Its headers come from an XML resource and open one of
 * three nested fragments, each filled from its own preference XML, and isValidFragment controls
 * which fragment classes may be loaded. A footer shows the app version name and code. While the
 * screen is resumed it listens for preference changes, and a new maximum height is sent to the
 * connected drone with any error shown as a Toast.
 */
package com.galbetor.dronevr;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class RyzeTelloSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.pref_background);

        // Show version
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            int code = info.versionCode;

            LinearLayout layout = new LinearLayout(getApplicationContext());
            final TextView text = new TextView(getApplicationContext());
            // Padding is given in dp and scaled to pixels; at density 2.0 this gives 20 px on the
            // right and 40 px at the bottom.
            float scale = getResources().getDisplayMetrics().density;
            layout.setPadding(0, 0, (int) (10f * scale), (int) (20f * scale));
            layout.setGravity(Gravity.END);
            text.setText("Version " + version + " (" + code + ")");
            layout.addView(text);
            setListFooter(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Every fragment class named in this resource must also pass isValidFragment, or
        // PreferenceActivity refuses to open it.
        loadHeadersFromResource(R.xml.pref_headers_tello, target);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onPause, so changes are pushed to the drone only
        // while this screen is in the foreground.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key is acted on, and only with a connected drone; otherwise the new value is
        // just stored.
        if (key.equals("configTelloMaxHeight") && App.drone != null && App.drone.isConnected()) {
            // The value is kept as a string, with "30" used when it is missing; for example "50"
            // is parsed to 50 before it is sent.
            String maxString = sharedPreferences.getString("configTelloMaxHeight", "30");
            int max = Integer.parseInt(maxString);
            App.drone.setMaxHeight(max, new Drone.CompletionCallback() {
                @Override
                public void completed(final Error error) {
                    if (error != null) {
                        // The Toast is posted to the main looper so it is shown on the UI thread,
                        // whatever thread the callback runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The message is the toast_error text followed directly by the
                                // error's localized message.
                                Toast.makeText(App.getContext(), getString(R.string.toast_error) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity calls this for each fragment it is asked to instantiate; any name not
        // in this list is refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || VideoPreferenceFragment.class.getName().equals(fragmentName)
                || HUDPreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * General preference fragment
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_general_tello);
        }
    }

    /**
     * Head up display preference fragment
     */
    public static class HUDPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_hud);
        }
    }

    /**
     * Video preference fragment
     */
    public static class VideoPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_video_tello);
        }
    }
}
