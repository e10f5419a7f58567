/*
 * Maps Java annotation values to Kotlin: @Retention policy names to retention kinds, where Java's
 * CLASS becomes Kotlin's BINARY, and @Target element-type names to lists of Kotlin targets. The
 * annotation wrappers carry one raw argument, and AnnotationNames gives the argument names to look
 * up.
 */
package javaannotations

import annotations.RetentionKind
import javastructure.JavaEnumArgument
import names.Identifier

/** A Java @Retention with its [argument]. */
class RetentionAnnotation(val argument: Any?)

/** A Java @Target with its [argument]. */
class TargetAnnotation(val argument: Any?)

object AnnotationNames {
    val RETENTION_VALUE = Identifier.of("value")
    val TARGET_VALUE = Identifier.of("allowedTargets")
}

object AnnotationMappings {
    /** Java RetentionPolicy names to Kotlin retentions. */
    val retentionByName = mapOf(
        "RUNTIME" to RetentionKind.RUNTIME,
        "CLASS" to RetentionKind.BINARY,
        "SOURCE" to RetentionKind.SOURCE,
    )

    /**
     * One Java name can give several Kotlin targets; names missing here, such as PACKAGE, give
     * none. Traced through mapTargets, the arguments FIELD, TYPE, a string and FIELD again give
     * FIELD, CLASS, FILE: the string is dropped, and distinct removes the repeated FIELD.
     */
    private val targetsByName = mapOf(
        "TYPE" to listOf(AnnotationTarget.CLASS, AnnotationTarget.FILE),
        "ANNOTATION_TYPE" to listOf(AnnotationTarget.ANNOTATION_CLASS),
        "TYPE_PARAMETER" to listOf(AnnotationTarget.TYPE_PARAMETER),
        "FIELD" to listOf(AnnotationTarget.FIELD),
        "LOCAL_VARIABLE" to listOf(AnnotationTarget.LOCAL_VARIABLE),
        "PARAMETER" to listOf(AnnotationTarget.VALUE_PARAMETER),
        "CONSTRUCTOR" to listOf(AnnotationTarget.CONSTRUCTOR),
        "METHOD" to listOf(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER),
        "TYPE_USE" to listOf(AnnotationTarget.TYPE),
    )

    /** The Kotlin targets of Java ElementType arguments; other arguments and unmapped names add none. */
    fun mapTargets(arguments: List<Any?>) = arguments.filterIsInstance<JavaEnumArgument>()
        .flatMap { targetsByName[it.entry.name].orEmpty() }.distinct()
}
