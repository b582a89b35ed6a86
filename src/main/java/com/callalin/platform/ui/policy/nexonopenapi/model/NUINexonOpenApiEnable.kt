/*
 * Holds a single boolean that records whether the policy is agreed to.
 */
package com.callalin.platform.ui.policy.nexonopenapi.model

data class NUINexonOpenApiEnable(val state: Boolean)
