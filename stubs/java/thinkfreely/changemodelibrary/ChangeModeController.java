/**
 * Stand-in for ChangeModeLibrary's ChangeModeController (thinkfreely.changemodelibrary): keeps the
 * day/night mode in its own preferences, applies the day or night style before the window is
 * built, and switches an open screen live by re-applying the style and re-tinting the views whose
 * background, text colour, hint colour or image name one of the app's theme attributes. Written
 * from the app's callers.
 */
package thinkfreely.changemodelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChangeModeController {
    private static final String PREFS = "change_mode";
    private static final String KEY_NIGHT = "night";
    /** The view attributes that follow the theme when their value is a theme attribute. */
    private static final int[] TINTED = {android.R.attr.background, android.R.attr.textColor,
            android.R.attr.textColorHint, android.R.attr.src};
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private static ChangeModeController sInstance;
    /** The screens prepared by init that are not destroyed yet. */
    private final List<Screen> mScreens = new ArrayList<>();

    public static ChangeModeController getInstance() {
        if (sInstance == null) {
            sInstance = new ChangeModeController();
        }
        return sInstance;
    }

    /**
     * Watches the views this activity inflates from now on. It must run before super.onCreate, so
     * that the layout inflater has no factory yet. attrClass is the app's R.attr: a view is
     * re-tinted on a switch when one of its watched attributes names one of these attributes or
     * a framework theme attribute.
     */
    public ChangeModeController init(Activity activity, Class<?> attrClass) {
        Set<Integer> attrIds = new HashSet<>();
        for (Field field : attrClass.getFields()) {
            if (field.getType() == int.class) {
                try {
                    attrIds.add(field.getInt(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        Screen screen = new Screen(activity, attrIds);
        mScreens.add(screen);
        LayoutInflater.from(activity).setFactory2(screen);
        return this;
    }

    /** Applies the day or the night style, as the stored mode says. Call it before super.onCreate. */
    public static void setTheme(Context ctx, int styleDay, int styleNight) {
        ctx.setTheme(isNight(ctx) ? styleNight : styleDay);
    }

    public static void changeDay(Activity ctx, int style) {
        change(ctx, false, style);
    }

    public static void changeNight(Activity ctx, int style) {
        change(ctx, true, style);
    }

    /** Forgets the screens that have been destroyed (pairs with init). */
    public static void onDestory() {
        for (Iterator<Screen> it = getInstance().mScreens.iterator(); it.hasNext(); ) {
            if (it.next().activity.isDestroyed()) {
                it.remove();
            }
        }
    }

    private static boolean isNight(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NIGHT, false);
    }

    /** Stores the mode, applies the style to the open screen and re-tints its watched views. */
    private static void change(Activity activity, boolean night, int style) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NIGHT, night).apply();
        activity.setTheme(style);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        activity.getWindow().setBackgroundDrawable(a.getDrawable(0));
        a.recycle();
        for (Screen screen : getInstance().mScreens) {
            if (screen.activity == activity) {
                screen.retint();
            }
        }
    }

    /** A view and, for each entry of TINTED, the theme attribute it names (0 for none). */
    private static class Tinted {
        final WeakReference<View> view;
        final int[] refs;

        Tinted(View view, int[] refs) {
            this.view = new WeakReference<>(view);
            this.refs = refs;
        }
    }

    /** The inflater factory of one activity: creates the views and notes the themed ones. */
    private static class Screen implements LayoutInflater.Factory2 {
        final Activity activity;
        final Set<Integer> attrIds;
        /** A theme with no attributes, so theme references in layouts and styles stay unresolved. */
        final Resources.Theme emptyTheme;
        final List<Tinted> views = new ArrayList<>();

        Screen(Activity activity, Set<Integer> attrIds) {
            this.activity = activity;
            this.attrIds = attrIds;
            this.emptyTheme = activity.getResources().newTheme();
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            if (activity instanceof AppCompatActivity) {
                view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
            }
            int[] refs = themeRefs(attrs);
            if (refs == null) {
                return view;
            }
            if (view == null) {
                view = create(name, context, attrs);
            }
            if (view != null) {
                views.add(new Tinted(view, refs));
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        /** The app theme attributes named by the watched attributes (directly or through the style), or null. */
        private int[] themeRefs(AttributeSet attrs) {
            int[] refs = null;
            TypedArray a = emptyTheme.obtainStyledAttributes(attrs, TINTED, 0, 0);
            TypedValue value = new TypedValue();
            for (int i = 0; i < TINTED.length; i++) {
                if (a.getValue(i, value) && value.type == TypedValue.TYPE_ATTRIBUTE
                        && (attrIds.contains(value.data) || value.data >>> 24 == 0x01)) {
                    if (refs == null) {
                        refs = new int[TINTED.length];
                    }
                    refs[i] = value.data;
                }
            }
            a.recycle();
            return refs;
        }

        /** Creates a view the way the inflater would, for tags that AppCompat leaves alone. */
        private View create(String name, Context context, AttributeSet attrs) {
            LayoutInflater inflater = LayoutInflater.from(context);
            try {
                if (name.indexOf('.') >= 0) {
                    return inflater.createView(context, name, null, attrs);
                }
                for (String prefix : PREFIXES) {
                    try {
                        return inflater.createView(context, name, prefix, attrs);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            } catch (ClassNotFoundException ignored) {
            }
            return null;
        }

        /** Resolves each noted attribute again under the activity's current theme. */
        void retint() {
            Resources.Theme theme = activity.getTheme();
            for (Iterator<Tinted> it = views.iterator(); it.hasNext(); ) {
                Tinted tinted = it.next();
                View view = tinted.view.get();
                if (view == null) {
                    it.remove();
                    continue;
                }
                for (int i = 0; i < TINTED.length; i++) {
                    if (tinted.refs[i] == 0) {
                        continue;
                    }
                    TypedArray a = theme.obtainStyledAttributes(new int[]{tinted.refs[i]});
                    if (TINTED[i] == android.R.attr.background) {
                        view.setBackground(a.getDrawable(0));
                    } else if (TINTED[i] == android.R.attr.textColor && view instanceof TextView) {
                        ((TextView) view).setTextColor(a.getColorStateList(0));
                    } else if (TINTED[i] == android.R.attr.textColorHint && view instanceof TextView) {
                        ((TextView) view).setHintTextColor(a.getColorStateList(0));
                    } else if (TINTED[i] == android.R.attr.src && view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(a.getDrawable(0));
                    }
                    a.recycle();
                }
            }
        }
    }
}
