// Stand-in for Mojang's DataFixerUpper (see README): a marker, as nothing here encodes.
package com.mojang.serialization

interface Codec<A>
