package kr.co.callalin.npaccount.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.android.NXPApplicationManager;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps the client options (stored, so they hold across launches) and tells listeners when they
 * change.
 */
public class NPOptionManager {
    private static final String PREF_NAME = "npOptions";
    private static final String KEY_OPTIONS = "options";
    private static final NPOptionManager instance = new NPOptionManager();

    private final Gson gson = new Gson();
    private final List<Function1<? super NPOptions, Unit>> listeners = new CopyOnWriteArrayList<>();
    private NPOptions options;

    private NPOptionManager() {}

    public static NPOptionManager getInstance() {
        return instance;
    }

    public synchronized NPOptions getOptions() {
        if (options == null) {
            SharedPreferences preferences = preferences();
            String json = preferences == null ? null : preferences.getString(KEY_OPTIONS, null);
            options = json == null ? new NPOptions() : gson.fromJson(json, NPOptions.class);
        }
        return options;
    }

    public void setOptions(NPOptions options) {
        synchronized (this) {
            this.options = options;
            SharedPreferences preferences = preferences();
            if (preferences != null) {
                preferences.edit().putString(KEY_OPTIONS, gson.toJson(options)).apply();
            }
        }
        for (Function1<? super NPOptions, Unit> listener : listeners) {
            listener.invoke(options);
        }
    }

    public void addOptionChangeListener(Function1<? super NPOptions, Unit> listener) {
        listeners.add(listener);
    }

    private SharedPreferences preferences() {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
