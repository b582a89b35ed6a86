package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class KmmCommandFilterRes(
    private val type: String,
    private val conditions: List<KmmCommandFilterCondition>
) {
    // raw 로그에서 "type": "<type>" 항목을 찾는 정규식 (직렬화 제외)
    @Transient
    private val typeRegex = Regex("""\"type\"\s*:\s*\"${Regex.escape(type)}\"""")

    /**
     * 로그의 key2 == type이고, 모든 condition이 jsonObject에 매칭되면 true.
     */
    fun matchesLog(nxLog: NxLog): Boolean {
        val data = nxLog.key
        val jsonObject = nxLog.jsonObject
        if (data != this.type) return false

        // An exception from any condition counts as no match instead of propagating to the caller.
        return try {
            // An empty conditions list matches every log whose key2 equals type.
            conditions.all { condition ->
                condition.matchesLogData(jsonObject)
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Type이 있는지만 확인하는 raw matching.
     */
    fun matchesRaw(nxLog: String): Boolean {
        return typeRegex.containsMatchIn(nxLog)
    }
}
