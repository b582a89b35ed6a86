/*
 * Callback type through which a cloud-save delete operation delivers its non-null result.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult;

import org.jetbrains.annotations.NotNull;

public interface NPDeleteCloudSaveListener {
    void onResult(@NotNull NPDeleteCloudSaveResult npCloudSaveDeleteResult);
}
