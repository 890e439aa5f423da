/*
 * Inflates the home tab's layout and returns it as the fragment's view, holding no state and no
 * listeners; taps on the home items reach the hosting activity through the layout itself.
 */
package com.cyvirel.taipeimrt.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.resources.LayoutRes;

/**
 * The welcome screen's travel tab, the home screen: the home items, whose views call
 * WelcomeActivity.goto_new_item from android:onClick.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets its layout parameters apply.
        return inflater.inflate(LayoutRes.fragment_home, container, false);
    }
}
