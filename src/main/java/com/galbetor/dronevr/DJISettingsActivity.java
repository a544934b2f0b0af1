/*
 * Shows the settings screen as a list of headers, each opening one of the nested preference
 * fragments, and sends drone-related settings to the drone as soon as they change. While the
 * activity is resumed it listens to the default shared preferences. For each handled key, the
 * stored string is parsed to an int and passed to the matching setter on App.drone, and an error
 * passed to the completion callback is shown as a toast on the main thread. Each fragment reads
 * App.drone when it is created and disables controls that the drone does not support. A version
 * footer is added under the header list when the activity is created.
 */
package com.galbetor.dronevr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * The listener is registered only between onResume and onPause. Edits made while the activity is
 * not in the foreground are stored but not sent, and they reach the drone only when the key
 * changes again while this screen is shown.
 */
public class DJISettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.pref_background);
        try {
            // The footer is built from the versionName and versionCode of this package. If any
            // step throws, the exception is swallowed and the screen appears without a footer.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;

            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            TextView text = new TextView(getApplicationContext());

            // The padding is given in dp and converted to pixels with the display density. For
            // example, at density 2.0 the right padding becomes 20 px and the bottom padding 40
            // px.
            float scale = getResources().getDisplayMetrics().density;
            linearLayout.setPadding(0, 0, (int) (10 * scale), (int) (20 * scale));
            linearLayout.setGravity(Gravity.END);

            text.setText("Version " + version + " (" + verCode + ")");
            linearLayout.addView(text);
            // The footer is placed below the header list and aligned to the end edge by the
            // gravity set above.
            setListFooter(linearLayout);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Every header in pref_headers names a fragment, and that fragment is only opened if
        // isValidFragment accepts its class name.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flags are applied on every resume, so the fullscreen mode with hidden navigation is
        // restored each time the user comes back to this activity.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // This call is paired with the unregister in onPause, so preference changes reach
        // onSharedPreferenceChanged only while the activity is resumed.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Dispatches on the changed key and ignores keys it does not handle. For every handled key,
     * the change is dropped when no drone is set or the drone is not connected. The value is read
     * again from the default preferences rather than from the sharedPreferences argument, then
     * parsed with Integer.parseInt. For example, a stored "1" for configVideoLinkResolution
     * becomes setVideoLinkResolution(1, ...).
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        DJIBaseDrone drone = (DJIBaseDrone) App.drone;

        if (key.equals("configVideoLinkResolution")) {
            if (App.drone == null || !App.drone.isConnected()) {
                return;
            }
            // The fallback "0" is used only if the key has no stored value.
            String res = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configVideoLinkResolution", "0");
            App.drone.setVideoLinkResolution(Integer.parseInt(res), new Drone.CompletionCallback() {
                @Override
                public void completed(final Error error) {
                    if (error != null) {
                        // The toast is posted to the main looper so it is shown from the UI
                        // thread, whichever thread calls completed. A null error means success,
                        // and nothing is shown.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(App.getContext(), getString(R.string.toast_error) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        } else if (key.equals("configMaxHeight")) {
            if (App.drone == null || !App.drone.isConnected()) {
                return;
            }
            // Maximum height falls back to "100" when nothing is stored. The base Drone
            // implementation answers with a "Not supported" error, which appears here as a toast.
            String res = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configMaxHeight", "100");
            App.drone.setMaxHeight(Integer.parseInt(res), new Drone.CompletionCallback() {
                @Override
                public void completed(final Error error) {
                    if (error != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(App.getContext(), getString(R.string.toast_error) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        } else if (key.equals("configStorageLocation")) {
            // This branch uses the local variable cast to DJIBaseDrone, because setStorageLocation
            // is called on that type and not on Drone.
            if (drone == null || !drone.isConnected()) {
                return;
            }
            String res = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configStorageLocation", "0");
            drone.setStorageLocation(Integer.parseInt(res), new Drone.CompletionCallback() {
                @Override
                public void completed(final Error error) {
                    if (error != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(App.getContext(), getString(R.string.toast_error) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        } else if (key.equals("configLightMode")) {
            if (App.drone == null || !App.drone.isConnected()) {
                return;
            }
            // Only the values 1 and 2 send anything: 1 becomes setLightMode(true) and 2 becomes
            // setLightMode(false). A value of 0, or any other value, makes no call to the drone.
            int res = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configLightMode", "0"));
            if (res == 1 || res == 2) {
                // The lambda hands the result to showError, which produces the same toast as the
                // other branches.
                App.drone.setLightMode(res == 1, error -> {
                    showError(error);
                });
            }
        } else if (key.equals("configGimbalMode")) {
            if (App.drone == null || !App.drone.isConnected()) {
                return;
            }
            String res = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configGimbalMode", "");
            App.drone.setGimbalMode(Integer.parseInt(res), new Drone.CompletionCallback() {
                @Override
                public void completed(final Error error) {
                    if (error != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(App.getContext(), getString(R.string.toast_error) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing for a null error. Otherwise it posts an error toast to the main looper, with
     * the localized message appended to the toast_error string.
     */
    private void showError(final Error error) {
        if (error != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(App.getContext(), getString(R.string.toast_error) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeScreen(this);
    }

    private static boolean isXLargeScreen(Context context) {
        // Masks out the screen size bits and compares them with the extra-large constant. A
        // large-screen layout is below extra-large, so it returns false and gives a single pane.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Accepts only these five class names. Any other fragment name, whether from the headers
        // or from an incoming intent, makes this return false and the activity refuses to load
        // that fragment.
        return PreferenceFragment.class.getName().equals(fragmentName) ||
                GimbalPreferenceFragment.class.getName().equals(fragmentName) ||
                VideoPreferenceFragment.class.getName().equals(fragmentName) ||
                HUDPreferenceFragment.class.getName().equals(fragmentName) ||
                GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    public static class HUDPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflates the HUD preferences with no drone-dependent enabling.
            addPreferencesFromResource(R.xml.pref_hud);
        }
    }

    public static class GimbalPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences have to be loaded before the findPreference lookups below can find
            // anything.
            addPreferencesFromResource(R.xml.pref_gimbal);

            // capability bit 4: gimbal yaw head tracking
            if (App.drone == null || (App.drone.getCapabilities() & 4) == 0) {
                // With capabilities 6 all three head-tracking controls stay enabled. With 2, only
                // the two yaw controls are disabled. With no drone set, every one of them is
                // disabled.
                Preference pref = findPreference("configHeadtrackingYaw");
                pref.setEnabled(false);
                pref = findPreference("configHeadtrackingFollowYaw");
                pref.setEnabled(false);
            }

            // capability bit 2: gimbal roll head tracking
            if (App.drone == null || (App.drone.getCapabilities() & 2) == 0) {
                Preference pref = findPreference("configHeadtrackingRoll");
                pref.setEnabled(false);
            }
        }
    }

    public static class VideoPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_video);

            // The resolution control is enabled only when a drone is set and reports at least one
            // video link. With no drone, or a count of 0, it is disabled.
            Preference pref = findPreference("configVideoLinkResolution");
            if (App.drone != null && App.drone.getVideoLinkCount() > 0) {
                pref.setEnabled(true);
            } else {
                pref.setEnabled(false);
            }
        }
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);

            DJIBaseDrone drone = (DJIBaseDrone) App.drone;
            // The null checks on each Preference allow pref_general to omit either key. Each
            // control that is found is enabled only when a drone is set and reports the matching
            // feature.
            Preference pref = findPreference("configMaxHeight");
            if (pref != null) {
                if (drone != null && drone.supportsMaxHeight()) {
                    pref.setEnabled(true);
                } else {
                    pref.setEnabled(false);
                }
            }

            pref = findPreference("configStorageLocation");
            if (pref != null) {
                if (drone != null && drone.hasInternalStorage()) {
                    pref.setEnabled(true);
                } else {
                    pref.setEnabled(false);
                }
            }
        }
    }
}
