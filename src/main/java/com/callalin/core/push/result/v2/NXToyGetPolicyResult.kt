package com.callalin.core.push.result.v2

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The user's push policies: the SDK's own (push: ad, night) and the game's kinds.
 */
class NXToyGetPolicyResult : NXToyResult() {
    var push: Policies? = null
    var kind: Policies? = null

    class Policies {
        var policies: Map<String, Policy>? = null
    }

    class Policy {
        var enable: Boolean? = null
        var name: String = ""
        var category: Category? = null
    }

    class Category {
        var name: String? = null
        @JvmField
        var categoryId: String? = null
        @JvmField
        var title: String? = null
    }
}
