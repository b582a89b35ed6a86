package kr.co.callalin.toy.android.ui.board;

import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPCloseListener;

/**
 * The game's batch notice (NXBoardManager.getBatchNoticeUri) as a full-screen web dialog.
 */
public class NXPBatchNoticeDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NXPBatchNoticeDialog";

    public static NXPBatchNoticeDialog newInstance() {
        NXPBatchNoticeDialog dialog = new NXPBatchNoticeDialog();
        NXPWebInfo webInfo = new NXPWebInfo(NXBoardManager.getInstance().getBatchNoticeUri(null, null).toString());
        webInfo.setTitleBar(false);

        Bundle args = new Bundle();
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnCloseListener(NPCloseListener closeListener) {
        setCloseListener(closeListener);
    }

    @Override
    public String getDialogName() {
        return "batch_notice";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }
}
