package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.tucapps.sketchbook.R;

/**
 * The binding class for layout/fragment_about.xml, written by hand as data binding would generate
 * it, since its compiler can't run without the Android Gradle plugin.
 */
public class FragmentAboutBinding extends ViewDataBinding {

    private FragmentAboutBinding(View root) {
        super(root);
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentAboutBinding(inflater.inflate(R.layout.fragment_about, parent, attachToParent));
    }
}
