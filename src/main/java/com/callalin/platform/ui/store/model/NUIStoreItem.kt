package com.callalin.platform.ui.store.model

/**
 * 구매 항목에 대한 정보를 담기 위한 모델
 */
data class NUIStoreItem(
    val itemCode: String,
    val isPurchasable: Boolean = false
)
