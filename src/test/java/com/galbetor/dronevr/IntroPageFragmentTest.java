/*
 * Hosts one IntroPageFragment made by newInstance in a bare FragmentActivity and checks that its
 * title and content views show the two string resources it was given.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application, so the app's own application class does not start for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntroPageFragmentTest {
    /** The README's example: a screen hosting one intro page. */
    @Test
    public void hostedPageShowsItsTitleAndContent() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found right after.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, IntroPageFragment.newInstance(R.string.app_name, R.string.launch_permissions))
                .commitNow();

        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals(activity.getString(R.string.launch_permissions),
                ((TextView) activity.findViewById(R.id.content_text_view)).getText().toString());
    }
}
