package com.callalin.core.requestpostman.result;

/**
 * Base of the payload classes that results carry in their {@code result} field.
 */
public class NXClassInfo {
}
