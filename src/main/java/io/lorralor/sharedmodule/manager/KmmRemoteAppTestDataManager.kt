/*
 * Keeps one in-memory app-test configuration and hands out its survey packs one at a time. load
 * parses the JSON config and records the start time, which takeNextItem uses to measure elapsed
 * minutes; clear resets both. addItem sorts a pack by trigger type: time and session packs go to
 * the front of their lists, and an event pack becomes the single pending event. takeNextItem
 * returns the pending event first, then the first due session pack, then the first due time pack,
 * and takes the chosen session or time pack out of its list.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.RemoteAppTestConfig
import io.lorralor.sharedmodule.model.SurveyPack
import kotlinx.serialization.json.JsonObject

object KmmRemoteAppTestDataManager {

    var testName: String? = null
    var authMethod: KmmAppTestAuthMethod? = KmmAppTestAuthMethod.USER_CODE
    var authCode: String? = null
    var testData: RemoteAppTestConfig? = null
        private set
    var count: Int = 0

    private var startTime: Long = 0

    // TODO : Is it 0 or null?
    var visible: Boolean? = null

    // TODO : Is it 0 or null?
    var enabled: Boolean? = null
    var settings: KmmJanusRoomInfo? = null

    var pendingEvent: SurveyPack? = null

    val isReady: Boolean
        get() = testData?.touchpointAllowed ?: false

    fun addItem(
        item: SurveyPack?
    ) {
        if (item == null) return

        // 별도 조건 체크 없이 바로 넣는다.
        when (item.triggerRule?.type) {
            "time" -> {
                // 앞에 두기 위해 updatedList 구성
                val updatedList = testData?.timeBasedSurveyPacks?.toMutableList() ?: mutableListOf()
                // Inserting at index 0 and then calling distinct keeps the first of any equal
                // copies, so the new item is placed ahead and an equal older entry is dropped.
                updatedList.add(0, item)
                testData?.timeBasedSurveyPacks = updatedList.distinct().toList()
            }

            "event" -> {
                // Only one event pack is held, so a later one replaces it.
                pendingEvent = item
            }

            "session" -> {
                // 앞에 두기 위해 updatedList 구성
                val updatedList = testData?.sessionBasedSurveyPacks?.toMutableList() ?: mutableListOf()
                updatedList.add(0, item)
                testData?.sessionBasedSurveyPacks = updatedList.distinct().toList()
            }
        }
    }

    fun takeNextItem(): SurveyPack? {
        // The pending event is returned without being cleared, so every call returns it again
        // until removeItem matches its id.
        return pendingEvent ?: run {
            // 세션 조건 먼저 확인
            val sessionPack = testData?.sessionBasedSurveyPacks
                ?.firstOrNull { it.triggerRule?.let { triggerRule ->
                    triggerRule.type == "session" && (triggerRule.activationSession ?: 0) <= (testData?.sessionCount ?: 1)
                } ?: false }

            testData?.sessionBasedSurveyPacks = testData?.sessionBasedSurveyPacks?.filter {
                it.id != sessionPack?.id
            }

            if (sessionPack != null) return sessionPack

            // 시간 조건은 따로 계산
            val now = DateTimeProvider.Default.getDateTime().epochSeconds
            // Integer division truncates. For example, a load at 1000 s and a current time of 1750
            // s give 12 minutes. With totalSessionTime 30 the total is 42, so a pack with
            // activationTime 40 is due and one with 45 is not.
            val elapsedMinutes = (now - startTime) / 60
            val totalMinutes = (testData?.totalSessionTime ?: 0) + elapsedMinutes.toInt()

            val timePack = testData?.timeBasedSurveyPacks
                ?.firstOrNull { it.triggerRule?.let { triggerRule -> triggerRule.type == "time" && (triggerRule.activationTime ?: 0) <= totalMinutes} ?: false }

            testData?.timeBasedSurveyPacks = testData?.timeBasedSurveyPacks?.filter {
                it.id != timePack?.id
            }

            timePack
        }
    }

    fun removeItem(item: SurveyPack?) {
        if (item == null) return

        if (item.id == pendingEvent?.id) {
            pendingEvent = null
        } else {
            testData?.timeBasedSurveyPacks = testData?.timeBasedSurveyPacks?.filter { it.id != item.id }
            testData?.sessionBasedSurveyPacks = testData?.sessionBasedSurveyPacks?.filter { it.id != item.id }
        }
    }

    fun load(configJson: JsonObject?) {
        testData = RemoteAppTestConfig(configJson)
        // Elapsed time is counted from this load only.
        startTime = DateTimeProvider.Default.getDateTime().epochSeconds
    }

    fun clear() {
        testData = null
        startTime = 0
    }

    fun hasData() = testData != null

    // 테스트가 활성화되었는지 확인
    fun isActive(): Boolean {
        // A loaded config counts as active unless hideHoverButton is exactly true, so a null value
        // still counts as active.
        return testData != null && testData?.hideHoverButton != true
    }

    // 녹화가 필요한지 확인
    fun isRecordingRequired() = !isActive() && testData?.hasQuickFeedbacks == true
}

/** The pending in-app surveys as the app-test manager names them. */
typealias SurveyManager = KmmRemoteAppTestDataManager
