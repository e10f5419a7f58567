package decoding

import types.TypeConstructorRef

/** A type parameter decoded from metadata. */
class DecodedTypeParameter(val typeConstructor: TypeConstructorRef)
