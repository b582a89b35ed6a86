/*
 * Holds game client and login settings and turns the ones that are set into a map with lowercase
 * keys. Callers fill the properties, either through the empty constructor and setters or by
 * copying another instance, then call info(). Each call to info() builds a new HashMap, so the
 * result can be changed without touching the object. regionDomain, toyVersion and customConfig are
 * copied between instances but are never put in the map.
 */
package com.callalin.datasdk

/**
 * NXDGameClientInfo 데이터포멧 클래스 입니다.
 */
class NXDGameClientInfo {
    /**
     * 게임의 ServiceId 입니다.
     */
    var serviceId: String? = null

    /**
     * 유저의 MID 입니다.
     */
    var mid: String? = null

    /**
     * 유저의 AccountNo 입니다.
     */
    var accountNo: String? = null

    /**
     * 유저의 AccountType 입니다.
     */
    var accountType: String? = null

    /**
     * 로그인시 생성된 세션ID 입니다.
     */
    var sessionId: String? = null

    /**
     * 로그 수집 서버의 Region 값입니다.
     */
    var regionDomain: String? = null

    /**
     * 로그 버전
     */
    var nxlogVersion: String? = null

    /**
     * 국가명
     */
    var countryName: String? = null
    /**
     * 게임 플레이어의 응용 언어/지역 설정값
     */
    var appLocale: String? = null
    /**
     * Toy 버전
     */
    var toyVersion: String? = null
    /**
     * 추가 파라미터 값
     */
    var customConfig: Map<String, Any>? = null

    /**
     * Needed beside the copy constructor so the class can still be created empty and filled
     * through its setters.
     */
    constructor()

    fun info(): MutableMap<String, Any> {
        val info: MutableMap<String, Any> = HashMap()
        serviceId?.let {
            if (it.isNotEmpty()) {
                // The empty check runs before trim, so a value of only spaces passes it and is
                // stored as an empty string; the other fields are stored as given.
                info["serviceid"] = it.trim().toString()
            }
        }
        sessionId?.let {
            if (it.isNotEmpty()) {
                info["sessionid"] = it
            }
        }
        mid?.let {
            if (it.isNotEmpty()) {
                info["mid"] = it
            }
        }
        accountNo?.let {
            if (it.isNotEmpty()) {
                info["accountno"] = it
            }
        }
        accountType?.let {
            if (it.isNotEmpty()) {
                info["accounttype"] = it
            }
        }
        nxlogVersion?.let {
            if (it.isNotEmpty()) {
                info["version"] = it
            }
        }
        appLocale?.let {
            if (it.isNotEmpty()) {
                info["applocale"] = it
            }
        }
        countryName?.let {
            if (it.isNotEmpty()) {
                info["countryname"] = it
            }
        }
        return info
    }

    constructor(gameClientInfo: NXDGameClientInfo) {
        serviceId = gameClientInfo.serviceId
        mid = gameClientInfo.mid
        accountNo = gameClientInfo.accountNo
        accountType = gameClientInfo.accountType
        sessionId = gameClientInfo.sessionId
        // Only regionDomain is trimmed on copy; the other strings keep any surrounding spaces.
        regionDomain = gameClientInfo.regionDomain?.trim()
        nxlogVersion = gameClientInfo.nxlogVersion
        countryName = gameClientInfo.countryName
        appLocale = gameClientInfo.appLocale
        toyVersion = gameClientInfo.toyVersion
        // HashMap(it) gives the copy its own map, so entries added to or removed from the source
        // map later do not reach it; the values inside are shared, not copied.
        customConfig = gameClientInfo.customConfig?.let { HashMap(it) }
    }
}
