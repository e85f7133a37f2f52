// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.core

import java.util.Optional
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation

open class BlockPos(x: Int, y: Int, z: Int) {
    var x = x
        protected set
    var y = y
        protected set
    var z = z
        protected set

    override fun equals(other: Any?) = other is BlockPos && x == other.x && y == other.y && z == other.z
    override fun hashCode() = (x * 31 + y) * 31 + z

    class MutableBlockPos : BlockPos(0, 0, 0) {
        fun m_122178_(x: Int, y: Int, z: Int) = apply { this.x = x; this.y = y; this.z = z }
    }
}

class Holder<T>(private val key: ResourceKey<T>) {
    fun m_203543_(): Optional<ResourceKey<T>> = Optional.of(key)
}

/** Maps the ids of one registry to their values and back; Forge's registries are ones too. */
class Registry<T> {
    private val values = HashMap<ResourceLocation, T>()
    private val keys = HashMap<T, ResourceLocation>()

    fun register(id: ResourceLocation, value: T) {
        values[id] = value
        keys[value] = id
    }

    fun getValue(id: ResourceLocation): T? = values[id]
    fun m_7981_(value: T): ResourceLocation? = keys[value]
}

class RegistryAccess {
    private val registries = HashMap<ResourceKey<*>, Registry<*>>()

    /**
     * A registry that is missing is created empty here, unlike the game's registryOrThrow, which
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> m_175515_(key: ResourceKey<Registry<T>>) = registries.getOrPut(key) { Registry<T>() } as Registry<T>
}
