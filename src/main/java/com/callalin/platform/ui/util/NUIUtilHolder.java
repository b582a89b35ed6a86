/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.callalin.platform.ui.util;

public final class NUIUtilHolder {
}
