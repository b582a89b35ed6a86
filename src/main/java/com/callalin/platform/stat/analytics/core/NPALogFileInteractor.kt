package com.callalin.platform.stat.analytics.core

import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.util.NPAConvertUtil
import com.callalin.datasdk.util.NPALogger
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * Log contents live in files under filesDir/nxlog; the database keeps the file names.
 */
object NPALogFileInteractor {

    private fun logDirectory(): File? =
        NPAContextManager.getInstance().context?.let { File(it.filesDir, "nxlog").apply { mkdirs() } }

    fun writeLogFileInSync(executor: ExecutorService, fileName: String, log: NXPLog): Boolean = try {
        val contents = NPAConvertUtil.convertMapToString(log.log)
        executor.submit<Boolean> {
            val directory = logDirectory() ?: return@submit false
            File(directory, fileName).writeText(contents)
            true
        }.get()
    } catch (e: Exception) {
        NPALogger.e("writeLogFileInSync failed : $e")
        false
    }

    fun readLogFileInSync(executor: ExecutorService, fileName: String): MutableMap<String, Any?>? = try {
        executor.submit<MutableMap<String, Any?>?> {
            val file = logDirectory()?.let { File(it, fileName) }
            if (file == null || !file.exists()) null else NPAConvertUtil.fromJson(file.readText())
        }.get()
    } catch (e: Exception) {
        NPALogger.e("readLogFileInSync failed : $e")
        null
    }

    fun deleteLogFileInAsync(executor: ExecutorService, fileNames: List<String>) {
        executor.execute {
            val directory = logDirectory() ?: return@execute
            fileNames.forEach { File(directory, it).delete() }
        }
    }
}
