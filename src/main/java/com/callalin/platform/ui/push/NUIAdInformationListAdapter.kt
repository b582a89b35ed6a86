/*
 * Adapts a list of ad information items to rows that all use one recycler item layout and are
 * filled through the holder's binding. The four consent rows show an on/off switch, and a tap on
 * it is passed to ItemClickListener together with the item. The exact alarm row puts ON or OFF in
 * its title and underlines and bolds a phrase in its subtitle. itemList is read directly on every
 * bind, so any change to it must be followed by the usual RecyclerView notify calls.
 */
package com.callalin.platform.ui.push

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUISimpleRecyclerItem
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAdInformationListAdapter(
    var itemList: MutableList<NUIAdInformationItem>,
    val itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<NUIAdInformationListAdapter.NUIPushSettingsViewHolder>() {
    /**
     * The view type is the item's order number. onCreateViewHolder ignores it and inflates the
     * same layout, so the types only keep recycled holders apart per order, and a switch listener
     * set for one order is never reused by another.
     */
    override fun getItemViewType(position: Int): Int = itemList[position].adInformationViewOrder
    override fun getItemCount(): Int = itemList.size
    override fun onBindViewHolder(holder: NUIPushSettingsViewHolder, position: Int) {
        holder.bind(itemList[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIPushSettingsViewHolder {
        return NUIPushSettingsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.nui_simple_recycler_item, parent, false)
        )
    }

    interface ItemClickListener {
        fun onClickItem(compoundButton: CompoundButton?, item: NUIAdInformationItem)
    }

    inner class NUIPushSettingsViewHolder(itemView: View) :
        NUISimpleRecyclerItem<NUIAdInformationItem>(itemView) {
        override fun bind(item: NUIAdInformationItem) {
            binding.root.setEnabled(item.isEnabled)
            binding.title.text = item.title
            if (item.subTitle.isNotEmpty()) {
                binding.desc.text = item.subTitle
                binding.desc.visibility = View.VISIBLE
            } else {
                binding.desc.visibility = View.GONE
            }
            // The switch reacts to clicks, not to checked-state changes, so setting isChecked here
            // fires no callback.
            binding.onOffSwitch.isChecked = item.isChecked
            binding.onOffSwitch.isEnabled = item.isEnabled

            when (item.adInformationViewOrder) {
                NUIAdInformationItem.ITEM_ORDER_AD_PUSH,
                NUIAdInformationItem.ITEM_ORDER_NIGHT_PUSH,
                NUIAdInformationItem.ITEM_ORDER_PHONE_NUMBER_COLLECTION,
                NUIAdInformationItem.ITEM_ORDER_EMAIL_COLLECTION -> {
                    binding.onOffSwitch.visibility = View.VISIBLE
                    binding.rightArrowIcon.visibility = View.INVISIBLE

                    // CompoundButton toggles itself before calling its click listener, so the
                    // button passed on already holds the new state, while item.isChecked still
                    // holds the old one.
                    binding.onOffSwitch.setOnClickListener {
                        itemClickListener.onClickItem(it as CompoundButton, item)
                    }
                }
                // The title becomes, for example, "Alarm (OFF)" when the title is "Alarm" and
                // isChecked is false. This row sets no click listener and hides both the switch
                // and the arrow.
                NUIAdInformationItem.ITEM_ORDER_EXACT_ALARM -> {
                    // 정확한 알람 설정 ON OFF 정보
                    val switchMessage = if(item.isChecked) "ON" else "OFF"

                    // subTitle의 일부분 하이라이트 텍스트
                    val context = binding.root.context.applicationContext
                    val highlightText = NUILocaleManager.getString(context, R.string.npres_exact_alarm_permission_desc_highlight)

                    val spannable1 = SpannableStringBuilder("${item.title} (${switchMessage})")
                    val spannable2 = SpannableStringBuilder(item.subTitle)
                    val underlineSpan = UnderlineSpan()
                    val boldSpan = StyleSpan(Typeface.BOLD)

                    // subTitle 언더라인설정.
                    val exactAlarmIndex = spannable2.findLastIndexOfWord(highlightText)

                    // Relies on the subtitle containing the highlight text. The underline and the
                    // bold cover the same range, from the last match to match plus
                    // highlightText.length.
                    spannable2.setSpan(underlineSpan, exactAlarmIndex, exactAlarmIndex + highlightText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // subTitle Bold 설정
                    spannable2.setSpan(boldSpan, exactAlarmIndex, exactAlarmIndex + highlightText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    binding.title.setText(spannable1)
                    binding.desc.setText(spannable2)

                    binding.onOffSwitch.visibility = View.GONE
                    binding.rightArrowIcon.visibility = View.GONE
                }
                else -> {
                    binding.onOffSwitch.visibility = View.GONE
                    binding.rightArrowIcon.visibility = View.GONE
                }
            }
        }
    }

}

/**
 * Returns the start of the last case-insensitive match of word, or -1 if there is none.
 */
fun Spannable.findLastIndexOfWord(word: String): Int {
    var index = -1
    var lastIndex = 0
    // The search restarts one character past each match, so overlapping matches count. For "abab"
    // and "ab" it finds 0, then 2, stops at 3 because 3 > 4 - 2, and returns 2. An empty word
    // returns length, and a word longer than the text returns -1.
    while (lastIndex <= length - word.length) {
        val foundIndex = indexOf(word, lastIndex, true)
        if (foundIndex == -1) break
        index = foundIndex
        lastIndex = index + 1
    }
    return index
}
