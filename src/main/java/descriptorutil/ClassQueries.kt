/*
 * Class lookup against a module's class loader, done without running static initialisers, and a
 * breadth-first walk of a Java class's supertypes.
 */
package descriptorutil

import descriptors.ClassDescriptor
import descriptors.ModuleRef
import javascope.LazyJavaClass

object ClassQueries {
    /** The class named [fqName] in [module]. */
    fun resolveClassByFqName(module: ModuleRef, fqName: String) = ClassDescriptor(Class.forName(fqName, false, module.classLoader))

    /** The supertypes of [javaClass], transitively, nearest first. */
    fun collect(javaClass: LazyJavaClass): Set<Class<*>> {
        // Insertion-ordered, so each supertype appears once, in the order the walk first meets it,
        // and the start class itself is left out.
        val result = LinkedHashSet<Class<*>>()
        val queue = ArrayDeque<Class<*>>(listOf(javaClass.jClass.klass))
        while (queue.isNotEmpty()) {
            val klass = queue.removeFirst()
            // An interface's superclass is null and listOfNotNull drops it, so a walk from an
            // interface never adds Object.
            for (supertype in listOfNotNull(klass.superclass) + klass.interfaces) {
                // A supertype is queued only the first time it is added, so shared interfaces are
                // walked once; for ArrayList the first entries are AbstractList, List,
                // RandomAccess, Cloneable and Serializable.
                if (result.add(supertype)) queue.addLast(supertype)
            }
        }
        return result
    }
}
