/*
 * Answers questions about profile survey packs using the items cached by KmmThinkerDataManager and
 * the completed pack ids it keeps. Packs are matched to a campaign by name but tracked as
 * completed by objectId. Core profile packs are recognized by fixed names, written with or without
 * a space.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Campaign
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.SurveyPack

object ProfileSurveyManager {
    fun findPackById(packId: String): SurveyPack? =
        KmmThinkerDataManager.getCachedItems()?.find { it.objectId == packId } as? SurveyPack

    fun getNewSurveys(campaign: Campaign?): List<Any> {
        // Returns survey packs named in the campaign that are not yet completed; a null completed
        // set means every matching pack is new.
        val packIds = campaign?.packIds ?: return emptyList()
        val objects = KmmThinkerDataManager.getCachedItems() ?: return emptyList()
        return objects.filter { it is SurveyPack && it.packName in packIds }
            .filter {
                val objectId = it.objectId!!
                val selected = KmmThinkerDataManager.getCompletedPackIds()
                selected == null || objectId !in selected
            }
    }

    fun isPackSelected(surveyPack: SurveyPack?): Boolean =
        KmmThinkerDataManager.getCompletedPackIds()?.contains(surveyPack?.objectId) ?: false

    fun isCoreProfile(obj: KmmParseObject?, includeGamePreference: Boolean): Boolean {
        // Game preference names are added only when includeGamePreference is true.
        val names = if (includeGamePreference)
            listOf("Core Profile", "Game Preference", "CoreProfile", "GamePreference")
        else listOf("Core Profile", "CoreProfile")
        return when (obj) {
            is SurveyPack -> obj.packName in names
            is KmmProfilingQuestionPack -> obj.name in names
            else -> false
        }
    }

    fun areCoreProfilesAnswered(includeGamePreference: Boolean): Boolean {
        val objects = KmmThinkerDataManager.getCachedItems()
        // No cached items counts as answered, but cached items with no completed set count as
        // unanswered.
        if (objects.isNullOrEmpty()) return true
        val selected = KmmThinkerDataManager.getCompletedPackIds() ?: return false
        return objects.all { obj ->
            if (!isCoreProfile(obj, includeGamePreference)) true
            else obj.objectId!! in selected
        }
    }

    fun shouldShowProfileSurvey(campaign: Campaign?, includeGamePreference: Boolean): Boolean =
        when {
            campaign != null && !campaign.isFinished -> true
            else -> !areCoreProfilesAnswered(includeGamePreference)
        }
}
