/*
 * Acts as the layout inflater's view factory: it turns each tag name into a class through
 * registered substitutions or the platform packages, builds the view by reflection, records its
 * style id in a view tag and hands the view and its descendants to the subclass's applyTheme.
 * Loaded classes and constructors are cached per factory, by name and by class. Subclasses decide
 * which widgets to swap, how to theme one view and where theming stops.
 */
package com.sydato.chameleon.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.chameleon.R;
import com.sydato.chameleon.Theme;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

abstract public class ThemeLayoutInflaterFactory<THEME_CLASS extends Theme<?>> implements LayoutInflater.Factory2 {

    private static final String[] androidPrefixes = {"android.widget.", "android.view.", "android.webkit."};

    private THEME_CLASS theme;
    private Map<String, String> substitutionMap = new HashMap<>();
    private AppCompatActivity activity;
    /**
     * Caches for class loading and constructor lookup, filled on first use and never cleared.
     */
    private Map<String, Class<?>> classMap = new HashMap<>();
    private Map<Class<?>, Constructor> constructorMap = new HashMap<>();

    /**
     * registerWidgets runs inside this constructor, before any subclass constructor body or field
     * initializer, so overrides must not rely on subclass fields; the maps here are already built,
     * so substituteWidget works.
     */
    public ThemeLayoutInflaterFactory(AppCompatActivity activity, THEME_CLASS theme) {
        this.activity = activity;
        this.theme = theme;

        // Register all the widgets we want to theme.
        registerWidgets();
    }

    /**
     * Takes effect for views inflated after this call; a null theme turns theming off in the
     * private applyTheme.
     */
    public void setTheme(THEME_CLASS theme) {
        this.theme = theme;
    }

    public abstract void registerWidgets();

    protected abstract void applyTheme(@NonNull View view, THEME_CLASS theme);

    // If this view returns true it means that we will not apply theme
    protected abstract boolean shouldBreakThemeChain(View view);

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // The plain Factory form delegates with a null parent.
        return onCreateView(null, name, context, attrs);
    }

    private Class<?> getClassForName(@NonNull Context context, @NonNull String name) {
        if (classMap.containsKey(name)) {
            return classMap.get(name);
        }
        try {
            Class<?> clazz = context.getClassLoader().loadClass(name);
            classMap.put(name, clazz);
            return clazz;
        } catch (ClassNotFoundException e) {
            // A tag naming no loadable class fails inflation here instead of falling back to the
            // activity.
            throw new RuntimeException(e);
        }
    }

    private Constructor getConstructorForClass(@NonNull Class<?> clazz) {
        if (constructorMap.containsKey(clazz)) {
            return constructorMap.get(clazz);
        }
        try {
            // Only a public (Context, AttributeSet) constructor is found; a view class without one
            // fails with a RuntimeException.
            Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class, AttributeSet.class});
            constructorMap.put(clazz, constructor);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public View onCreateView(View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {

        Class clazz = null;
        Constructor constructor = null;

        // Substitute in replaced class names if registered via our registerWidgets() overrides
        boolean isFragment = "fragment".equals(name);
        // Resolution order: a registered substitution, then, for a name with no dot, the first
        // platform package the class loader accepts, else the name as written; so "TextView"
        // becomes "android.widget.TextView" unless it was substituted.
        String tagPlusPackage = substitutionMap.containsKey(name) ? substitutionMap.get(name) : !name.contains(".") ? tryAndroidClasses(context, name) : name;

        // getStyleAttribute gives 0 when the tag has no style attribute.
        int styleAttr =  attrs.getStyleAttribute();
        if (!isFragment) {
            // Only the fragment tag skips reflection, so it is the only case that leaves
            // constructor null and reaches the activity fallbacks below; every other tag either
            // builds a view or throws.
            clazz = getClassForName(context, tagPlusPackage);
        }
        if (!isFragment) {
            constructor = getConstructorForClass(clazz);
        }

        View view = null;

        // Instantiate the view through its reflected (Context, AttributeSet) constructor
        if (constructor != null) {
            try {
                constructor.setAccessible(true);
                view = (View) constructor.newInstance(new Object[]{context, attrs});
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

        }


        // If we've not produced a view yet see if AppCompatActivity may have
        if (view == null) {
            view = activity.onCreateView(name, context, attrs);
        }

        // As last resort give the AppCompatDelegate a shot at return us a view
        if (view == null) {
            view = activity.getDelegate().createView(parent, name, context, attrs);
        }

        // NOTE: styleAttr=0 is a special value, it means views haven't selected a style
        // If they were passed in via theme attribute, must be converted to a style
        if (styleIsAttr(context, styleAttr)) {
            int themeStyle = attrToStyle(context, styleAttr);
            setStyleTag(view, themeStyle);
        } else if (styleAttr != 0) {
            setStyleTag(view, styleAttr);
        }

        // If we are theming this view apply the theme
        boolean shouldBeThemed = attrs.getAttributeBooleanValue(null, "themeable", true);
        // themeable is read with no namespace and defaults to true, so views are themed unless a
        // layout sets it to false.
        if (shouldBeThemed) {
            applyTheme(context, view, styleAttr);
        }
        return view;
    }

    /*
    ** Allows for substitution of classes i.e. allows you to provide your own TextView class
     */
    protected void substituteWidget(@NonNull String target, @NonNull String substitution) {
        // Names under a platform package also get an entry under their short form, so a tag
        // written as "Button" or as "android.widget.Button" resolves to the same substitute.
        if (target.startsWith("android.widget.") || target.startsWith("android.webkit.") || target.startsWith("android.view.")) {
            substituteAndroidWidget(target, substitution);
        } else {
            substitutionMap.put(target, substitution);
        }
    }

    private void setStyleTag(@NonNull View view, int style) {
        view.setTag(R.id.chameleon_style, style);
    }

    private void applyTheme(@NonNull Context context, @Nullable View view, int style) {

        // A null view or a null theme skips theming.
        if (view == null || theme == null) {
            return;
        }

        // When this hook returns true, the view and its whole subtree are left untouched, since
        // the return comes before the child loop.
        if (shouldBreakThemeChain(view)) {
            return;
        }

        applyTheme(view, theme);

        if (view instanceof ViewGroup) {
            // Recurses into each current child depth first, so every descendant passes through the
            // same null and break checks.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTheme(context, ((ViewGroup) view).getChildAt(i), style);
            }
        }
    }

    private void substituteAndroidWidget(@NonNull String target, @NonNull String substitute) {

        substitutionMap.put(target, substitute);

        // substitute for all the android namespace prefixes (android.widget, android.view and android.webkit)
        for (String prefix : androidPrefixes) {
            // Strips the leading prefix that matches; after one strip, the others no longer match
            // at index 0.
            if (target.indexOf(prefix) == 0) {
                target = target.substring(prefix.length(), target.length());
            }
        }
        substitutionMap.put(target, substitute);


    }

    private String tryAndroidClasses(@NonNull  Context context, @NonNull String name) {
        for (String androidPrefix : androidPrefixes) {
            try {
                // Tries android.widget, then android.view, then android.webkit; the first loadable
                // class wins.
                context.getClassLoader().loadClass(androidPrefix + name);
                return androidPrefix + name;
            } catch (ClassNotFoundException e) {
                // ignore check next class...
            }
        }
        // An unmatched name is returned as written, and getClassForName then throws on it.
        return name;
    }

    private boolean styleIsAttr(@NonNull Context context, int style) {
        // The greater-than-0 test skips the no-style value 0 before asking the resources for a
        // type name.
        return style > 0 && "attr".equals(context.getResources().getResourceTypeName(style));
    }

    private int attrToStyle(@NonNull Context context, int attr) {

        int[] attrArray = new int[] {attr};
        TypedArray typedArray = context.obtainStyledAttributes(attrArray);

        // -1 is the default when the theme does not resolve the attribute to a resource, which is
        // reported as an error below.
        int result = typedArray.getResourceId(0, -1);
        typedArray.recycle();

        if (result == -1) {
            throw new RuntimeException("Attr: " + attr + " - " + context.getResources().getResourceName(attr) + " didn't resolve to a valid style! Result: " + result);
        }

        return result;
    }
}
