package com.sydato.android.spaces;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.spaces.DefaultThemeProvider;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

/**
 * The theme bundled with the app: the "theme.json" asset when the build ships one, otherwise the
 * app's color resources, each ThemeColor read from the color resource of the same name in lower
 * case (e.g. APP_BGD from R.color.app_bgd).
 */
public class AssetsDefaultThemeProvider implements DefaultThemeProvider {

    private static final String THEME_ASSET = "theme.json";

    private final Context context;
    private BaseAppTheme theme;

    public AssetsDefaultThemeProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized BaseAppTheme getDefaultTheme() {
        if (theme == null) {
            theme = readAssetTheme();
            if (theme == null) {
                theme = readResourceTheme();
            }
        }
        return theme;
    }

    private BaseAppTheme readAssetTheme() {
        try (Reader reader = new InputStreamReader(context.getAssets().open(THEME_ASSET), "UTF-8")) {
            return RetrofitProvider.getGson().fromJson(reader, BaseAppTheme.class);
        } catch (IOException | RuntimeException e) {
            // No bundled theme, or one that cannot be read: the color resources are used.
            return null;
        }
    }

    private BaseAppTheme readResourceTheme() {
        AppTheme resourceTheme = new AppTheme();
        Resources resources = context.getResources();
        for (ThemeColor themeColor : ThemeColor.values()) {
            int id = resources.getIdentifier(themeColor.name().toLowerCase(Locale.US), "color", context.getPackageName());
            if (id != 0) {
                resourceTheme.put(themeColor, ContextCompat.getColor(context, id));
            }
        }
        return resourceTheme;
    }
}
