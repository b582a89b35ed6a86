package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryEmptyRowBindingImpl;
import com.callalin.npaccount.databinding.AccountInfoBinding;
import com.callalin.npaccount.databinding.LoginHistoryBindingImpl;
import com.callalin.npaccount.databinding.LoginHistoryListBindingImpl;
import com.callalin.npaccount.databinding.NUIArenaAccountMigrationNoticeViewBindingImpl;
import com.callalin.npaccount.databinding.NuiArenaAccountEmailVerificationViewBindingImpl;
import com.callalin.npaccount.databinding.NuiArenaAccountMigrationCompletionViewBindingImpl;
import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates the binding of each layout of this package from its inflated root, told apart by the
 * root's "layout/<name>_0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_NXPLOGINHISTORYHEADERROW = 1;

  private static final int LAYOUT_NXPLOGINHISTORYFOOTERROW = 2;

  private static final int LAYOUT_NXPLOGINHISTORYDATAROW = 3;

  private static final int LAYOUT_NXPLOGINHISTORYVIEW = 4;

  private static final int LAYOUT_NXPLOGINHISTORYLISTVIEW = 5;

  private static final int LAYOUT_NXPLOGINHISTORYEMPTYROW = 6;

  private static final int LAYOUT_NXPUSERINFOVIEW = 7;

  private static final int LAYOUT_NUIARENAACCOUNTMIGRATIONNOTICEVIEW = 8;

  private static final int LAYOUT_NUIARENAACCOUNTMIGRATIONCOMPLETIONVIEW = 9;

  private static final int LAYOUT_NUIARENAACCOUNTEMAILVERIFICATIONVIEW = 10;

  private static final int LAYOUT_NUIARENAACCOUNTSIGNUPVIEW = 11;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_header_row, LAYOUT_NXPLOGINHISTORYHEADERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_footer_row, LAYOUT_NXPLOGINHISTORYFOOTERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_data_row, LAYOUT_NXPLOGINHISTORYDATAROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_view, LAYOUT_NXPLOGINHISTORYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_list_view, LAYOUT_NXPLOGINHISTORYLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_login_history_empty_row, LAYOUT_NXPLOGINHISTORYEMPTYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nxp_user_info_view, LAYOUT_NXPUSERINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nui_arena_account_migration_notice_view, LAYOUT_NUIARENAACCOUNTMIGRATIONNOTICEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nui_arena_account_migration_completion_view, LAYOUT_NUIARENAACCOUNTMIGRATIONCOMPLETIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nui_arena_account_email_verification_view, LAYOUT_NUIARENAACCOUNTEMAILVERIFICATIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.npaccount.R.layout.nui_arena_account_sign_up_view, LAYOUT_NUIARENAACCOUNTSIGNUPVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NXPLOGINHISTORYHEADERROW: {
          if ("layout/nxp_login_history_header_row_0".equals(tag)) {
            return new NxpLoginHistoryHeaderRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_header_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYFOOTERROW: {
          if ("layout/nxp_login_history_footer_row_0".equals(tag)) {
            return new NxpLoginHistoryFooterRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_footer_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYDATAROW: {
          if ("layout/nxp_login_history_data_row_0".equals(tag)) {
            return new NxpLoginHistoryDataRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_data_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYVIEW: {
          if ("layout/nxp_login_history_view_0".equals(tag)) {
            return new LoginHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYLISTVIEW: {
          if ("layout/nxp_login_history_list_view_0".equals(tag)) {
            return new LoginHistoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYEMPTYROW: {
          if ("layout/nxp_login_history_empty_row_0".equals(tag)) {
            return new NxpLoginHistoryEmptyRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_empty_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPUSERINFOVIEW: {
          if ("layout/nxp_user_info_view_0".equals(tag)) {
            return new AccountInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_user_info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTMIGRATIONNOTICEVIEW: {
          if ("layout/nui_arena_account_migration_notice_view_0".equals(tag)) {
            return new NUIArenaAccountMigrationNoticeViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_notice_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTMIGRATIONCOMPLETIONVIEW: {
          if ("layout/nui_arena_account_migration_completion_view_0".equals(tag)) {
            return new NuiArenaAccountMigrationCompletionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_completion_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTEMAILVERIFICATIONVIEW: {
          if ("layout/nui_arena_account_email_verification_view_0".equals(tag)) {
            return new NuiArenaAccountEmailVerificationViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_email_verification_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTSIGNUPVIEW: {
          if ("layout/nui_arena_account_sign_up_view_0".equals(tag)) {
            return new NuiArenaAccountSignUpViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_sign_up_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "alertType");
      sKeys.put(2, "banner");
      sKeys.put(3, "check");
      sKeys.put(4, "checkEnabled");
      sKeys.put(5, "checked");
      sKeys.put(6, "commonTitleBarInfo");
      sKeys.put(7, "consentPopupResultSet");
      sKeys.put(8, "currentPage");
      sKeys.put(9, "description");
      sKeys.put(10, "displayName");
      sKeys.put(11, "hasTitleBar");
      sKeys.put(12, "headerRes");
      sKeys.put(13, "history");
      sKeys.put(14, "iconRes");
      sKeys.put(15, "isEmailShown");
      sKeys.put(16, "isLandscape");
      sKeys.put(17, "isNoData");
      sKeys.put(18, "isSwitchEnabled");
      sKeys.put(19, "isThreadEmpty");
      sKeys.put(20, "isUserAgreement");
      sKeys.put(21, "lastPage");
      sKeys.put(22, "linkTitle");
      sKeys.put(23, "mainBannerWidth");
      sKeys.put(24, "onClickListener");
      sKeys.put(25, "orientation");
      sKeys.put(26, "showEmailListener");
      sKeys.put(27, "termsItem");
      sKeys.put(28, "thread");
      sKeys.put(29, "threadAuthor");
      sKeys.put(30, "title");
      sKeys.put(31, "titleBar");
      sKeys.put(32, "titleRes");
      sKeys.put(33, "type");
      sKeys.put(34, "userConsentInfo");
      sKeys.put(35, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/nxp_login_history_header_row_0", com.callalin.npaccount.R.layout.nxp_login_history_header_row);
      sKeys.put("layout/nxp_login_history_footer_row_0", com.callalin.npaccount.R.layout.nxp_login_history_footer_row);
      sKeys.put("layout/nxp_login_history_data_row_0", com.callalin.npaccount.R.layout.nxp_login_history_data_row);
      sKeys.put("layout/nxp_login_history_view_0", com.callalin.npaccount.R.layout.nxp_login_history_view);
      sKeys.put("layout/nxp_login_history_list_view_0", com.callalin.npaccount.R.layout.nxp_login_history_list_view);
      sKeys.put("layout/nxp_login_history_empty_row_0", com.callalin.npaccount.R.layout.nxp_login_history_empty_row);
      sKeys.put("layout/nxp_user_info_view_0", com.callalin.npaccount.R.layout.nxp_user_info_view);
      sKeys.put("layout/nui_arena_account_migration_notice_view_0", com.callalin.npaccount.R.layout.nui_arena_account_migration_notice_view);
      sKeys.put("layout/nui_arena_account_migration_completion_view_0", com.callalin.npaccount.R.layout.nui_arena_account_migration_completion_view);
      sKeys.put("layout/nui_arena_account_email_verification_view_0", com.callalin.npaccount.R.layout.nui_arena_account_email_verification_view);
      sKeys.put("layout/nui_arena_account_sign_up_view_0", com.callalin.npaccount.R.layout.nui_arena_account_sign_up_view);
    }
  }
}
