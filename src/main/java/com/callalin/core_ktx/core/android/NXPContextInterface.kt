package com.callalin.core_ktx.core.android

/**
 * Gives an [NXPApplicationConfig] access to the host's context.
 */
interface NXPContextInterface
