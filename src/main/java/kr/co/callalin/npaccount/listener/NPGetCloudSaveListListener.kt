/*
 * Converts a raw cloud-save list and its error into one NPGetCloudSaveListResult and passes it to
 * the listener's onResult.
 */
package kr.co.callalin.npaccount.listener

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult

fun NPGetCloudSaveListListener.convertResult(list: List<Map<String, String>>?, e: NUIError?) {
    // The entries are mapped only when e is non-null and its standardErrorCode equals SUCCESS;
    // otherwise resultSet stays null.
    val resultSet = e?.takeIf { error -> error.standardErrorCode == NXToyErrorCode.SUCCESS.value }?.let {
        // A missing map key becomes a null field, and a null list becomes an empty one.
        NPGetCloudSaveListResult.ResultSet(list?.map { info ->
            NPGetCloudSaveListResult.NPCloudSaveListInfo(
                info["guid"],
                info["fileKey"],
                info["createdAt"],
                info["modifiedAt"]
            )
        } ?: listOf())
    }

    // A null e yields code 0 with empty message and detail strings.
    onResult(
        NPGetCloudSaveListResult(

            e?.standardErrorCode ?: 0,
            e?.standardErrorMessage ?: "",
            e?.standardErrorDetail ?: "",
            resultSet ?: NPGetCloudSaveListResult.ResultSet(listOf())
        )
    )
}
