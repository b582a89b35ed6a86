package com.callalin.platform.ui.push;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class PushAnchor {
}
