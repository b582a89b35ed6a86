/*
 * Data-binding adapters that fill TextViews on the arena account migration screens from layout
 * attributes. Each adapter gets a localized template through the locale manager for the view's
 * context and fills it with String.format. Provider names come from the login-type lookup, and an
 * email, when present, is joined to the name with a plus sign.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.R

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil

/**
 * 아레나 계정 마이그레이션 UI 를 위한 Binding adapter 정의
 */

@BindingAdapter(
    value = ["migrationCompletedProviderCode", "migrationCompletedTPAEmail"],
    requireAll = true
)
/**
 * This sets the account-creation completion text, then on a new line the migration-completion text
 * filled with the provider name and e-mail.
 */
fun setArenaAccountMigrationCompletionDescription(
    textview: TextView,
    providerCode: Int,
    tpaEmail: String?
) {
    val emailText =
            NPLoginUIUtil.getNameFromLoginType(providerCode).run {
                // For a provider name N and email e, the result is "N+e"; a null, empty or blank
                // email gives just "N".
                if (tpaEmail.isNullOrBlank()) this else ("$this+$tpaEmail")
            }

    with(NXToyLocaleManager.getInstance(textview.context)) {
        val completionMsgTemplate =
            getString(R.string.npres_auth_arena_account_creation_completion_text)
        val migrationCompletionMsgTemplate =
            getString(R.string.npres_auth_arena_account_migration_completion_text)
        val migrationCompletionMsg = String.format(migrationCompletionMsgTemplate, emailText)
        // The completion template is passed as a %s argument rather than used as the format, so it
        // is inserted as it stands and no format specifiers inside it are expanded.
        textview.text = String.format("%s\n%s", completionMsgTemplate, migrationCompletionMsg)
    }
}

@BindingAdapter(
    value = ["providerCodeForMigration", "maskedEmailForMigration"],
    requireAll = true
)
/**
 * This follows the same name+email rule as the completion text, but with the masked email and one
 * notice template.
 */
fun setArenaAccountMigrationNoticeDescription(
    textview: TextView,
    providerCode: Int,
    maskedEmail: String?
) {
    val emailText =
            NPLoginUIUtil.getNameFromLoginType(providerCode).run {
                if (maskedEmail.isNullOrBlank()) this else ("$this+$maskedEmail")
            }
    NXToyLocaleManager.getInstance(textview.context).run {
        val template =
            getString(R.string.npres_auth_arena_account_migration_notice_description_text)
        textview.text = String.format(template, emailText)
    }
}

@BindingAdapter(value = ["errorMessage", "hideWhenEmpty"], requireAll = false)
fun setErrorMessage(textview: TextView, errorMessage: String?, hideWhenEmpty: Boolean? = true) {
    // The text is assigned even when the view will be hidden, and a null message clears it.
    textview.text = errorMessage

    // When hideWhenEmpty is false, visibility stays as the layout sets it and only the text
    // changes. A layout that omits it passes null, which hides like true.
    if (hideWhenEmpty != false) {
        textview.visibility = if (errorMessage.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}


@BindingAdapter(
    value = ["arenaAccountLastAccessDate"],
    requireAll = true
)
fun setLastAccessDate(
    textview: TextView,
    lastAccessDate: String?
) {
    // A null or empty date leaves the view's text unchanged, so any text the layout already set
    // stays visible.
    if (!lastAccessDate.isNullOrEmpty()) {
        NXToyLocaleManager.getInstance(textview.context).run {
            val lastAccessDateTemplate =
                getString(R.string.npres_auth_arena_prev_account_last_access_date_text)
            textview.text = String.format(lastAccessDateTemplate, lastAccessDate)
        }
    }
}
