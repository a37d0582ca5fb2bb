/*
 * Inflates the about screen's generated view binding and hands its root view to the fragment
 * manager. The binding is kept until onDestroy, when it is set to null; viewCache, a map of ids to
 * views, is emptied each time the view is destroyed.
 */
package com.abc.sketchbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

import databinding.FragmentAboutBinding;

public final class AboutFragment extends Fragment {

    private FragmentAboutBinding binding;

    private final FragmentAboutBinding getBinding() {
        return binding;
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentAboutBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, getBinding returns null.
        binding = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view map is emptied here; the binding stays set until onDestroy.
        clearViewCache();
    }
}
