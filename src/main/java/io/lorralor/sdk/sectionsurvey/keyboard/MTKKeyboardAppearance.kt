package io.lorralor.sdk.sectionsurvey.keyboard

/**
 * Whether the soft keyboard is shown on the survey screen. MTKSectionSurveyActivity sets darkMode from
 * its layout passes; survey fields listen so they drop focus when the keyboard goes away.
 */
object MTKKeyboardAppearance {
    private val listeners = mutableListOf<(visible: Boolean) -> Unit>()

    /**
     * Listeners hear each change only, not every layout pass that repeats the same value.
     */
    var darkMode: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            listeners.toList().forEach { it(value) }
        }

    fun addListener(listener: (visible: Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }
}
