package kr.co.callalin.lorralor

data class LorralorUsage(
    val useStreaming: Boolean, // Streaming Service 사용
    val useSurvey: Boolean, // Survey Service 사용
    val useScreenshot: Boolean // Screenshot Service 사용
) {
    /**
     * With all three flags false, initMTKToySDK never activates the SDK.
     */
    fun serviceAvailable(): Boolean {
        return useStreaming || useSurvey || useScreenshot
    }
}
