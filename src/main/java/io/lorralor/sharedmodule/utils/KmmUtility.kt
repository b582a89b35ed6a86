/*
 * Android-side helpers for a shared module: they parse and format ISO dates, check email
 * addresses, print logs with a length cap, and show toasts, alert dialogs and text-input dialogs.
 * Callers pass the host as an untyped `object`, which is cast to Context where a dialog or toast
 * needs one. Each suspend dialog variant wraps its callback-based twin with suspendCoroutine,
 * resuming with null on cancel or with the entered text on confirm. toInputType turns the shared
 * keyboard and capitalisation enums into Android InputType flags for the input dialogs.
 */
package io.lorralor.sharedmodule.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.Patterns
import android.widget.Toast
import app.dialog.AlertDialogFragment
import app.dialog.EditTextDialogFragment
import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.model.KmmParseDate
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object KmmUtility {
    /**
     * Returns the value only when it already is a ByteArray, otherwise null; nothing is converted
     * or resized.
     */
    fun asByteArray(`object`: Any?, length: Int): ByteArray? {
        return `object` as? ByteArray
    }

    /**
     * Null input gives null; otherwise the result is a java.util.Date. API 26+ uses Instant.parse,
     * which takes ISO-8601 instants such as "2020-01-02T03:04:05.678Z". Malformed text throws on
     * either path.
     */
    fun parseDate(isoString: String?): Any? {
        return isoString?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Date.from(Instant.parse(it))
            } else {
                // Older devices need this fixed pattern, so the string must carry exactly three
                // millisecond digits and a trailing Z.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                // The 'Z' is quoted as a literal, so the formatter reads no offset from the text;
                // without UTC here the time would be taken as device-local.
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                simpleDateFormat.parse(it)
            }
        }
    }

    /**
     * Unwraps the iso field so callers holding a KmmParseDate get the same Date as parseDate.
     */
    fun parseDateOf(date: KmmParseDate?): Any? {
        return date?.let { parseDate(it.iso) }
    }

    fun formatDate(format: String?, date: KmmParseDate?): String? {
        return date?.let {
            // Treats `format` as a skeleton and builds a pattern suited to the device locale, e.g.
            // skeleton "MMMd" becomes "MMM d" in US English.
            val fmt = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
            val sdf = SimpleDateFormat(fmt, Locale.getDefault())
            // SimpleDateFormat.format(Object) accepts the Date returned by parseDateOf; brackets
            // are then stripped from the formatted text.
            val string = sdf.format(parseDateOf(date))
            string.replace("(", "").replace(")", "")
        }
    }

    /**
     * Null gives false; otherwise the whole string must match Android's built-in email pattern,
     * not just part of it.
     */
    fun isValidEmail(string: String?): Boolean {
        return string?.let {
            val pattern = Patterns.EMAIL_ADDRESS
            pattern.matcher(it).matches()
        } ?: false
    }

    fun printLog(msg: String?) {
        var removedPrintedString = msg
        // Null and blank messages pass through unchanged. substring(0..1000) keeps indices 0 to
        // 1000 inclusive, so a 1500-character message prints 1001 characters followed by
        // "[truncated]".
        removedPrintedString = if (removedPrintedString == null) null else if (removedPrintedString.isBlank()) removedPrintedString else if (removedPrintedString.length > 1000) "${removedPrintedString.substring(0..1000)}[truncated]" else removedPrintedString
        println(removedPrintedString)
    }

    /**
     * Does nothing when message or object is null. Posting to the main looper lets this run from
     * any thread. A length of 0 or 1 maps to a short toast and anything larger to a long one.
     */
    suspend fun showToast(`object`: Any?, message: String?, length: Int) {
        if (message != null && `object` != null) {
            val duration = if (length <= 1) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(`object` as Context, message, duration).show()
            }
        }
    }

    suspend fun showAlert(
        `object`: Any?,
        title: String?,
        message: String?,
        negativeText: String? = null,
        positiveText: String? = null,
        neutralText: String? = null,
    ): Boolean {
        // The dialog is built on the main dispatcher; the function returns true once it is shown,
        // without waiting for any button press.
        withContext(Dispatchers.Main) {
            AlertDialogFragment()
                .withTitle(title)
                .withMessage(message)
                .withNegativeText(negativeText)
                .withPositiveText(positiveText)
                .withNeutralText(neutralText)
                .show(`object` as Context)
        }
        return true
    }

    fun showAlert(
        `object`: Any?,
        title: String?,
        message: String?,
        negativeText: String?,
        positiveText: String?,
        neutralText: String?,
        negativeCallback: (() -> Unit)?,
        positiveCallback: (() -> Unit)?,
        neutralCallback: (() -> Unit)?,
    ) {
        // With neither negative text nor negative callback, the dialog gets no negative button and
        // closes on an outside touch; otherwise the negative button is wired up and outside
        // touches are ignored.
        when {
            negativeText == null && negativeCallback == null -> {
                AlertDialogFragment()
                    .withTitle(title)
                    .withMessage(message)
                    .withPositiveText(positiveText)
                    .withNeutralText(neutralText)
                    .withPositiveCallback { positiveCallback?.invoke() }
                    .withNeutralCallback { neutralCallback?.invoke() }
                    .withCancelOnTouchOutside(true)
                    .show(`object` as Context)
            }
            else -> {
                AlertDialogFragment()
                    .withTitle(title)
                    .withMessage(message)
                    .withNegativeText(negativeText)
                    .withPositiveText(positiveText)
                    .withNeutralText(neutralText)
                    .withNegativeCallback { negativeCallback?.invoke() }
                    .withPositiveCallback { positiveCallback?.invoke() }
                    .withNeutralCallback { neutralCallback?.invoke() }
                    .withCancelOnTouchOutside(false)
                    .show(`object` as Context)
            }
        }
    }

    suspend fun showSingleInputAlert(
        `object`: Any?,
        title: String?,
        message: String?,
        hint: String?,
        initialValue: String?,
        capitalise: KmmAutoCapitalizeType?,
        keyboard: KmmKeyboardType?,
        negativeText: String?,
        positiveText: String?,
    ): String? {
        // Bridges the callback version into a suspend result: cancel, or confirm with blank input,
        // resumes with null; confirm with text resumes with that text.
        val result = suspendCoroutine<String?> { continuation ->
            showSingleInputAlert(
                `object`,
                title,
                message,
                hint,
                initialValue,
                capitalise,
                keyboard,
                negativeText,
                positiveText,
                { continuation.resume(null) },
                { continuation.resume(it) },
            )
        }
        return result
    }

    fun showSingleInputAlert(
        `object`: Any?,
        title: String?,
        message: String?,
        hint: String?,
        initialValue: String?,
        capitalise: KmmAutoCapitalizeType?,
        keyboard: KmmKeyboardType?,
        negativeText: String?,
        positiveText: String?,
        negativeCallback: (() -> Unit)?,
        confirmBlock: (String) -> Unit,
    ) {
        // Each call builds a fresh dialog; toInputType chooses the keyboard for the single field.
        EditTextDialogFragment()
            .withMessage(message)
            .withFirstInput(initialValue, hint, toInputType(keyboard, capitalise))
            .withPositiveText(positiveText)
            .withNegativeText(negativeText)
            .withCancelCallback { negativeCallback?.invoke() }
            .withConfirmCallback { first, _ ->
                if (!first.isNullOrBlank()) {
                    // Only non-blank input reaches confirmBlock; blank or null input is handled
                    // like the negative action.
                    confirmBlock(first)
                } else {
                    negativeCallback?.invoke()
                }
            }
            .showFromObject(`object`)
    }

    suspend fun showMultiInputAlert(
        `object`: Any?,
        title: String?,
        message: String?,
        hints: List<String>,
        initialValues: List<String>?,
        capitalises: List<KmmAutoCapitalizeType?>?,
        keyboards: List<KmmKeyboardType>?,
        negativeText: String? = null,
        positiveText: String? = null,
    ): List<String>? {
        // Resumes with null on cancel or with the two-element list produced on confirm.
        val results = suspendCoroutine<List<String>?> { continuation ->
            showMultiInputAlert(
                `object`,
                title,
                message,
                hints,
                initialValues,
                capitalises,
                keyboards,
                negativeText,
                positiveText,
                { continuation.resume(null) },
                { continuation.resume(it) },
            )
        }
        return results
    }

    fun showMultiInputAlert(
        `object`: Any?,
        title: String?,
        message: String?,
        placeholder: List<String>, // 2 strings are enough
        initialValues: List<String>?,
        capitalises: List<KmmAutoCapitalizeType?>?,
        keyboards: List<KmmKeyboardType>?,
        negativeText: String?,
        positiveText: String?,
        negativeCallback: (() -> Unit)?,
        confirmBlock: (List<String>) -> Unit,
    ) {
        // Only the first two entries of each list are used. getOrNull keeps short or null lists
        // from failing, so a missing entry becomes a null value or hint and the default input
        // type.
        EditTextDialogFragment()
            .withMessage(message)
            .withFirstInput(initialValues?.getOrNull(0), placeholder.getOrNull(0), toInputType(keyboards?.getOrNull(0), capitalises?.getOrNull(0)))
            .withSecondInput(initialValues?.getOrNull(1), placeholder.getOrNull(1), toInputType(keyboards?.getOrNull(1), capitalises?.getOrNull(1)))
            .withPositiveText(positiveText)
            .withNegativeText(negativeText)
            .withCancelCallback { negativeCallback?.invoke() }
            .withConfirmCallback { first, second ->
                if (first != null && second != null) {
                    // Both values must be non-null; unlike the single-input dialog, empty strings
                    // are still passed on.
                    confirmBlock(listOf(first, second))
                }
            }
            .showFromObject(`object`)
    }

    private fun toInputType(
        keyboard: KmmKeyboardType?,
        capitalise: KmmAutoCapitalizeType?
    ): Int {
        // Keyboard type takes precedence: capitalisation only matters when keyboard is null or not
        // one of the three listed types, so EMAIL with WORDS yields plain email flags.
        return when (keyboard) {
            KmmKeyboardType.DECIMAL -> InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            KmmKeyboardType.EMAIL -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            KmmKeyboardType.NUMBER -> InputType.TYPE_CLASS_NUMBER
            else -> {
                when (capitalise) {
                    KmmAutoCapitalizeType.SENTENCE -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
                    KmmAutoCapitalizeType.WORDS -> InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_CLASS_TEXT
                    KmmAutoCapitalizeType.ALL -> InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_CLASS_TEXT
                    else -> InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }
}
