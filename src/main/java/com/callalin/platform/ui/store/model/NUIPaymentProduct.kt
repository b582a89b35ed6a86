package com.callalin.platform.ui.store.model

/**
 * 결제시 선택할 상품 정보
 *
 * [toString] 에서는 [meta] 값이 있으면 "hidden" 으로 가려서 출력합니다.
 *
 * @property productId 상품 고유 ID
 * @property quantity 초기 상품 선택 개수
 * @property name 초기 상품 명
 * @property price 초기 상품 가격 문자열 표시
 * @property discountFlag "Sale"과 같은 할인 여부 상태 문자열
 * @property meta 상품 메타정보
 * @property productType 상품 타입
 */
data class NUIPaymentProduct(
    var productId: String = "",
    var quantity: Int = 1,
    var name: String? = null,
    var price: String? = null,
    var discountFlag: String? = null,
    var meta: String? = null,
    var productType: NUIProductType = NUIProductType.Unknown,
    /**
     * 중복 구매가 가능한 최대 개수
     */
    internal var availableQuantity: Int = 0,
    /**
     * 다중 수량 선택 가능 여부
     */
    internal var multiQuantityEnabled: Boolean = false,
    /**
     * 구매 제한 여부
     */
    internal var restricted: Boolean = false,
) {

    override fun toString(): String {
        // Lists every constructor property by hand, so a new property must be added here or it
        // will be left out of the output. A non-null meta always prints as "hidden", so its
        // content is never shown, while a null meta still prints as null.
        return listOf(
            "productId" to productId,
            "quantity" to quantity,
            "name" to name,
            "price" to price,
            "discountFlag" to discountFlag,
            "meta" to if (meta==null) meta else "hidden",
            "productType" to productType,
            "availableQuantity" to availableQuantity,
            "multiQuantityEnabled" to multiQuantityEnabled,
            "restricted" to restricted,
        ).joinToString(", ", "NUIPaymentProduct(", ")") { "${it.first}=${it.second}" }
    }
}
