/*
 * Decides whether one field of a JSON log object meets a filter condition. matchesLogData reads
 * the field named by key as text, and matchesRawValue picks the comparison type from valueType.
 * compareWith then converts both that text and the stored value to that type before applying
 * operator. For RANGE, value holds "min,max" and both bounds are inclusive.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class KmmCommandFilterCondition(private val operator: KmmCommandFilterOperator
    , private val valueType: KmmCommandFilterValueType, private val key: String, private val value: String) {

    /**
     * Decimal text is truncated toward zero, so "3.9" becomes 3 and "-3.9" becomes -3.
     */
    private fun parseNumber(s: String): Long {
        return if (s.contains(".")) s.toDouble().toLong() else s.toLong()
    }

    // 문자열을 T 타입(String, Long, Double, Instant)의 값으로 변환
    private inline fun <reified T> convertValue(s: String): T {
        // The branch is chosen by the reified type at each call site; any type other than the four
        // listed throws.
        return when (T::class) {
            String::class -> s
            Long::class -> parseNumber(s)
            Double::class -> s.toDouble()
            Instant::class -> Instant.fromEpochMillis(parseNumber(s))
            else -> throw IllegalArgumentException("Not supported type")
        } as T
    }

    private inline fun <reified T : Comparable<T>> isWithinRange(comparable: T): Boolean {
        val list = this.value.split(",")
        val parsedList = list.map { convertValue<T>(it) }
        val (min, max) = parsedList

        return !(comparable < min || comparable > max)
    }

    private inline fun <reified T : Comparable<T>> compareWith(s: String): Boolean {
        // s : 비교할 값(= nxLogData[key])
        val left: T = convertValue(s)

        val right: T

        if (this.operator == KmmCommandFilterOperator.RANGE) {
            val list = value.split(",")
            val parsedList: List<T> = list.map { convertValue<T>(it) }
            // Only the first two parts are used; a value with no comma makes this destructuring
            // throw.
            val (min, max) = parsedList

            return !(left < min || left > max)
        }
        else  {
            right = convertValue(this.value)
            return when (this.operator) {
                KmmCommandFilterOperator.EQUAL -> right == left
                KmmCommandFilterOperator.NOT_EQUAL -> right != left
                // The stored value sits on the left of each comparison, so GREATER with value "10"
                // matches data "12" because 10 < 12.
                KmmCommandFilterOperator.GREATER -> right < left
                KmmCommandFilterOperator.GREATER_EQUAL -> right <= left
                KmmCommandFilterOperator.LESS-> right > left
                KmmCommandFilterOperator.LESS_EQUAL -> right >= left
                else -> false // RANGE는 이미 따로 처리해서 이 케이스가 나오면 안됨.
            }
        }
    }

    private fun matchesRawValue(s: String): Boolean {
        return when (this.valueType) {
            KmmCommandFilterValueType.STRING -> compareWith<String>(s)
            KmmCommandFilterValueType.TIMESTAMP -> compareWith<Instant>(s)
            KmmCommandFilterValueType.INT64 -> compareWith<Long>(s)
            KmmCommandFilterValueType.DOUBLE -> compareWith<Double>(s)
        }
    }

    fun matchesLogData(nxLogData: JsonObject): Boolean {
        // A missing key yields the text "null", which is compared literally for STRING and fails
        // to parse for the numeric and timestamp types.
        return matchesRawValue(nxLogData[this.key]?.jsonPrimitive?.content.toString())
    }
}
