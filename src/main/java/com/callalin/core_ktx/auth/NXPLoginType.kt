/*
 * Maps login account types to their integer codes and classifies those codes. valueOrNullOf turns
 * a raw code into an entry. Both companion checks call it first, so a null or unmatched code
 * becomes null before it is classified. isValidLoginType accepts only a fixed set of account types
 * plus guest and PlayNow. isMainProviderType rejects a few non-account types and accepts
 * everything else.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
enum class NXPLoginType(val value: Int) {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),

    /**
     * .NXCom 회원.
     */
    LoginTypeNXCom(1),

    /**
     * 채널링 회원
     */
    LoginTypeNaverChannel(3),

    /**
     * .NXCom 회원.(정식명칭은 이메일이나, .NXCom으로 계정명이 변경됨)
     */
    LoginTypeEmail(4),

    /**
     * N:One id
     */
    LoginTypeNXOneId(6),

    /**
     * Maplestory Id
     */
    LoginTypeMapleId(7),
    /**
     * NXNet(닥소 등)
     */
    LoginTypeNXNet(8),
    /**
     * 일본전용 멤버십 아이디
     */
    LoginTypeNXJapan(9),
    /**
     * Facebook 회원.
     */
    LoginTypeFaceBook(101),

    /**
     * Twitter 회원.
     */
    LoginTypeTwitter(102),

    /**
     * Google 회원.
     */
    LoginTypeGoogle(103),

    /**
     * Naver cafe ID 회원.
     */
    LoginTypeNaver(104),

    /**
     * NXArena 회원.
     */
    LoginTypeNXArena(107),

    /**
     * PlayStation 회원.
     */
    LoginTypePSN(108),

    /**
     * STEAM 회원.
     */
    LoginTypeSteam(109),

    /**
     * APPLE 회원.
     */
    LoginTypeApple(110),

    /**
     * XBOX 회원.
     */
    LoginTypeXbox(111),

    /**
     * Nintendo 회원.
     */
    LoginTypeNintendo(112),

    /**
     * KAKAOTALK 회원.
     */
    LoginTypeKakao(9001),

    /**
     * PlayPark 회원.
     */
    LoginTypePlayPark(9002),

    /**
     * Line 회원.
     */
    LoginTypeLine(9003),

    /**
     * VKontakte 회원.
     */
    LoginTypeVKontakte(9004),

    /**
     * Amazon 회원.
     */
    LoginTypeAmazon(9005),

    /**
     * PlayNow 회원.
     */
    LoginTypePlayNow(9996),

    /**
     * Google GameCenter 회원.
     */
    LoginTypeGameCenter(9998),

    /**
     * 게스트.
     */
    LoginTypeGuest(9999),
    ;

    companion object {
        /**
         * Works by exclusion: only NotLogined, Default, Guest and PlayNow give false. A code that
         * matches no entry, such as 5, maps to null and so returns true, and 103 (Google) also
         * returns true.
         */
        fun isMainProviderType(productId: Int): Boolean {
            val productType = valueOrNullOf(productId)
            return !(productType == LoginTypeNotLogined ||
                productType == LoginTypeDefault ||
                productType == LoginTypeGuest ||
                productType == LoginTypePlayNow)
        }

        fun isValidLoginType(integer: Int?): Boolean {
            val type = valueOrNullOf(integer)
            // Works by inclusion: null, -1, 0 and any unmatched code give false, while 9999 maps
            // to Guest and gives true.
            return LoginTypeGuest == type ||
                LoginTypePlayNow == type ||
                type in
                listOf(
                    LoginTypeNXCom,
                    LoginTypeNaverChannel,
                    LoginTypeEmail,
                    LoginTypeNXOneId,
                    LoginTypeMapleId,
                    LoginTypeNXNet,
                    LoginTypeFaceBook,
                    LoginTypeTwitter,
                    LoginTypeGoogle,
                    LoginTypeNaver,
                    LoginTypeKakao,
                    LoginTypePlayPark,
                    LoginTypeGameCenter,
                    LoginTypeNXArena,
                    LoginTypeApple,
                    LoginTypeNXJapan,
                    LoginTypeLine,
                    LoginTypePSN,
                    LoginTypeSteam,
                    LoginTypeXbox,
                    LoginTypeNintendo,
                )
        }

        fun valueOrNullOf(integer: Int?): NXPLoginType? {
            // Linear scan over every entry. A null argument never matches and returns null, and
            // since all codes are distinct, the first match is the only one.
            for (type in values()) {
                if (integer != null && type.value == integer) {
                    return type
                }
            }
            return null
        }
    }
}
