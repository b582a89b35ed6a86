package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * Custom Tabs
 */
object NUICustomTabs {
    /**
     * Request code that ties the browser launch to its result callback in NPActivityResultManager.
     */
    private const val REQUEST_CODE_PLCC_BROWSER = 50425

    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"

    /**
     * A match counts only if its filter has VIEW and BROWSABLE, lists schemes, lists no authority,
     * and covers both http and https. Apps bound to specific hosts are rejected.
     */
    private fun isFullBrowser(info: ResolveInfo): Boolean {
        // authority 제한 없이 http, https 를 모두 처리하는 VIEW/BROWSABLE 필터를 가진 앱인지 확인
        if (!info.filter.hasAction(Intent.ACTION_VIEW) ||
            !info.filter.hasCategory(Intent.CATEGORY_BROWSABLE) ||
            info.filter.schemesIterator() == null ||
            info.filter.authoritiesIterator() != null
        ) return false

        var supportsHttp = false
        var supportsHttps = false
        val iterator: Iterator<String> = info.filter.schemesIterator()
        while (iterator.hasNext()) {
            val scheme = iterator.next()
            supportsHttp = supportsHttp || SCHEME_HTTP == scheme
            supportsHttps = supportsHttps || SCHEME_HTTPS == scheme
            if (supportsHttp && supportsHttps) {
                // Returns as soon as both schemes are seen, so any extra schemes in the filter are
                // ignored.
                return true
            }
        }

        // Not a full browser.
        return false
    }

    private fun isSupportedCustomTab(manager: PackageManager, packageName: String): Boolean {
        // custom tab 서비스가 지원되는 브라우저인지 여부를 확인
        val serviceIntent = Intent()
        serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
        serviceIntent.setPackage(packageName)

        // A null result means the package exposes no Custom Tabs connection service.
        return manager.resolveService(serviceIntent, 0) != null
    }

    /**
     * 외부 브라우저에 Custom tab 지원하는 package 명 리턴
     *
     * Custom Tabs 기능이 지원되는 외부 브라우저 중, 기본 브라우저를 가장 먼저 노출 시킨다.
     */
    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        var packageNameToUse: String? = null
        val packageManager = context.packageManager

        // http와 https를 지원하는 브라우저 중, Custom Tab 기능 지원하는 브라우저로 열려고 함.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // 기본 브라우저 설정 확인
        val defaultViewHandlerInfo: ResolveInfo? = packageManager.resolveActivity(activityIntent, 0)
        // Null when nothing resolves the URL. Then no entry can match, and only the fallback
        // candidate can be returned.
        val defaultViewHandlerPackageName: String? =
            defaultViewHandlerInfo?.activityInfo?.packageName

        // 인텐트와 일치하는 앱 정보 목록 가져오기 (필터 정보 포함)
        // 주의 : url 입력에 따라, 값이 바뀜
        val resolvedActivityList: List<ResolveInfo> = packageManager.queryIntentActivities(
            activityIntent,
            PackageManager.MATCH_ALL or PackageManager.GET_RESOLVED_FILTER
        )

        // return 우선 순위
        // 1. 기본 브라우저인 경우 가장 우선 순위로 판단
        // 2. 그 외, CustomTab을 지원하는 브라우저 중 목록의 마지막 브라우저 반환
        for (info in resolvedActivityList) {
            if (!isFullBrowser(info)) continue

            val packageName = info.activityInfo.packageName

            // Custom Tabs 서비스를 지원하지 않는 브라우저는 제외
            if (!isSupportedCustomTab(packageManager, packageName)) continue

            // 기본 브라우저인 경우, 선호(preferred)함
            if (packageName == defaultViewHandlerPackageName) {
                // The default handler wins even if other qualifying entries come before or after
                // it.
                return packageName
            }

            // 기본 브라우저가 아닌 경우, 후보로 저장한다.
            packageNameToUse = packageName
        }

        // Null if no entry passed both checks. Otherwise this is the last qualifying non-default
        // entry in list order.
        return packageNameToUse
    }

    fun showCustomTab(activity: Activity, url: String, callback: ((NXPError) -> Unit)?) {
        var targetUrl = url

        // 사용자 실수에 의한 오류 방지를 위한 schemes 처리
        if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
            targetUrl = "https://$targetUrl"
        }

        // Custom tab 지원하는 외부 브라우저 package 명칭 추출
        val customTabsPackageName: String? = getCustomTabBrowserPackage(activity, targetUrl)

        // 지원하는 브라우저가 없을 경우,
        if (customTabsPackageName.isNullOrEmpty()) {
            // 브라우저 미설치 안내 팝업 표출
            val message = NUILocaleManager.getString(activity.applicationContext, R.string.npres_url_call_settings_browser_not_found)
            
            val dialog = NUIAlertDialog(activity).apply {
                setMessage(message)
                setPositiveButtonText(NUILocaleManager.getString(activity.applicationContext, R.string.confirm))
            }
            dialog.create()
            dialog.show()
            // The callback still gets an error after the dialog, so it is answered even when
            // nothing opens.
            callback?.invoke(NXPError(NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code, message))
            
            return
        }

        val builder = CustomTabsIntent.Builder()
        val customTabsIntent: CustomTabsIntent = builder.build()

        // 지원하는 브라우저 규격(packageName)으로 CustomTabs 설정
        customTabsIntent.intent.setPackage(customTabsPackageName)

        customTabsIntent.intent.data = Uri.parse(targetUrl)

        // Registered before launch so the result is caught. Any return from the browser reports an
        // empty NXPError, whatever the result code.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_PLCC_BROWSER) { _, _, _ -> callback?.invoke(NXPError()) }
        activity.startActivityForResult(customTabsIntent.intent, REQUEST_CODE_PLCC_BROWSER)
    }

}
