package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

/**
 * The signed-in account: its sign-in type, name and member code.
 */
public class NPUserInfoDialog extends NPBasePlateInfoDialog {
    private static final String ARG_LOGIN_TYPE = "login_type";
    private static final String ARG_DISPLAY_NAME = "display_name";
    private static final String ARG_NPA_CODE = "npa_code";

    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType, String displayName, String npaCode) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();
        Bundle args = arguments(activity, title);
        args.putInt(ARG_LOGIN_TYPE, loginType);
        args.putString(ARG_DISPLAY_NAME, displayName);
        args.putString(ARG_NPA_CODE, npaCode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    void addRows() {
        Bundle args = getArguments();
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(args.getInt(ARG_LOGIN_TYPE));
        addRow(loginType == null ? String.valueOf(args.getInt(ARG_LOGIN_TYPE)) : loginType.name(), args.getString(ARG_DISPLAY_NAME));
        addRow("NPA code", args.getString(ARG_NPA_CODE));
    }
}
