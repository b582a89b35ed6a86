package kr.co.callalin.toy.android.ui;

import com.callalin.platform.ui.base.NUIDialogBase;

/**
 * The toy dialogs' base: NUIDialogBase under its legacy name (getToyDefaultTheme comes from it).
 */
public abstract class NPDialogBase extends NUIDialogBase {
}
