package com.callalin.platform.ui.community.models

/**
 * 커뮤니티 유저를 나타내는 데이터 클래스입니다.
 * 이 클래스는 사용자의 다양한 정보를 포함합니다.
 *
 * @property userId 사용자의 고유 ID를 나타냅니다.
 * @property npsn 사용자의 NPSN 식별 번호
 * @property nickname 사용자의 닉네임
 * @property profileImageUrl 사용자의 프로필 이미지 URL
 * @property communityId 사용자가 속한 커뮤니티의 ID
 * @property isAdmin 사용자가 관리자인지 여부를 나타냅니다. 기본값은 false입니다.
 */
data class NUICommunityUser(
    var userId: Long,
    var npsn: Long,
    var nickname: String?,
    var profileImageUrl: String?,
    var communityId: Long,
    var isAdmin: Boolean = false
)
