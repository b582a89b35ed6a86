package com.callalin.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiTopAppBarDataBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiNexonOpenApiPolicyBindingImpl;
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiTurnstileWebviewContainerBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiWebToolbarBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonWebBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBindingImpl;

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
  private static final int LAYOUT_NUITOPAPPBARDATA = 1;

  private static final int LAYOUT_NUIACCOUNTMENUCHANGE = 2;

  private static final int LAYOUT_NUIACCOUNTMENUINITIAL = 3;

  private static final int LAYOUT_NUIACCOUNTMENUGAMANIA = 4;

  private static final int LAYOUT_NUIBASEPLATE = 5;

  private static final int LAYOUT_NUIBASEPLATERECIPEITEM = 6;

  private static final int LAYOUT_NUICOMMUNITYBANNERITEMLIGHT = 7;

  private static final int LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT = 8;

  private static final int LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT = 9;

  private static final int LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT = 10;

  private static final int LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT = 11;

  private static final int LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT = 12;

  private static final int LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT = 13;

  private static final int LAYOUT_NUILOGINSELECTVIEWLIGHT = 14;

  private static final int LAYOUT_NUINEXONOPENAPIPOLICY = 15;

  private static final int LAYOUT_NUIPRIMARYPLATFORMSELECTIONVIEW = 16;

  private static final int LAYOUT_NUISIMPLELISTHEADERITEM = 17;

  private static final int LAYOUT_NUISIMPLERECYCLERITEM = 18;

  private static final int LAYOUT_NUISIMPLERECYCLERVIEW = 19;

  private static final int LAYOUT_NUITURNSTILEWEBVIEWCONTAINER = 20;

  private static final int LAYOUT_NUIUSERCONSENTLISTVIEW = 21;

  private static final int LAYOUT_NUIWEBTOOLBAR = 22;

  private static final int LAYOUT_NUICOMMONWEB = 23;

  private static final int LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW = 101;

  private static final int LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW = 102;

  private static final int LAYOUT_NUIBATCHNOTICE = 201;

  private static final int LAYOUT_NUIUSERCONSENTVIEW = 202;

  private static final int LAYOUT_NUIUSERCONSENTLISTVIEWITEM = 203;

  private static final int LAYOUT_NUIGDPRRECYCLERITEM = 301;

  private static final int LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW = 302;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_top_app_bar_data, LAYOUT_NUITOPAPPBARDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_account_menu_change, LAYOUT_NUIACCOUNTMENUCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_account_menu_initial, LAYOUT_NUIACCOUNTMENUINITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_account_menu_gamania, LAYOUT_NUIACCOUNTMENUGAMANIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_base_plate, LAYOUT_NUIBASEPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_base_plate_recipe_item, LAYOUT_NUIBASEPLATERECIPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_banner_item_light, LAYOUT_NUICOMMUNITYBANNERITEMLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_home_type4_view_light, LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_main_banner_view_light, LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_sub_banner_view_light, LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_thread_item_type4_light, LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_thread_list_view_type4_light, LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_community_thread_title_view_light, LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_login_select_view_light, LAYOUT_NUILOGINSELECTVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_nexon_open_api_policy, LAYOUT_NUINEXONOPENAPIPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_primary_platform_selection_view, LAYOUT_NUIPRIMARYPLATFORMSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_simple_list_header_item, LAYOUT_NUISIMPLELISTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_simple_recycler_item, LAYOUT_NUISIMPLERECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_simple_recycler_view, LAYOUT_NUISIMPLERECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_turnstile_webview_container, LAYOUT_NUITURNSTILEWEBVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_user_consent_list_view, LAYOUT_NUIUSERCONSENTLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_web_toolbar, LAYOUT_NUIWEBTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_common_web, LAYOUT_NUICOMMONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_store_multi_quantity_payment_caution_view, LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_store_multi_quantity_selection_view, LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_batch_notice, LAYOUT_NUIBATCHNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_user_consent_view, LAYOUT_NUIUSERCONSENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_user_consent_list_view_item, LAYOUT_NUIUSERCONSENTLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_gdpr_recycler_item, LAYOUT_NUIGDPRRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.callalin.platform.ui.R.layout.nui_rich_content_terms_agreement_view, LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW);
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
        case  LAYOUT_NUITOPAPPBARDATA: {
          if ("layout/nui_top_app_bar_data_0".equals(tag)) {
            return new NuiTopAppBarDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_top_app_bar_data is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUCHANGE: {
          if ("layout/nui_account_menu_change_0".equals(tag)) {
            return new NuiAccountMenuChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_change is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUINITIAL: {
          if ("layout/nui_account_menu_initial_0".equals(tag)) {
            return new NuiAccountMenuInitialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_initial is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUGAMANIA: {
          if ("layout/nui_account_menu_gamania_0".equals(tag)) {
            return new NuiAccountMenuGamaniaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_gamania is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIBASEPLATE: {
          if ("layout/nui_base_plate_0".equals(tag)) {
            return new NuiBasePlateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_base_plate is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIBASEPLATERECIPEITEM: {
          if ("layout/nui_base_plate_recipe_item_0".equals(tag)) {
            return new NuiBasePlateRecipeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_base_plate_recipe_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYBANNERITEMLIGHT: {
          if ("layout/nui_community_banner_item_light_0".equals(tag)) {
            return new NuiCommunityBannerItemLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_banner_item_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT: {
          if ("layout/nui_community_home_type4_view_light_0".equals(tag)) {
            return new NuiCommunityHomeType4ViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_home_type4_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT: {
          if ("layout/nui_community_main_banner_view_light_0".equals(tag)) {
            return new NuiCommunityMainBannerViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_main_banner_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT: {
          if ("layout/nui_community_sub_banner_view_light_0".equals(tag)) {
            return new NuiCommunitySubBannerViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_sub_banner_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT: {
          if ("layout/nui_community_thread_item_type4_light_0".equals(tag)) {
            return new NuiCommunityThreadItemType4LightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_item_type4_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT: {
          if ("layout/nui_community_thread_list_view_type4_light_0".equals(tag)) {
            return new NuiCommunityThreadListViewType4LightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_list_view_type4_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT: {
          if ("layout/nui_community_thread_title_view_light_0".equals(tag)) {
            return new NuiCommunityThreadTitleViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_title_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUILOGINSELECTVIEWLIGHT: {
          if ("layout/nui_login_select_view_light_0".equals(tag)) {
            return new NuiLoginSelectViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_login_select_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUINEXONOPENAPIPOLICY: {
          if ("layout/nui_nexon_open_api_policy_0".equals(tag)) {
            return new NuiNexonOpenApiPolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_nexon_open_api_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIPRIMARYPLATFORMSELECTIONVIEW: {
          if ("layout/nui_primary_platform_selection_view_0".equals(tag)) {
            return new NuiPrimaryPlatformSelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_primary_platform_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLELISTHEADERITEM: {
          if ("layout/nui_simple_list_header_item_0".equals(tag)) {
            return new NuiSimpleListHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_list_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLERECYCLERITEM: {
          if ("layout/nui_simple_recycler_item_0".equals(tag)) {
            return new NuiSimpleRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLERECYCLERVIEW: {
          if ("layout/nui_simple_recycler_view_0".equals(tag)) {
            return new NuiSimpleRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUITURNSTILEWEBVIEWCONTAINER: {
          if ("layout/nui_turnstile_webview_container_0".equals(tag)) {
            return new NuiTurnstileWebviewContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_turnstile_webview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTLISTVIEW: {
          if ("layout/nui_user_consent_list_view_0".equals(tag)) {
            return new NuiUserConsentListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIWEBTOOLBAR: {
          if ("layout/nui_web_toolbar_0".equals(tag)) {
            return new NuiWebToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_web_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMONWEB: {
          if ("layout/nui_common_web_0".equals(tag)) {
            return new NuiCommonWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_web is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW: {
          if ("layout/nui_store_multi_quantity_payment_caution_view_0".equals(tag)) {
            return new NuiStoreMultiQuantityPaymentCautionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_store_multi_quantity_payment_caution_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW: {
          if ("layout/nui_store_multi_quantity_selection_view_0".equals(tag)) {
            return new NuiStoreMultiQuantitySelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_store_multi_quantity_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIBATCHNOTICE: {
          if ("layout/nui_batch_notice_0".equals(tag)) {
            return new NuiBatchNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_batch_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTVIEW: {
          if ("layout/nui_user_consent_view_0".equals(tag)) {
            return new NuiUserConsentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTLISTVIEWITEM: {
          if ("layout/nui_user_consent_list_view_item_0".equals(tag)) {
            return new NuiUserConsentListViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_list_view_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIGDPRRECYCLERITEM: {
          if ("layout/nui_gdpr_recycler_item_0".equals(tag)) {
            return new com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_gdpr_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW: {
          if ("layout/nui_rich_content_terms_agreement_view_0".equals(tag)) {
            return new com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_rich_content_terms_agreement_view is invalid. Received: " + tag);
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
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      sKeys.put("layout/nui_top_app_bar_data_0", com.callalin.platform.ui.R.layout.nui_top_app_bar_data);
      sKeys.put("layout/nui_account_menu_change_0", com.callalin.platform.ui.R.layout.nui_account_menu_change);
      sKeys.put("layout/nui_account_menu_initial_0", com.callalin.platform.ui.R.layout.nui_account_menu_initial);
      sKeys.put("layout/nui_account_menu_gamania_0", com.callalin.platform.ui.R.layout.nui_account_menu_gamania);
      sKeys.put("layout/nui_base_plate_0", com.callalin.platform.ui.R.layout.nui_base_plate);
      sKeys.put("layout/nui_base_plate_recipe_item_0", com.callalin.platform.ui.R.layout.nui_base_plate_recipe_item);
      sKeys.put("layout/nui_community_banner_item_light_0", com.callalin.platform.ui.R.layout.nui_community_banner_item_light);
      sKeys.put("layout/nui_community_home_type4_view_light_0", com.callalin.platform.ui.R.layout.nui_community_home_type4_view_light);
      sKeys.put("layout/nui_community_main_banner_view_light_0", com.callalin.platform.ui.R.layout.nui_community_main_banner_view_light);
      sKeys.put("layout/nui_community_sub_banner_view_light_0", com.callalin.platform.ui.R.layout.nui_community_sub_banner_view_light);
      sKeys.put("layout/nui_community_thread_item_type4_light_0", com.callalin.platform.ui.R.layout.nui_community_thread_item_type4_light);
      sKeys.put("layout/nui_community_thread_list_view_type4_light_0", com.callalin.platform.ui.R.layout.nui_community_thread_list_view_type4_light);
      sKeys.put("layout/nui_community_thread_title_view_light_0", com.callalin.platform.ui.R.layout.nui_community_thread_title_view_light);
      sKeys.put("layout/nui_login_select_view_light_0", com.callalin.platform.ui.R.layout.nui_login_select_view_light);
      sKeys.put("layout/nui_nexon_open_api_policy_0", com.callalin.platform.ui.R.layout.nui_nexon_open_api_policy);
      sKeys.put("layout/nui_primary_platform_selection_view_0", com.callalin.platform.ui.R.layout.nui_primary_platform_selection_view);
      sKeys.put("layout/nui_simple_list_header_item_0", com.callalin.platform.ui.R.layout.nui_simple_list_header_item);
      sKeys.put("layout/nui_simple_recycler_item_0", com.callalin.platform.ui.R.layout.nui_simple_recycler_item);
      sKeys.put("layout/nui_simple_recycler_view_0", com.callalin.platform.ui.R.layout.nui_simple_recycler_view);
      sKeys.put("layout/nui_turnstile_webview_container_0", com.callalin.platform.ui.R.layout.nui_turnstile_webview_container);
      sKeys.put("layout/nui_user_consent_list_view_0", com.callalin.platform.ui.R.layout.nui_user_consent_list_view);
      sKeys.put("layout/nui_web_toolbar_0", com.callalin.platform.ui.R.layout.nui_web_toolbar);
      sKeys.put("layout/nui_common_web_0", com.callalin.platform.ui.R.layout.nui_common_web);
      sKeys.put("layout/nui_store_multi_quantity_payment_caution_view_0", com.callalin.platform.ui.R.layout.nui_store_multi_quantity_payment_caution_view);
      sKeys.put("layout/nui_store_multi_quantity_selection_view_0", com.callalin.platform.ui.R.layout.nui_store_multi_quantity_selection_view);
      sKeys.put("layout/nui_batch_notice_0", com.callalin.platform.ui.R.layout.nui_batch_notice);
      sKeys.put("layout/nui_user_consent_view_0", com.callalin.platform.ui.R.layout.nui_user_consent_view);
      sKeys.put("layout/nui_user_consent_list_view_item_0", com.callalin.platform.ui.R.layout.nui_user_consent_list_view_item);
      sKeys.put("layout/nui_gdpr_recycler_item_0", com.callalin.platform.ui.R.layout.nui_gdpr_recycler_item);
      sKeys.put("layout/nui_rich_content_terms_agreement_view_0", com.callalin.platform.ui.R.layout.nui_rich_content_terms_agreement_view);
    }
  }
}
