package com.callalin.platform.ui.community.models

/**
 * 커뮤니티의 기본 정보를 담고 있는 데이터 모델 클래스입니다.
 * 이 클래스는 커뮤니티의 식별자, 이름, 언어, 국가 정보 등
 * 다양한 부가 정보를 포함합니다.
 *
 * @property communityId 커뮤니티의 고유 ID
 * @property userTitle 커뮤니티의 사용자 지정된 제목이나 이름
 * @property languageCode 커뮤니티의 주요 언어 코드
 * @property countryCodes 커뮤니티의 국가 코드 리스트
 * @property alias 커뮤니티의 별칭
 */
data class NUICommunityInfo(
    val communityId: Long = 0L,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String?>? = null,
    val alias: String? = null,
    val communityHome: NUICommunityHome? = null,
    val regionChangeList: List<NUIRegionChange>? = null
)
