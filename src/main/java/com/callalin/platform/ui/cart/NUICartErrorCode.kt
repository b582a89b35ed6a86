package com.callalin.platform.ui.cart

/**
 * Cart errors of the SDK's own; the value matches the community's InvalidParameter.
 */
enum class NUICartErrorCode(val rawValue: Int) {
    InvalidParameter(4)
}
