// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.tags

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block

/**
 * Holds only the location, while Minecraft's TagKey also carries its registry key.
 */
data class TagKey<T>(val location: ResourceLocation)

object BlockTags {
    val f_13041_ = TagKey<Block>(ResourceLocation("minecraft", "flowers"))
    val f_13104_ = TagKey<Block>(ResourceLocation("minecraft", "saplings"))
    val f_198158_ = TagKey<Block>(ResourceLocation("minecraft", "replaceable_plants"))
}
