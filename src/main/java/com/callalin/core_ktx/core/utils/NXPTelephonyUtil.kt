/*
 * Reads SIM and network details from the TelephonyManager taken from the given context on each
 * call, with no cached state. A missing phone number or operator name becomes "", and a missing or
 * too-short SIM operator code gives null.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.telephony.TelephonyManager

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

object NXPTelephonyUtil {

    fun getPhoneNumber(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var phoneNumber = ""

        // Reading the line number can throw SecurityException when phone permission is missing. It
        // is then logged and "" is returned, and a null number also becomes "".
        try {
            phoneNumber = telephonyManager.line1Number ?: ""
        } catch (e: SecurityException) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "SecurityException occurred while calling the getLine1Number method."
            )
        }

        ToyLog.dd("getPhoneNumber:$phoneNumber")
        return phoneNumber
    }

    fun getMcc(context: Context): String? {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val mccMnc = telephonyManager.simOperator

        var mcc: String? = null

        // simOperator is the 3-digit MCC followed by the MNC, so "45005" gives MCC "450". Codes
        // shorter than 3 characters give null.
        if (mccMnc != null && mccMnc.length >= 3) {
            if (mccMnc.length != 3) {
                mcc = mccMnc.substring(0, 3)
            } else {
                mcc = mccMnc
            }
        }

        return mcc
    }

    fun getMnc(context: Context): String? {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val mccMnc = telephonyManager.simOperator

        var mnc: String? = null

        // At least 5 characters are needed, and everything after the MCC is the MNC, so "45005"
        // gives "05".
        if (mccMnc != null && mccMnc.length >= 5) {
            mnc = mccMnc.substring(3)
        }

        return mnc
    }

    fun getNetworkOperatorName(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // An unavailable operator name becomes "".
        return telephonyManager.networkOperatorName ?: ""
    }
}
