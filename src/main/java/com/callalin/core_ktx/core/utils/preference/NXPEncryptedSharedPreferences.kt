/*
 * Declares an empty preference class constructed from a context and a file name.
 */
package com.callalin.core_ktx.core.utils.preference

import android.content.Context

class NXPEncryptedSharedPreferences(context: Context, fileName: String)
