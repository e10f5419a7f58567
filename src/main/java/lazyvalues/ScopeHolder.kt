/*
 * Holds one Java member scope, to pass it as a single object.
 */
package lazyvalues

import javascope.JavaMemberScope

class ScopeHolder(val scope: JavaMemberScope)
