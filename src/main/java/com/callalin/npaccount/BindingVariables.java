package com.callalin.npaccount;

/**
 * The binding-variable ids under the name some bindings of this package use; they are BR's.
 */
public final class BindingVariables extends BR {
}
