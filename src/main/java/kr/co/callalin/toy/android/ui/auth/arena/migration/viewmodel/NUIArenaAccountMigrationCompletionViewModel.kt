/*
 * Holds the emails and provider code shown after account migration, as observable fields that
 * initialize fills in one call for data binding.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

internal class NUIArenaAccountMigrationCompletionViewModel {

    val tpaEmail = ObservableField<String>()

    val arenaAccountEmail = ObservableField<String>()

    /**
     * Stores the tpaCode integer exactly as passed; no mapping is done here.
     */
    val tpaProviderCode = ObservableInt()

    fun initialize(arenaAccountEmail : String, tpaEmail : String, tpaCode : Int) {
        this.tpaEmail.set(tpaEmail)
        this.arenaAccountEmail.set(arenaAccountEmail)
        this.tpaProviderCode.set(tpaCode)
    }

}
