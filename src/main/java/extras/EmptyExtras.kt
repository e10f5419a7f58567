/*
 * An empty, read-only extras map for factories that take extras.
 */
package extras

/** No creation extras. */
object EmptyExtras {
    val INSTANCE = emptyMap<String, Any>()
}
