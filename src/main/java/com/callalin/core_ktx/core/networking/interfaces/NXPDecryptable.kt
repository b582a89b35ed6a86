package com.callalin.core_ktx.core.networking.interfaces

/**
 * Marks a response whose body arrives encrypted.
 */
interface NXPDecryptable
