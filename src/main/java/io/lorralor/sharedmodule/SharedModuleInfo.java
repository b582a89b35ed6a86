/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package io.lorralor.sharedmodule;

public final class SharedModuleInfo {

}
