package constants

import names.ClassIdentifier
import names.Identifier

/** The constant [entry] of the enum class [classId]. */
data class EnumConstant(val classId: ClassIdentifier, val entry: Identifier)
