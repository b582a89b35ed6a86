/*
 * Declares an empty final class with no members.
 */
package io.lorralor.sharedmodule.manager;

public final class ToyManagerUtils {

}
