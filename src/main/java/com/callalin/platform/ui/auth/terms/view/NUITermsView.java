package com.callalin.platform.ui.auth.terms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy terms screen (root of nxp_terms_view): title, descriptions, one NUITermsViewItem per term
 * and two buttons (left: start with the terms as checked, right: agree to all and start). A term with a
 * parent term (pTermsID) can be checked only while its parent is agreed.
 */
public class NUITermsView extends FrameLayout {
    public interface NXPTermsAgreementStateChangeListener {
        void onCheckBoxClick(@NonNull NXToyTerm term, boolean isChecked);
    }

    public interface NXPTermsAgreementButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    public interface NXPTermsViewContentsButtonClickListener {
        void onShowTerms(String serviceName, int termsId);
    }

    private final LinearLayout contentLayout;
    private final ImageButton closeButton;
    private final TextView titleTextView;
    private final TextView descriptionTextView;
    private final TextView parentalIVDescriptionTextView;
    private final LinearLayout termsListLayout;
    private final Button leftButton;
    private final Button rightButton;
    private final Map<Integer, NUITermsViewItem> termsItems = new LinkedHashMap<>();

    @Nullable
    private NXPTermsAgreementStateChangeListener stateChangeListener;
    @Nullable
    private NXPTermsAgreementButtonClickListener buttonClickListener;
    @Nullable
    private NXPTermsViewContentsButtonClickListener contentsButtonClickListener;

    public NUITermsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeButton = new ImageButton(context);
        closeButton.setId(R.id.closeBtn);
        contentLayout.addView(closeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) closeButton.getLayoutParams()).gravity = Gravity.END;

        titleTextView = new TextView(context);
        titleTextView.setId(R.id.title);
        contentLayout.addView(titleTextView);

        ScrollView scrollView = new ScrollView(context);
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout scrollContents = new LinearLayout(context);
        scrollContents.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContents);

        descriptionTextView = new TextView(context);
        scrollContents.addView(descriptionTextView);
        parentalIVDescriptionTextView = new TextView(context);
        parentalIVDescriptionTextView.setVisibility(GONE);
        scrollContents.addView(parentalIVDescriptionTextView);
        termsListLayout = new LinearLayout(context);
        termsListLayout.setOrientation(LinearLayout.VERTICAL);
        scrollContents.addView(termsListLayout);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout);
        leftButton = new Button(context);
        leftButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick();
            }
        });
        buttonLayout.addView(leftButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightButton = new Button(context);
        rightButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick();
            }
        });
        buttonLayout.addView(rightButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Shows or hides the terms; views added with addViewToRootLayout stay as they are. */
    public void setVisible(boolean visible) {
        contentLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTermsAgreementStateChangeListener(@Nullable NXPTermsAgreementStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setTermsAgreementButtonClickListener(@Nullable NXPTermsAgreementButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setTermsViewContentButtonClickListener(@Nullable NXPTermsViewContentsButtonClickListener listener) {
        contentsButtonClickListener = listener;
    }

    /**
     * One item per shown term, checked when the term is agreed. In Korea the title says whether the
     * term is required or optional.
     */
    public void setTermsList(@NonNull List<NXToyTerm> shownTermsList, @NonNull List<NXToyTerm> allTermsList,
                             @NonNull NXPLocale.COUNTRY country) {
        Context context = NUILocaleManager.localizedContext(getContext());
        Map<Integer, NXToyTerm> allTerms = new HashMap<>();
        for (NXToyTerm term : allTermsList) {
            allTerms.put(term.termID, term);
        }
        termsListLayout.removeAllViews();
        termsItems.clear();
        for (NXToyTerm term : shownTermsList) {
            String title = term.title == null ? "" : term.title;
            if (country == NXPLocale.COUNTRY.Korea) {
                title += " " + context.getString(term.optional == 0 ? R.string.npterms_required : R.string.npterms_optional);
            }
            NUITermsViewItem item = new NUITermsViewItem(getContext(), term, title);
            item.checkBox.setChecked(term.isAgree == 1);
            item.checkBox.setOnClickListener(v -> {
                if (stateChangeListener != null) {
                    stateChangeListener.onCheckBoxClick(term, item.checkBox.isChecked());
                }
            });
            final String serviceName = term.title;
            item.titleView.setOnClickListener(v -> {
                if (contentsButtonClickListener != null) {
                    contentsButtonClickListener.onShowTerms(serviceName, term.termID);
                }
            });
            if (term.pTermsID > 0) {
                NXToyTerm parent = allTerms.get(term.pTermsID);
                item.setTermsItemEnabled(parent == null || parent.isAgree == 1);
            }
            termsListLayout.addView(item);
            termsItems.put(term.termID, item);
        }
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public void setDescriptionTextView(String text) {
        descriptionTextView.setText(text);
    }

    public void setParentalIdentityVerificationDescriptionText(String text) {
        parentalIVDescriptionTextView.setText(text);
        parentalIVDescriptionTextView.setVisibility(VISIBLE);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setOnCloseButtonClickListener(@Nullable View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void addViewToRootLayout(@NonNull View view) {
        addView(view);
    }

    /** The items by termID. */
    @NonNull
    public Map<Integer, NUITermsViewItem> getTermsItemListToMap() {
        return termsItems;
    }

    /** Checks (or unchecks) every enabled item; the listener is not told. */
    public void setAllCheckBoxChecked(boolean checked) {
        for (NUITermsViewItem item : termsItems.values()) {
            if (item.checkBox.isEnabled()) {
                item.checkBox.setChecked(checked);
            }
        }
    }
}
