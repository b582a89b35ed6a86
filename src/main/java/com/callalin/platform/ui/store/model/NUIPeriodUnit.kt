package com.callalin.platform.ui.store.model

/**
 * 기간 단위 지정
 */
enum class NUIPeriodUnit {
    Day,
    Week,
    Month,
    Year;

    companion object {
        /**
         * 이름이 [prefix] 로 시작하는 첫 번째 단위, 없으면 [Day]
         */
        fun valueOfPrefix(prefix: String): NUIPeriodUnit {
            // Matching is case-sensitive and follows declaration order. Unmatched input falls back
            // to Day.
            return values()
                .find {
                    it.name.startsWith(prefix)
                } ?: Day
        }
    }
}
