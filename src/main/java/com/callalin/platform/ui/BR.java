package com.callalin.platform.ui;

/**
 * Ids of the data-binding variables and observable properties, as the binding classes and
 * notifyPropertyChanged use them. 0 stands for "all properties".
 */
public class BR {
  public static final int _all = 0;

  public static final int alertType = 1;

  public static final int banner = 2;

  public static final int check = 3;

  public static final int checkEnabled = 4;

  public static final int checked = 5;

  public static final int commonTitleBarInfo = 6;

  public static final int consentPopupResultSet = 7;

  public static final int currentPage = 8;

  public static final int description = 9;

  public static final int displayName = 10;

  public static final int hasTitleBar = 11;

  public static final int headerRes = 12;

  public static final int history = 13;

  public static final int iconRes = 14;

  public static final int isEmailShown = 15;

  public static final int isLandscape = 16;

  public static final int isNoData = 17;

  public static final int isSwitchEnabled = 18;

  public static final int isThreadEmpty = 19;

  public static final int isUserAgreement = 20;

  public static final int lastPage = 21;

  public static final int linkTitle = 22;

  public static final int mainBannerWidth = 23;

  public static final int onClickListener = 24;

  public static final int orientation = 25;

  public static final int showEmailListener = 26;

  public static final int termsItem = 27;

  public static final int thread = 28;

  public static final int threadAuthor = 29;

  public static final int title = 30;

  public static final int titleBar = 31;

  public static final int titleRes = 32;

  public static final int type = 33;

  public static final int userConsentInfo = 34;

  public static final int viewModel = 35;
}
