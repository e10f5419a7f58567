/*
 * Fully qualified names of built-in classes, reached as BuiltinNames.fqNames.
 */
package builtins

object BuiltinNames {
    val fqNames = FqNames

    object FqNames {
        const val annotationRetention = "kotlin.annotation.AnnotationRetention"
    }
}
