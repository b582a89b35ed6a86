package kr.co.callalin.npaccount.listener;

/**
 * Which button of an alert the user pressed.
 */
public interface AlertDialogCallback {
    void onClickNegativeButton();

    void onClickPositiveButton();
}
