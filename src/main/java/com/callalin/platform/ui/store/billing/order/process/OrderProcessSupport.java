/*
 * Declares an empty final class with no members, so it carries no behavior.
 */
package com.callalin.platform.ui.store.billing.order.process;

public final class OrderProcessSupport {
}
