// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.resources

import net.minecraft.core.Registry

data class ResourceKey<T>(private val registry: ResourceLocation, private val location: ResourceLocation) {
    fun m_135782_() = location

    companion object {
        fun <T> m_135785_(registry: ResourceKey<Registry<T>>, location: ResourceLocation) =
            ResourceKey<T>(registry.location, location)
    }
}

/**
 * Unlike Minecraft's, this accepts any namespace or path and never throws on invalid characters.
 */
data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"
}
