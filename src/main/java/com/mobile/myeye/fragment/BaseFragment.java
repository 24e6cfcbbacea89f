/*
 * Base fragment that hands view creation to subclasses: onCreateView passes its arguments straight
 * to createContentView and returns whatever that builds.
 */
package com.mobile.myeye.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragments build their view in createContentView.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Called on each view creation; a null result leaves the fragment without a view.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }
}
