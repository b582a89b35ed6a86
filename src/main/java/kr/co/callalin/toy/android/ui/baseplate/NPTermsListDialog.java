package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's terms, one row each; a row opens the term's page.
 */
public class NPTermsListDialog extends NPBasePlateInfoDialog {
    private List<NXToyTerm> termsList = new ArrayList<>();

    public static NPTermsListDialog newInstance(Activity activity, String title) {
        NPTermsListDialog dialog = new NPTermsListDialog();
        dialog.setArguments(arguments(activity, title));
        return dialog;
    }

    public void setTermsList(List<NXToyTerm> termsList) {
        this.termsList = termsList == null ? new ArrayList<>() : termsList;
    }

    @Override
    void addRows() {
        for (NXToyTerm term : termsList) {
            TextView row = addRow(term.title == null ? "" : term.title, null);
            row.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.termID);
                }
            });
        }
    }
}
