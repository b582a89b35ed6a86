/*
 * Shows exactly one login button, for LoginTypeNexonPlay, using NUILoginViewAdapter.ViewHolder and
 * the same light layout. Each bind repeats the per-row setup of NUILoginViewAdapter: the selector
 * background, the label, the tag carrying the code, the shared click listener, the combined start
 * padding and the auto-size text. Unlike that adapter, it marks no former login type, so there is
 * no recycling cleanup to do.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId

class NUILoginWithNexonPlayViewAdapter(private val onClickListener: View.OnClickListener) :
    RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // Always a single row, so binding ignores position.
        return 1
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: NUILoginViewAdapter.ViewHolder, position: Int) {
        val loginType = NXToyLoginType.LoginTypeNexonPlay.value
        val backgroundResource: Int = getLoginSelectorResourceId(loginType)
        // With no selector for this type, the method returns early and the inflated button stays
        // as the layout defines it.
        if (backgroundResource == -1) {
            return
        }
        holder.button.tag = loginType
        holder.button.text = getLoginButtonDisplayText(holder.button.context, loginType)
        holder.button.setBackgroundResource(backgroundResource)
        holder.button.setOnClickListener(onClickListener)
        holder.button.setPadding(
            holder.button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding)
                    + holder.button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
            0,
            holder.button.paddingEnd,
            0
        )
        // runCatching catches any Throwable, just like the try in NUILoginViewAdapter, and a
        // failure is only logged.
        runCatching {
            holder.button.setAutoSizeTextTypeUniformWithConfiguration(
                8,
                14,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }.onFailure {
            ToyLog.e(
                Authentication.AUTHENTICATION,
                "setAutoSizeTextTypeUniformWithConfiguration failed. error:${it.message}"
            )
        }
    }

    /**
     * The layout matches NUILoginViewAdapter's, so the shared holder finds login_button.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUILoginViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return NUILoginViewAdapter.ViewHolder(view)
    }
}
