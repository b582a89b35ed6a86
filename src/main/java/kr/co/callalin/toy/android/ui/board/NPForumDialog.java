package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The game's forum (or one of its threads) as a full-screen web dialog.
 */
public class NPForumDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPForumDialog";

    public static NPForumDialog newInstance(Activity activity, NXPWebInfo webInfo, int gameId, int threadId) {
        NPForumDialog dialog = new NPForumDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        args.putInt("gameId", gameId);
        args.putInt("threadId", threadId);
        dialog.setArguments(args);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        return dialog;
    }

    @Override
    public String getDialogName() {
        return "forum";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }
}
