// Stand-in for Minecraft 1.19.3 (see README): a chunk of in-memory sections.
package net.minecraft.world.level.chunk

import it.unimi.dsi.fastutil.longs.LongSet
import net.minecraft.core.BlockPos
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.structure.Structure
import net.minecraft.world.level.levelgen.structure.StructureStart

class LevelChunkSection(private val bottomBlockY: Int) {
    private val states = Array(4096) { Blocks.f_50016_.m_49966_() }

    fun m_188008_() = states.all { it.m_60795_() }
    fun m_63017_() = bottomBlockY
    fun m_62982_(x: Int, y: Int, z: Int) = states[index(x, y, z)]
    fun m_62986_(x: Int, y: Int, z: Int, state: BlockState) = states[index(x, y, z)].also { states[index(x, y, z)] = state }

    private fun index(x: Int, y: Int, z: Int) = (y shl 8) or (z shl 4) or x
}

class ChunkAccess(private val pos: ChunkPos, private val minY: Int, sectionCount: Int) {
    private val sections = Array(sectionCount) { LevelChunkSection(minY + it * 16) }
    val starts = HashMap<Structure, StructureStart>()
    val references = HashMap<Structure, LongSet>()
    val blockEntities = HashSet<BlockPos>()
    var unsaved = false
        private set

    fun m_7697_() = pos
    fun m_7103_() = sections
    fun m_6633_(): Map<Structure, StructureStart> = starts
    fun m_62769_(): Map<Structure, LongSet> = references

    fun m_8092_(unsaved: Boolean) {
        this.unsaved = unsaved
    }

    fun m_8114_(pos: BlockPos) {
        blockEntities.remove(pos)
    }

    fun m_6978_(pos: BlockPos, state: BlockState, isMoving: Boolean): BlockState? {
        if (state.m_155947_()) blockEntities.add(BlockPos(pos.x, pos.y, pos.z))
        // This only swaps the state and records a block-entity position; unlike the game's chunks,
        // it creates no block entity and updates no heightmaps.
        return sections[(pos.y - minY) shr 4].m_62986_(pos.x and 15, (pos.y - minY) and 15, pos.z and 15, state)
    }
}
