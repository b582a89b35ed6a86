package com.callalin.platform.stat.analytics.storage

/**
 * Builds the value lists of the bulk statements in NPADatabase.
 */
object NPADatabaseQueryUtil {

    private const val SUMMARY_ROWS_PER_INSERT = 100

    /**
     * "1, 2, 3" for an IN clause; ids are numbers, so nothing needs quoting.
     */
    fun createBulkLogIdsQuery(logIds: List<Long>): String = logIds.joinToString(", ")

    /**
     * Row lists "('type', 3), ('type2', 3)" of at most 100 rows each; quotes in a type are doubled.
     */
    fun createBulkSummaryInsertQuery(logModels: List<NPALogModel>, summaryType: Int): List<String> =
        logModels.chunked(SUMMARY_ROWS_PER_INSERT).map { chunk ->
            chunk.joinToString(", ") { "('${it.logType.orEmpty().replace("'", "''")}', $summaryType)" }
        }
}
