/*
 * The type model: classifiers give a default type, and SimpleKotlinType pairs a classifier with
 * arguments, where a null argument is a star projection and a null classifier marks an error type
 * carrying a message.
 */
package types

/** A class or a type parameter: what a type is made of. */
interface Classifier {
    val name: String

    fun defaultType(): SimpleKotlinType
}

/** A type: its [classifier] and [arguments] (null is a star projection); an error type has no classifier. */
data class SimpleKotlinType(
    val classifier: Classifier?,
    val arguments: List<SimpleKotlinType?> = emptyList(),
    val errorMessage: String? = null,
) {
    override fun toString(): String = if (classifier == null) {
        "[Error type: $errorMessage]"
    } else {
        // Map with the arguments String and null prints java.util.Map<java.lang.String, *>; with
        // no arguments the angle brackets are left out.
        classifier.name + if (arguments.isEmpty()) "" else arguments.joinToString(", ", "<", ">") { it?.toString() ?: "*" }
    }
}

object ErrorTypes {
    /**
     * The error type has no classifier and no arguments, so it prints as its message.
     */
    fun create(message: String) = SimpleKotlinType(null, errorMessage = message)
}

/** The constructor of a type, which knows the classifier that declares it. */
class TypeConstructorRef(private val declaration: Classifier?) {
    fun declaration() = declaration
}
