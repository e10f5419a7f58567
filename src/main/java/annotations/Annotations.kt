/*
 * Model types for annotations: built-ins tied to a module, an annotation known by name, and
 * Kotlin's three retentions.
 */
package annotations

import descriptors.ModuleRef

class BuiltIns(val module: ModuleRef)

/** An annotation whose class is one of the built-ins, known by [fqName]. */
class BuiltInAnnotation(val builtIns: BuiltIns, val fqName: String)

/** The Kotlin annotation retentions. */
enum class RetentionKind { RUNTIME, BINARY, SOURCE }
