/*
 * Holds three integer flags; each can method is true only for exactly 1, so 0, 2 or -1 give false.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLorralorUsage(
    val useStreaming : Int,
    val useSurvey : Int,
    val useScreenshot: Int
) {
    fun canScreenshot(): Boolean = useScreenshot == 1

    fun canStreaming(): Boolean = useStreaming == 1

    fun canSurvey(): Boolean = useSurvey == 1
}
