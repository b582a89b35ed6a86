/*
 * Models each entry a plate screen can show as a sealed family of immutable recipe values. Each
 * value carries a display title, a drawable icon resource and the type code it was built from.
 * Most subclasses fix their icon, while GameInfo picks it from its rating and the three URL kinds
 * pick it from a UrlIconType, so the icon is settled at construction. The companion's
 * createWithMeta maps an incoming type string to a subclass, either directly or through a per-kind
 * factory that reads the raw meta map, and falls back to NotImplemented for any type it does not
 * match.
 */
package com.callalin.platform.ui.plate.model

import androidx.annotation.DrawableRes
import com.callalin.platform.ui.R
import java.util.UUID

/**
 * # Plate Recipe
 */
sealed class NUIRecipe(
    open val title: String,
    @DrawableRes val icon: Int,
    open val code: String
) {
    /**
     * The id is generated per instance rather than passed in, so it is outside the data classes'
     * equals, hashCode and copy. Two recipes with the same fields compare equal but have different
     * ids, and copy() runs the constructor again and gets a new id.
     */
    val id: UUID = UUID.randomUUID()

    /**
     * 푸시 설정
     * [pushLabel] 지정된 푸시 라벨 (예. 푸시)
     */
    data class PushSetting(
        override val title: String,
        val pushLabel: String,
        val smsLabel: String,
        val nightPushLabel: String,
        val emailLabel: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_push,
        code
    )

    /**
     * 이벤트 및 공지 공통
     */
    data class BatchNotice(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_batch_notice,
        code
    )

    /**
     * 공지사항
     */
    data class Notice(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_notice,
        code
    )

    /**
     * FAQ
     */
    data class Faq(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_faq,
        code
    )

    /**
     * 약관
     */
    data class Terms(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_terms,
        code
    )

    /**
     * 계정
     */
    data class Account(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_account,
        code
    )

    /**
     * 고객센터
     */
    data class CustomerCenter(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_support,
        code
    )

    /**
     * 넥슨 고객센터
     */
    data class NexonCustomerCenter(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_support,
        code
    )

    /**
     * 본게임 정보
     * [jsonString] 게임 정보들을 표현하는 메타정보
     * [rating] 게임 연령
     */
    data class GameInfo(
        override val title: String,
        val jsonString: String,
        val rating: GameRating,
        override val code: String
    ) : NUIRecipe(
        title, when (rating) {
            // The rating is turned into an icon inside the superclass constructor call, so this
            // when must stay exhaustive over GameRating. Adding a rating without a branch here
            // stops GameInfo from compiling.
            GameRating.ALL -> R.drawable.ic_baseplate_rating_all
            GameRating.Y12 -> R.drawable.ic_baseplate_rating_12
            GameRating.Y15 -> R.drawable.ic_baseplate_rating_15
            GameRating.JUVENILES -> R.drawable.ic_baseplate_rating_juveniles
            GameRating.TEST -> R.drawable.ic_baseplate_rating_test
        },
        code
    )

    /**
     * Backup and restore take only title and code and differ only in class and icon.
     * createWithMeta builds them directly and never reads meta for them.
     */
    data class GameDataBackUp(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_backup,
        code
    )

    /**
     * Built only when the type equals NUIRecipeConstants.DATA_RESTORE.type; the matched type
     * string is stored as code.
     */
    data class GameDataRestore(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_restore,
        code
    )

    /**
     * 메타 레시피
     * [jsonString] 메타정보를 JSON 문자열로 표현한 값
     */
    data class Meta(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_meta,
        code
    )

    /**
     * 커뮤니티
     */
    data class Community(
        override val title: String,
        val meta: Map<String, String>,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_community,
        code
    )

    /**
     * 이용자 고지 정보 열람
     * [jsonString] 고지 정보를 표현하는 메타정보
     */
    data class UserConsentList(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_user_consent,
        code
    )

    /**
     * Like the other fixed-icon kinds, Today ignores meta; createWithMeta passes the matched type
     * straight through as code.
     */
    data class Today(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_today,
        code
    )

    /**
     * 확률정보
     */
    data class Probability(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_probability,
        code
    )


    /**
     * NUI URL, default.
     * [url] URL
     */
    data class Url(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title, when (type) {
            // The same seven-branch icon mapping is repeated in Url, UrlExternal and UrlBypass. A
            // new UrlIconType needs a branch in all three, or those constructors fail to compile.
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        }, code
    )

    /**
     * 외부 url
     * [url] URL
     */
    data class UrlExternal(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title, when (type) {
            // UrlExternal has the same fields and icons as Url, so only its class marks a link as
            // external. Consumers must match on the subclass rather than on the icon or url.
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code
    )

    /**
     * 인증 우회 url
     * [url] URL
     */
    data class UrlBypass(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title, when (type) {
            // Data class equality also compares the runtime class. A UrlBypass and a Url with
            // identical title, url, type and code are therefore never equal.
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code
    )

    /**
     * KRPC 계정삭제
     */
    data class KRPCAccountDeletion(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_nexon_unregister,
        code
    )

    /**
     * Global 계정삭제
     */
    data class GlobalAccountDeletion(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_nexon_unregister,
        code
    )

    /**
     * 카카오 계정관리
     */
    data class KakaoAccount(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_kakao,
        code
    )

    /**
     * Nexon OpenAPI Policy
     */
    data class NexonOpenAPIPolicy(
        override val title: String,
        val openApiLabel: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_api,
        code
    )

    /**
     * 구현되지 않은 레시피, 알 수 없는 type일 때 생성됨.
     * [code] 요청된 type 값
     */
    data class NotImplemented(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title,
        R.drawable.ic_baseplate_meta,
        code
    )

    /**
     * Each of the five ratings selects its own icon in GameInfo; the shown code does not use the
     * constants' order or ordinal.
     */
    enum class GameRating {
        ALL,
        Y12,
        Y15,
        JUVENILES,
        TEST
    }

    /**
     * Each of the seven icon types maps to a distinct drawable, the same one in all three URL
     * recipes.
     */
    enum class UrlIconType {
        LINK,
        SUGGESTION,
        BALANCE,
        ERROR_REPORT,
        PAYMENT,
        COMPANY,
        GUIDE
    }

    /**
     * The factory is internal, so only code in this module can turn raw type strings and meta maps
     * into recipes.
     */
    companion object {

        /**
         * Compares the type against each constant in a fixed order and returns the first match, so
         * if two constants ever shared a type string the earlier branch would win. GameInfo, the
         * three URL kinds, PushSetting, Community, UserConsentList and the open-API kind are built
         * by factories that read meta, and Meta serialises the whole map with
         * NUIRecipeKt.toJsonString. The URL factory receives type twice: once to choose the
         * variant and once as code. Any unmatched type becomes NotImplemented, which uses Meta's
         * icon and keeps the unmatched string as code. Example: title "Help" with the FAQ type
         * gives Faq("Help", that type).
         */
        internal fun createWithMeta(type: String, title: String, meta: Map<String, Any?>): NUIRecipe =
            if (type == NUIRecipeConstants.BATCH_NOTICE.type) BatchNotice(title, type)
            else if (type == NUIRecipeConstants.NOTICE.type) Notice(title, type)
            else if (type == NUIRecipeConstants.FAQ.type) Faq(title, type)
            else if (type == NUIRecipeConstants.TERMS.type) Terms(title, type)
            else if (type == NUIRecipeConstants.ACCOUNT.type) Account(title, type)
            else if (type == NUIRecipeConstants.CUSTOMER_CENTER.type) CustomerCenter(title, type)
            else if (type == NUIRecipeConstants.NEXON_CUSTOMER_CENTER.type) NexonCustomerCenter(title, type)
            else if (type == NUIRecipeConstants.GAME_INFO.type) GameInfoFactory.create(title, meta, type)
            else if (type == NUIRecipeConstants.URL.type || type == NUIRecipeConstants.URL_EXTERNAL.type || type == NUIRecipeConstants.URL_BYPASS_AUTH.type) UrlRecipeFactory.create(type, title, meta, type)
            else if (type == NUIRecipeConstants.DATA_BACKUP.type) GameDataBackUp(title, type)
            else if (type == NUIRecipeConstants.DATA_RESTORE.type) GameDataRestore(title, type)
            else if (type == NUIRecipeConstants.META.type) Meta(title, NUIRecipeKt.toJsonString(meta), type)
            else if (type == NUIRecipeConstants.PUSH_SETTING.type) PushSettingFactory.create(title, meta, type)
            else if (type == NUIRecipeConstants.TODAY.type) Today(title, type)
            else if (type == NUIRecipeConstants.PROBABILITY.type) Probability(title, type)
            else if (type == NUIRecipeConstants.COMMUNITY.type) CommunityFactory.create(title, meta, type)
            else if (type == NUIRecipeConstants.KRPC_ACCOUNT_DELETION.type) KRPCAccountDeletion(title, type)
            else if (type == NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.type) GlobalAccountDeletion(title, type)
            else if (type == NUIRecipeConstants.KAKAO_ACCOUNT.type) KakaoAccount(title, type)
            else if (type == NUIRecipeConstants.USER_CONSENT_LIST.type) UserConsentListFactory.create(title, meta, type)
            else if (type == NUIRecipeConstants.NEXON_OPEN_API_POLICY.type) NexonOpenApiFactory.create(title,meta, type)
            else NotImplemented(title, type)

    }

}
