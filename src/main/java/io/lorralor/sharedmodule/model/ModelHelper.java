/*
 * Declares an empty final class with no members.
 */
package io.lorralor.sharedmodule.model;

public final class ModelHelper {

}
