/*
 * Stand-in for androidx.databinding's DataBindingUtil (databinding-runtime is not served here).
 * setContentView sets the layout and binds it through the layout's binding class, named as data
 * binding names it: layout activity_main gives <package>.databinding.ActivityMainBinding.bind(View).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        StringBuilder className = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        className.append("Binding");
        try {
            return (T) Class.forName(className.toString()).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className, e);
        }
    }
}
