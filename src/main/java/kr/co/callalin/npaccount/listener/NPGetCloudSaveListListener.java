/*
 * Callback that receives the non-null result of fetching a list of cloud saves.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult;

import org.jetbrains.annotations.NotNull;

public interface NPGetCloudSaveListListener {
    void onResult(@NotNull NPGetCloudSaveListResult npCloudSaveResultList);
}
