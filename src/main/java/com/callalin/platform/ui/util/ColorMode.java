/*
 * Package-private enum of three color modes, usable only within this package.
 */
package com.callalin.platform.ui.util;

enum ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT
}
