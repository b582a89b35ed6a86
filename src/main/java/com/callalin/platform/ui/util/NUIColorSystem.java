/*
 * Public enum of two color systems: light and dark.
 */
package com.callalin.platform.ui.util;

public enum NUIColorSystem {
    LIGHT,
    DARK
}
