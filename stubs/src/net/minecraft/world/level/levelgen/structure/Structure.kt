// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level.levelgen.structure

import net.minecraft.core.BlockPos

class Structure

/**
 * Validity here is a flag, not derived from structure pieces as in the game.
 */
class StructureStart(private val boundingBox: BoundingBox, private val valid: Boolean = true) {
    fun m_73601_() = boundingBox
    fun m_73603_() = valid
}

data class BoundingBox(val minX: Int, val minY: Int, val minZ: Int, val maxX: Int, val maxY: Int, val maxZ: Int) {
    fun m_71051_(pos: BlockPos) = pos.x in minX..maxX && pos.y in minY..maxY && pos.z in minZ..maxZ
}
