package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class LorralorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    
    companion object {
        private val supportedLanguages = setOf("kor", "eng", "jpn")
        private const val koreanFontPath = "fonts/NotoSansKR-Regular-Hestia.otf"
    }
    
    init {
        // The superclass constructor has already applied any XML typeface, so this overrides it.
        applyKoreanFont(context)
    }
    
    /**
     * Applies the bundled Noto Sans KR font when the default locale's language
     * is Korean, English or Japanese.
     */
    private fun applyKoreanFont(context: Context) {
        val currentLocale = Locale.getDefault()
        // ISO 639-2 three-letter code, so the set holds "kor" rather than "ko".
        val languageCode = currentLocale.isO3Language
        
        // Other languages keep the inherited typeface.
        if (supportedLanguages.contains(languageCode)) {
            try {
                // Load custom font from assets
                typeface = Typeface.createFromAsset(context.resources.assets, koreanFontPath)
            } catch (e: Exception) {
                // If font loading fails, keep the default system font
            }
        }
    }
}
