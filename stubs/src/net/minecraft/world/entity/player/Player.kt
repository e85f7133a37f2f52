// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.entity.player

import java.util.UUID
import net.minecraft.world.level.ChunkPos

/**
 * The chunk position is set directly, not derived from coordinates as in Minecraft.
 */
class Player(private val uuid: UUID, var chunkPos: ChunkPos) {
    fun m_146902_() = chunkPos
    fun m_20149_() = uuid.toString()
}
