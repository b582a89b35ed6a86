package com.callalin.platform.ui.community.models

/**
 * NUIRegionChange는 지역 변경 정보를 담고 있는 데이터 클래스입니다.
 *
 * @property communityId 커뮤니티 ID
 * @property userTitle 유저 타이틀
 * @property communityType 커뮤니티 유형
 * @property countryCodes 국가 코드 목록
 * @property alias 커뮤니티의 별칭 정보
 * @property languageCode 커뮤니티가 사용하는 언어 코드
 * @property gaCode GA 코드
 * @property stickerUseYn 스티커 사용 여부 (Y/N 형식)
 * @property sdkFooterYn SDK 푸터 사용 여부 (Y/N 형식)
 */
data class NUIRegionChange(
    var communityId: Long,
    var userTitle: String?,
    var communityType: String?,
    var countryCodes: List<String?>?,
    var alias: String?,
    var languageCode: String?,
    var gaCode: String?,
    var stickerUseYn: String?,
    var sdkFooterYn: String?,
)
