/*
 * Data binding adapters that let layout XML set maximum and minimum sizes, top margins and minimum
 * width, add a RecyclerView divider, and show text read through NXPStringResourceReader. The size
 * and margin adapters cast the view's layout params to its parent layout's type. They write the
 * float values truncated to int pixels and set the params back so the view is laid out again.
 * Adapters that list several attributes run only when every one of them is bound, since requireAll
 * defaults to true.
 */
package com.callalin.platform.ui.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.locale.NXPStringResourceReader;

public class NUIBindingAdapter {

    /**
     * View 최대 크기를 constraint를 기준으로 설정
     * <code>
     * <View
     *     app:flexibleConstraintMaxWidth="..."
     *     app:flexibleConstraintMaxHeight="..."
     * ...
     * </code>
     */
    @BindingAdapter(value = {"flexibleConstraintMaxWidth", "flexibleConstraintMaxHeight"})
    public static void setFlexibleConstraintMaxSize(View view, float maxWidth, float maxHeight) {
        // The view must sit in a ConstraintLayout, or this cast throws ClassCastException. The int
        // cast truncates toward zero, so 120.9 becomes 120.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMaxWidth = (int) maxWidth;
        params.matchConstraintMaxHeight = (int) maxHeight;
        // Setting the params back requests a new layout; editing the fields in place alone would
        // not be applied until something else triggers layout.
        view.setLayoutParams(params);
    }

    /**
     * View 최소 크기를 constraint를 기준으로 설정
     * <code>
     * <View
     *     app:flexibleConstraintMinWidth="..."
     *     app:flexibleConstraintMinHeight="..."
     * ...
     * </code>
     */
    @BindingAdapter(value = {"flexibleConstraintMinWidth", "flexibleConstraintMinHeight"})
    public static void setFlexibleConstraintMinSize(View view, float minWidth, float minHeight) {
        // Same rules as the max adapter: the parent must be a ConstraintLayout, both attributes
        // must be bound, and the values are truncated to int.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMinWidth = (int) minWidth;
        params.matchConstraintMinHeight = (int) minHeight;
        view.setLayoutParams(params);
    }

    /**
     * View 상단 마진 값 (ConstraintLayout)
     * <code>
     * <View
     *     app:flexibleConstraintTopMargin="..."
     * ...
     * </code>
     */
    @BindingAdapter("flexibleConstraintTopMargin")
    public static void setFlexibleConstraintTopMargin(View view, float topMargin) {
        // Only the top margin changes; the other margins keep their values, and the parent must be
        // a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    /**
     * View 상단 마진 값 (LinearLayout)
     * <code>
     * <View
     *     app:flexibleLinearTopMargin="..."
     * ...
     * </code>
     */
    @BindingAdapter("flexibleLinearTopMargin")
    public static void setFlexibleLinearTopMargin(View view, float topMargin) {
        // Requires a LinearLayout parent; under any other parent this cast throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    @BindingAdapter("flexibleMinWidth")
    public static void setFlexibleMinWidth(View view, float minWidth) {
        // Sets the view's own minimum width rather than layout params, so it works under any
        // parent; 48.5 becomes 48.
        view.setMinimumWidth((int) minWidth);
    }


    /**
     * xml 에서 Divider Drawable resource 를 통해 구분선 추가
     *
     * <code>
     * <RecyclerView
     *     app:dividerDrawable="..."
     *     app:useLastDivider="false"
     *      ...
     * </code>
     */
    @BindingAdapter(value = {"dividerDrawable", "useLastDivider"})
    public static void setItemDecoration(RecyclerView view, int dividerDrawable, boolean useLastDivider) {
        // The useLastDivider flag is passed unchanged to NUISimpleDivideDecorator along with the
        // drawable resource id.
        view.addItemDecoration(new NUISimpleDivideDecorator(view.getContext(), dividerDrawable, useLastDivider));
    }

    /**
     * StringReader 를 사용해서 Locale 별로 다른 String 값을 취득하여 줄바꿈으로 연결
     */
    @BindingAdapter(value = {"toy_stringReader", "toy_text_new_line_concat_id_1", "toy_text_new_line_concat_id_2"})
    public static void setNewLineConcatText(TextView view, NXPStringResourceReader reader, @StringRes int string_id1, @StringRes int string_id2) {
        // Both ids go through the same reader; for example, strings "Hello" and "World" give
        // "Hello\nWorld".
        view.setText(String.format("%s\n%s", reader.getString(string_id1), reader.getString(string_id2)));
    }

    @BindingAdapter(value = {"toy_stringReader", "toy_text_id"})
    public static void setToyText(TextView view, NXPStringResourceReader reader, @StringRes int string_id) {
        // The text comes from the reader, not from the view's own resources, so the reader decides
        // which locale is used.
        view.setText(reader.getString(string_id));
    }
}
