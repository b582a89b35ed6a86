/*
 * Holds a user's identity and session values. info() turns the set values into a key map, the copy
 * constructor duplicates them, and isEquals() compares two instances field by field. The two
 * methods differ on what counts as unset: info() drops null, empty strings and zero ids alike,
 * while isEquals() tells them apart.
 */
package com.callalin.datasdk

import java.util.concurrent.ConcurrentHashMap

/**
 * NXDUserInfo 데이터포멧 클래스 입니다.
 */
class NXDUserInfo {
    /**
     * 유저의 NPSN 입니다.
     */
    var npsn: Long? = null
    /**
     * 유저의 GUID 입니다.
     */
    var guid: String? = null
    /**
     * 유저의 NexonSN 입니다.
     */
    var nexonSn: Long? = null
    /**
     * 유저의 NexonSN 타입 입니다.
     */
    var nexonSnType: String? = null
    /**
     * 유저의 AccountNo 입니다.
     */
    var accountNo: String? = null
    /**
     * 유저의 AccountType 입니다.
     */
    var accountType: String? = null
    /**
     * 세션ID 입니다.
     */
    var sessionId: String? = null
    /**
     * 유저의 UMK 입니다.
     */
    var umk: String? = null
    /**
     * 외부 인증 타입
     */
    var tpaType: String? = null

    constructor()

    /**
     * Keys are written here as literals matching the companion constants, and sessionid has no
     * constant, so a renamed key must be changed in both places. Every value stored is non-null,
     * which ConcurrentHashMap requires.
     */
    fun info(): MutableMap<String, Any> {
        val info: MutableMap<String, Any> = ConcurrentHashMap()
        npsn?.let {
            // Zero is treated like null, so npsn = 0L leaves the key out; nexonSn below follows
            // the same rule.
            if (it != 0L) {
                info["npsn"] = it
            }
        }
        guid?.let {
            if (it.isNotEmpty()) {
                info["guid"] = it
            }
        }
        sessionId?.let {
            if (it.isNotEmpty()) {
                info["sessionid"] = it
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
        umk?.let {
            if (it.isNotEmpty()) {
                info["umk"] = it
            }
        }
        nexonSn?.let {
            if (it != 0L) {
                info["nexonsn"] = it
            }
        }
        nexonSnType?.let {
            if (it.isNotEmpty()) {
                info["nexonsntype"] = it
            }
        }
        tpaType?.let {
            if (it.isNotEmpty()) {
                info["tpatype"] = it
            }
        }
        return info
    }

    constructor(userInfo: NXDUserInfo) {
        npsn = userInfo.npsn
        guid = userInfo.guid
        nexonSn = userInfo.nexonSn
        nexonSnType = userInfo.nexonSnType
        accountNo = userInfo.accountNo
        accountType = userInfo.accountType
        sessionId = userInfo.sessionId
        umk = userInfo.umk
        tpaType = userInfo.tpaType
    }

    /**
     * Returns false for null. Otherwise the nine pairs are compared with !=, which uses equals, so
     * two null fields match but null and 0L, or null and "", do not. Example: npsn null on one
     * side and 0L on the other gives false, even though info() builds the same map for both.
     */
    fun isEquals(info: NXDUserInfo?): Boolean{
        if( info == null )
        {
            return false
        }
        val params = listOf(
            Pair(npsn, info.npsn),
            Pair(guid, info.guid),
            Pair(nexonSn, info.nexonSn),
            Pair(nexonSnType, info.nexonSnType),
            Pair(accountNo, info.accountNo),
            Pair(accountType, info.accountType),
            Pair(sessionId, info.sessionId),
            Pair(umk, info.umk),
            Pair(tpaType, info.tpaType))
        params.forEach { data->
            if( data.first != data.second )
            {
                // forEach is inline, so this return leaves isEquals itself at the first differing
                // field, not just the lambda.
                return false
            }
        }
        return true
    }

    /**
     * Key names of the map that info() builds.
     */
    companion object {
        /*
         * UserInfo key
         */
        const val KEY_NPSN = "npsn"
        const val KEY_GUID = "guid"
        const val KEY_NEXONSN = "nexonsn"
        const val KEY_NEXONSNTYPE = "nexonsntype"
        const val KEY_ACCOUNTNO = "accountno"
        const val KEY_ACCOUNTTYPE = "accounttype"
        const val KEY_UMK = "umk"
        const val KEY_TPATYPE = "tpatype"
    }
}
