package com.callalin.platform.ui.analytics.eventkeys.core

import android.content.Context
import android.content.Intent

/**
 * Every hook except the two tracking calls has an empty default body, so a provider only overrides
 * the ones it needs.
 */
internal interface NUIEventKey {

    /**
     * SDK 초기화 시 필요한 키 등록
     */
    fun initializeEventKeys(applicationContext: Context) {}

    /**
     * deepLink [Intent] 설정
     */
    fun deepLink(applicationContext: Context, intent: Intent?) {}

    /**
     * 사용자 고유 값 설정
     */
    fun setUserID(applicationContext: Context, userID: String) {}

    /**
     * 디버그 사용 설정
     */
    fun setDebugMode(applicationContext: Context, debugMode: Boolean) {}

    /**
     * 이벤트 추적
     */
    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>)

    /**
     * Purchase 이벤트 추적
     */
    fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>)
}
