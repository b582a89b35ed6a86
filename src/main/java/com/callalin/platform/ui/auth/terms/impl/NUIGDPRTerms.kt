/*
 * Wraps another NXPTerms and delegates every member to it except the two dialog methods overridden
 * here. Each override deep-copies the term list through a JSON round trip, using Gson with nulls
 * serialized, so the dialog works on copies rather than the caller's objects. If the copy fails,
 * the dialog gets an empty list. In show, agreement flags are written back to the caller's
 * originals by termID, and only on completion. The policy variant never writes back. Results reach
 * the NUILegacyListener, and failures carry the NUIError code, message and detail.
 */
package com.callalin.platform.ui.auth.terms.impl

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms
import com.callalin.platform.ui.auth.terms.view.NUIRichContentTermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

class NUIGDPRTerms(private val terms: NXPTerms) : NXPTerms by terms {

    override fun show(activity: Activity, termsList: List<NXToyTerm>, showTitle: Boolean, privacyDetailUrl: String?, listener: NUILegacyListener?, updateCallback: NXPTerms.NXPUpdateNpTokenCallback?) {
        // If serialization yields null, the empty string makes Gson return null, which the elvis
        // below turns into an empty list.
        val originTermListJson = NXPJsonUtil.toJsonString(termsList) ?: ""

        val originTermListClone = try {
            // The anonymous TypeToken subclass keeps the generic List<NXToyTerm> type, so Gson
            // builds NXToyTerm elements.
            val termsListType = object : TypeToken<List<NXToyTerm>>(){}.type
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToyTerm>>(originTermListJson, termsListType) ?: emptyList()
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originTermListJson")
            emptyList()
        }

        val dialog = NUIRichContentTermsAgreementDialog.newInstance(
            activity,
            originTermListClone,
            showTitle,
            privacyDetailUrl
        )

        dialog.callback = object : NUIRichContentTermsAgreementDialog.Callback {
            override fun onComplete(agreedTermsList: List<NXToyTerm>, nxidToken: String?) {
                // The token callback fires only when the dialog returns a non-null token.
                nxidToken?.let { updatedToken ->
                    updateCallback?.onUpdate(updatedToken)
                }
                // If termIDs repeat, associateBy keeps the last term with that ID.
                val agreedTermsListMap = agreedTermsList.associateBy { it.termID }
                // The caller's term objects are updated before the listener is notified, so the
                // listener sees the new flags through the caller's list.
                updateAgreementState(termsList, agreedTermsListMap)
                // A result with no error fields set reports success.
                listener?.onResult(NXToyAgreeTermResult())
            }

            override fun onFailure(error: NUIError) {
                listener?.onResult(NXToyAgreeTermResult().apply {
                    errorCode = error.code
                    errorText = error.message
                    errorDetail = error.detail
                })
            }
        }

        dialog.showDialog(activity, "NUIRichContentTermsAgreementDialog")
    }

    override fun showTermsAgreementDialogForPolicy(activity: Activity, policyTermsList: List<NXToyTerm>, signUpTermsList: List<NXToyTerm>, listener: NUILegacyListener?) {
        val originTermListJson = NXPJsonUtil.toJsonString(signUpTermsList) ?: ""

        val originTermListClone = try {
            val termsListType = object : TypeToken<List<NXToyTerm>>(){}.type
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToyTerm>>(originTermListJson, termsListType) ?: emptyList()
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originTermListJson")
            emptyList()
        }

        val policyTermsListClone = mutableListOf<NXToyTerm>()
        val originTermListCloneMap = originTermListClone.associateBy { it.termID }
        // Policy entries are the same instances as in originTermListClone, so edits in the dialog
        // show in both lists. Policy terms missing from the sign-up list are dropped, and order
        // follows policyTermsList. For example, policy IDs [3, 7] with sign-up IDs [1, 3] give
        // [the cloned term 3].
        policyTermsList.forEach { policyTerm ->
            originTermListCloneMap[policyTerm.termID]?.let { policyTermsListClone.add(it) }
        }

        val dialog = NUITermsOfPolicyDialog.newInstance(activity, originTermListClone, policyTermsListClone)

        dialog.callback = object : NUITermsOfPolicyDialog.Callback {
            // The returned list is ignored, so the caller's sign-up terms keep their original
            // agreement state.
            override fun onComplete(signUpTermsList: List<NXToyTerm>) {
                listener?.onResult(NXToyResult())
            }

            override fun onFailure(error: NUIError) {
                listener?.onResult(NXToyResult().apply {
                    errorCode = error.code
                    errorText = error.message
                    errorDetail = error.detail
                })
            }
        }

        dialog.showDialog(activity, "NUITermsOfPolicyDialog")
    }

    /**
     * originList 에 있는 약관들의 상태를 map 에 있는 약관들의 상태로 업데이트합니다.
     */
    private fun updateAgreementState(originList: List<NXToyTerm>, map: Map<Int, NXToyTerm>) {
        // Terms whose termID is not in the map keep their current isAgree value.
        originList.forEach {
            map[it.termID]?.let { clone ->
                it.isAgree = clone.isAgree
            }
        }
    }

}
