/*
 * Has no members; being final, it cannot be subclassed.
 */
package com.callalin.platform.ui.localpush;

public final class LocalPushUtils {
}
