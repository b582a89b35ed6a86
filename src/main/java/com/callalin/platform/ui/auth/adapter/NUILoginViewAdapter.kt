/*
 * Turns a list of login type codes into a column of login buttons. The constructor first drops
 * every code outside a fixed whitelist and then sorts the rest in place. The sort order comes from
 * one of two priority tables, chosen by the authentication environment. Binding maps each code to
 * a background selector and a label, tags the button with the code and routes clicks to one shared
 * listener. The former login type, when it is a main provider, gets a trailing icon, which
 * onViewRecycled removes again. The list passed in is filtered, sorted and kept as the adapter's
 * data, not copied.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId
import java.util.Collections

class NUILoginViewAdapter(
    membershipList: MutableList<Int>,
    formerLoginType: Int,
    onClickListener: View.OnClickListener,
    environment: NXPAuthenticationEnvironment
) : RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {

    /**
     * NUILoginWithNexonPlayViewAdapter also uses this holder, so any layout it inflates must
     * contain login_button, or the !! throws while the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var button: AppCompatButton = itemView.findViewById(R.id.login_button)!!
    }

    private var onClickListener: View.OnClickListener
    private var membershipList: MutableList<Int>
    /**
     * Compared with each row's code to decide which button gets the icon; init replaces this
     * default with the constructor argument.
     */
    private var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value

    init {
        // Filtering runs before sorting, so the comparators only ever see whitelisted codes;
        // because of retainAll, the caller's list changes too.
        this.membershipList = filterDisplayableMembershipList(membershipList)
        this.formerLoginType = formerLoginType
        this.onClickListener = onClickListener
        // A lower priority comes first: for GAMANIA, [Guest, Google, Beanfun] has priorities
        // (9999, 2, 0) and sorts to [Beanfun, Google, Guest].
        if (NXPAuthenticationEnvironment.GAMANIA == environment) {
            sortDisplayPriority(this.membershipList) { firstLoginType, secondLoginType ->
                getDisplayPriorityForGamaniaEnvironment(firstLoginType).compareTo(getDisplayPriorityForGamaniaEnvironment(secondLoginType))
            }
        } else {
            // Every other environment uses the integration table, so for example Twitter (4) ends
            // up above Email (11).
            sortDisplayPriority(this.membershipList) { firstLoginType, secondLoginType ->
                getDisplayPriorityForIntegrationAccount(firstLoginType).compareTo(getDisplayPriorityForIntegrationAccount(secondLoginType))
            }
        }
    }

    /**
     * Returns the same list it received, with its order and any duplicates kept; codes not listed
     * here, such as LoginTypeNexonPlay, are removed.
     */
    private fun filterDisplayableMembershipList(membershipList: MutableList<Int>): MutableList<Int> {
        val filteredMembershipList = listOf<Int>(
            NXToyLoginType.LoginTypeFaceBook.value,
            NXToyLoginType.LoginTypeGoogle.value,
            NXToyLoginType.LoginTypeNaver.value,
            NXToyLoginType.LoginTypeApple.value,
            NXToyLoginType.LoginTypeNXCom.value,
            NXToyLoginType.LoginTypeNXArena.value,
            NXToyLoginType.LoginTypeTwitter.value,
            NXToyLoginType.LoginTypeNaverChannel.value,
            NXToyLoginType.LoginTypeEmail.value,
            NXToyLoginType.LoginTypeGameCenter.value,
            NXToyLoginType.LoginTypeGuest.value,
            NXToyLoginType.LoginTypeNXJapan.value,
            NXToyLoginType.LoginTypeLine.value,
            NXToyLoginType.LoginTypeBeanfun.value
        )

        // Removes in place; if nothing matches, the list becomes empty and the adapter shows zero
        // rows.
        membershipList.retainAll(filteredMembershipList)

        return membershipList
    }

    /**
     * Any type not named here gets 100, which puts it after Facebook (3) and before Guest (9999),
     * so Guest is placed last.
     */
    private fun getDisplayPriorityForGamaniaEnvironment(loginType: Int) : Int {
        return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            NXToyLoginType.LoginTypeBeanfun -> 0
            NXToyLoginType.LoginTypeApple -> 1
            NXToyLoginType.LoginTypeGoogle -> 2
            NXToyLoginType.LoginTypeFaceBook -> 3
            NXToyLoginType.LoginTypeGuest -> 9999
            else -> 100
        }
    }

    /**
     * Unlisted types such as LoginTypeBeanfun get 100, which puts them after Email (11) and before
     * GameCenter (9998) and Guest (9999).
     */
    private fun getDisplayPriorityForIntegrationAccount(loginType: Int) : Int {
        return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            NXToyLoginType.LoginTypeFaceBook -> 0
            NXToyLoginType.LoginTypeGoogle -> 1
            NXToyLoginType.LoginTypeNaver -> 2
            NXToyLoginType.LoginTypeApple -> 3
            NXToyLoginType.LoginTypeTwitter -> 4
            NXToyLoginType.LoginTypeLine -> 5
            NXToyLoginType.LoginTypeNXCom -> 6
            NXToyLoginType.LoginTypeNXArena -> 7
            NXToyLoginType.LoginTypeNXJapan -> 8
            NXToyLoginType.LoginTypeNaverChannel -> 10
            NXToyLoginType.LoginTypeEmail -> 11
            NXToyLoginType.LoginTypeGuest -> 9999
            NXToyLoginType.LoginTypeGameCenter -> 9998
            else -> 100
        }
    }

    /**
     * Undoes setAllFormerLoginTypeViewChanges, but only for the row whose code equals the former
     * login type; other rows never got the icon.
     */
    private fun restoreAllViewChanges(holder: ViewHolder) {
        if (this.formerLoginType == membershipList.get(holder.absoluteAdapterPosition)) {
            holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.button.compoundDrawablePadding = 0
        }
    }

    private fun setAllFormerLoginTypeViewChanges(button: Button) {
        // Sets the gap between the label and the trailing icon.
        button.compoundDrawablePadding = 8f.dpToPx().toInt()
        // The icon goes only in the right-hand slot; the other three slots are cleared.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_login_member_type, 0)
    }

    /**
     * Sorts in place, and Collections.sort is stable, so types with equal priority (two unlisted
     * types both at 100) keep their input order.
     */
    private fun sortDisplayPriority(membershipList: MutableList<Int>, comparator: Comparator<Int>) {
        ToyLog.d(Authentication.AUTHENTICATION, "setMembershipList :$membershipList")
        if (membershipList.isEmpty()) {
            ToyLog.d(Authentication.AUTHENTICATION, "membershipList is null")
            return
        }

        // A single element is already in order, so only lists of two or more are sorted.
        if (membershipList.size >= 2) {
            Collections.sort(membershipList, comparator)
        }
    }

    override fun getItemCount(): Int {
        return membershipList.size
    }

    /**
     * The reset runs when a holder leaves the screen, so a reused holder cannot carry the icon
     * onto a different login type.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        restoreAllViewChanges(holder)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Guards against a position one past the end; valid positions run from 0 to size minus
        // one.
        if (position == membershipList.size) {
            return
        }

        val loginType: Int = membershipList.get(position)
        val backgroundResource: Int = getLoginSelectorResourceId(loginType)
        // -1 means no selector exists for this code; the method returns before setting anything,
        // so the holder keeps whatever an earlier bind left on it.
        if (backgroundResource == -1) {
            return
        }
        // The tag carries the code, so the shared onClickListener can read which login type was
        // tapped.
        holder.button.tag = loginType
        holder.button.text =
            getLoginButtonDisplayText(holder.button.context, loginType)
        holder.button.setBackgroundResource(backgroundResource)
        holder.button.setOnClickListener(onClickListener)
        // The start padding is the sum of two dimensions, top and bottom become 0, and the end
        // keeps its current value.
        holder.button.setPadding(
            holder.button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) + holder.button.context.resources.getDimensionPixelOffset(
                R.dimen.login_selector_text_left_padding
            ), 0, holder.button.paddingEnd, 0
        )
        // The label shrinks uniformly from 14 sp down to 8 sp in 1 sp steps to fit the button; a
        // failure is only logged, and binding continues.
        try {
            holder.button.setAutoSizeTextTypeUniformWithConfiguration(
                8, 14, 1,
                TypedValue.COMPLEX_UNIT_SP
            )
        } catch (t: Throwable) {
            ToyLog.e(
                Authentication.AUTHENTICATION,
                "setAutoSizeTextTypeUniformWithConfiguration failed. error:${t.message}"
            )
        }

        // Logged in Button Style Change
        if (NXToyLoginType.isMainProviderType(this.formerLoginType) && this.formerLoginType == loginType) {
            // Both conditions must hold: the former type is a main provider, and it matches this
            // row's code.
            setAllFormerLoginTypeViewChanges(holder.button)
        }
    }

    /**
     * Every row inflates the same light layout; viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Set Default Layout for Login Button.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return ViewHolder(view)
    }
}
