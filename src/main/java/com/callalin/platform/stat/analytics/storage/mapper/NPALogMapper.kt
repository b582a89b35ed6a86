package com.callalin.platform.stat.analytics.storage.mapper

import com.callalin.datasdk.util.NPAConvertUtil
import com.callalin.platform.stat.analytics.storage.NPALogModel
import com.callalin.platform.stat.analytics.storage.NPASummaryModel

object NPALogMapper {

    /**
     * {"3": {"typeA": 2}, "4": {"typeB": 1}}: per summary type, how many logs of each type.
     */
    fun convertToSummaryInfo(summaryModels: List<NPASummaryModel>): Map<String, Any> =
        summaryModels.groupBy { it.summaryType.toString() }
            .mapValues { (_, models) -> models.groupingBy { it.logType.orEmpty() }.eachCount() }

    fun mapTimeSyncAndCurrentTime(logContents: MutableMap<String, Any?>, isTimeSync: Boolean, currentTime: Long) {
        logContents["timesync"] = isTimeSync
        logContents["createdate"] = NPAConvertUtil.convertToTimeString(currentTime)
    }

    fun mapToCountryName(logContents: MutableMap<String, Any?>, countryName: String?) {
        logContents["countryname"] = countryName
    }

    fun mapToLogContents(logModels: List<NPALogModel>): List<Map<String, Any?>> = logModels.mapNotNull { it.logContents }

    fun mapToLogFileName(logModels: List<NPALogModel>): List<String> = logModels.map { it.logFileName }

    fun mapToLogId(logModels: List<NPALogModel>): List<Long> = logModels.map { it.logId }
}
