package app.descriptors

/**
 * True when this member belongs to an interface and is one of the
 * `java.lang.Object` methods `equals`, `hashCode` or `toString`.
 */
fun DeclarationDescriptor.isStandardObjectOverride(): Boolean {
    // Class members named equals, hashCode or toString never count; only interface members are
    // checked.
    if (!this.containingClass.isInterface) {
        return false
    }

    // Properties and other non-function descriptors fall through to false.
    return this is FunctionDescriptor && isStandardObjectMethod(this)
}

/**
 * Overloads such as toString(int) or a two-argument equals do not match, because parameter counts
 * are checked per name.
 */
private fun isStandardObjectMethod(function: FunctionDescriptor): Boolean =
    when (function.name.e()) {
        "equals" -> hasObjectParameter(function)
        "hashCode", "toString" -> function.valueParameters.isEmpty()

        else -> false
    }

private fun hasObjectParameter(function: FunctionDescriptor): Boolean {
    // No parameter, several parameters, or a type that is not a SimpleType all give false.
    val parameterType = function.valueParameters.singleOrNull()?.type as? SimpleType ?: return false
    val classifier = parameterType.classifier
    // A null fqName makes the comparison false, so only a parameter classified as java.lang.Object
    // qualifies.
    return classifier is ClassDescriptor &&
            classifier.fqName?.b() == "java.lang.Object"
}
