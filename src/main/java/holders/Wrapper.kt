/*
 * A box around one nullable value of any type.
 */
package holders

class Wrapper(val value: Any?)
