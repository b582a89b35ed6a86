/*
 * Callback that receives the non-null result of fetching one cloud save.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;

import org.jetbrains.annotations.NotNull;

public interface NPGetCloudSaveListener {
    void onResult(@NotNull NPGetCloudSaveResult npCloudSaveResult);
}
