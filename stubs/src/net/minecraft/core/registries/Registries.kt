// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.core.registries

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.Level
import net.minecraft.world.level.dimension.DimensionType
import net.minecraft.world.level.levelgen.structure.Structure

object Registries {
    val f_256787_ = root<DimensionType>("dimension_type")
    val f_256944_ = root<Structure>("worldgen/structure")
    val f_256858_ = root<Level>("dimension")

    private fun <T> root(path: String) =
        ResourceKey<Registry<T>>(ResourceLocation("minecraft", "root"), ResourceLocation("minecraft", path))
}
