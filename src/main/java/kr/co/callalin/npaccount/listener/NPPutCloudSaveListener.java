/*
 * Callback that receives the non-null result of uploading a cloud save.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;

import org.jetbrains.annotations.NotNull;

public interface NPPutCloudSaveListener {
    void onResult(@NotNull NPPutCloudSaveResult npCloudSaveUploadResult);
}
