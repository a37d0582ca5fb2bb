package com.tucapps.sketchbook.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.tucapps.sketchbook.R;

/**
 * The binding class for layout/activity_main.xml, written by hand as data binding would generate
 * it, since its compiler can't run without the Android Gradle plugin.
 */
public class ActivityMainBinding extends ViewDataBinding {

    public final Toolbar toolbar;

    private ActivityMainBinding(View root) {
        super(root);
        this.toolbar = root.findViewById(R.id.toolbar);
    }

    public static ActivityMainBinding bind(View root) {
        return new ActivityMainBinding(root);
    }
}
