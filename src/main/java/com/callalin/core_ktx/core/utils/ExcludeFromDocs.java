package com.callalin.core_ktx.core.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


import kotlin.annotation.AnnotationTarget;

/**
 * The `@ExcludeFromDocs` annotation is used to exclude specific classes, members,
 * or other elements from being included in the generated documentation.
 *
 * <p>
 *     When this annotation is applied, it indicates that the annotated element
 *     should be excluded from any documentation tools that generate API documentation.
 *     This can be useful for marking internal details or implementation specifics
 *     that are not intended for external consumption.
 * </p>
 *
 * <p>
 *     The annotation can be applied to classes, methods, fields, or other elements
 *     to selectively hide them from generated documentation.
 * </p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR,AnnotationTarget.FUNCTION,AnnotationTarget.TYPEALIAS})
public @interface ExcludeFromDocs {
}
