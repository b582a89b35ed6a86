package kr.co.callalin.toy.android.ui;

import com.callalin.platform.ui.base.NUIDialogBase;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * The toy dialogs' base: NUIDialogBase under its legacy name (getToyDefaultTheme comes from it),
 * with the toy locale manager that its dialogs read their texts from.
 */
public abstract class NPDialogBase extends NUIDialogBase {
    protected final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
}
