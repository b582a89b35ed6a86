package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.StringRes;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core_ktx.localization.NXPLocale;

import java.util.Locale;

/**
 * Reads the SDK's strings in the locale the SDK is set to (the stored locale, else the device's).
 */
public class NXToyLocaleManager implements NXPStringResourceReader {
    private static volatile NXToyLocaleManager instance;
    private final Context context;

    private NXToyLocaleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NXToyLocaleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NXToyLocaleManager.class) {
                if (instance == null) {
                    instance = new NXToyLocaleManager(context);
                }
            }
        }
        return instance;
    }

    public static NXToyLocaleManager getInstance() {
        return getInstance(NXPApplicationManager.getInstance().getApplicationContext());
    }

    public NXPLocale.LOCALE getLocale() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        return NXPLocale.INSTANCE.getLocaleCode(locale == null || locale.isEmpty() ? Locale.getDefault().toString() : locale);
    }

    public NXPLocale.COUNTRY getCountry() {
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        return NXPLocale.INSTANCE.getCountryCode(country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country);
    }

    @Override
    public String getString(@StringRes int resId) {
        return getString(resId, getLocale().getLocaleCode());
    }

    @Override
    public String getString(@StringRes int resId, String localeCode) {
        if (resId <= 0) {
            return "";
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(NXPLocale.INSTANCE.getLocaleCode(localeCode).toStandardLocale());
        return context.createConfigurationContext(configuration).getString(resId);
    }

    public String getStringEx(@StringRes int resId, Object... formatArgs) {
        return String.format(getString(resId), formatArgs);
    }
}
