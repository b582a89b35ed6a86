/*
 * Holds product IDs and a store system type, and can only be created through the nested Builder.
 */
package com.callalin.platform.ui.store.model

data class NUIProductsParams private constructor(
    val productIds: List<String>,
    var systemType: NUIStoreSystemType
) {

    class Builder(
        private val productIds: List<String>,
        private var systemType: NUIStoreSystemType?,
    ) {
        /**
         * A null system type passed to the Builder becomes Universal here.
         */
        fun build(): NUIProductsParams {
            return NUIProductsParams(
                productIds = productIds,
                systemType = systemType ?: NUIStoreSystemType.Universal
            )
        }
    }
}
