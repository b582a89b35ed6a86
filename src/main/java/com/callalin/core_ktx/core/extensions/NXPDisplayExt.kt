package com.callalin.core_ktx.core.extensions

import android.content.res.Resources

/**
 * Converts a dp value to pixels with the system display density.
 */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
