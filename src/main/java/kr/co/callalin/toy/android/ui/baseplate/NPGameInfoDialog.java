package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.util.NXJsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The game's information (the server's fields, as JSON) in one row each.
 */
public class NPGameInfoDialog extends NPBasePlateInfoDialog {
    private static final String ARG_GAME_INFO = "game_info";

    public static NPGameInfoDialog newInstance(Activity activity, String gameInfoJson) {
        return newInstance(activity, "", gameInfoJson);
    }

    /** The base plate's game-info recipe: its title over the recipe's JSON. */
    public static NPGameInfoDialog newInstance(Activity activity, String title, String gameInfoJson) {
        NPGameInfoDialog dialog = new NPGameInfoDialog();
        Bundle args = arguments(activity, title);
        args.putString(ARG_GAME_INFO, gameInfoJson);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    void addRows() {
        JsonObject gameInfo = NXJsonUtil.fromJsonString(getArguments().getString(ARG_GAME_INFO, "{}"));
        if (gameInfo == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> field : gameInfo.entrySet()) {
            JsonElement value = field.getValue();
            addRow(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }
}
