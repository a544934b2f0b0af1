/*
 * Builds an intro page fragment from two string resource ids, which travel in its arguments bundle
 * and are read back when the view is created to fill the title and content text views.
 */
package com.galbetor.dronevr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * An intro page showing a title and a content text.
 */
public class IntroPageFragment extends Fragment {

    /**
     * Creates a page for the given title and content string resources.
     */
    public static final IntroPageFragment newInstance(int title, int content) {
        final IntroPageFragment f=new IntroPageFragment();
        final Bundle b=new Bundle(2);
        b.putInt("TITLEKEY",	title);
        b.putInt("CONTENTKEY",	content);
        // The fragment keeps its arguments when the system recreates it, so the ids survive where
        // constructor fields would not.
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup r=(ViewGroup) inflater.inflate(R.layout.fragment_intro_page, container, false);
        ((TextView) r.findViewById(R.id.title_text_view)).setText(getArguments().getInt("TITLEKEY", 0));
        ((TextView) r.findViewById(R.id.content_text_view)).setText(getArguments().getInt("CONTENTKEY", 0));
        return r;
    }
}
