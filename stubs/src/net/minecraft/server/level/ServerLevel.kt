// Stand-in for Minecraft 1.19.3 (see README): a level that holds its chunks in memory.
package net.minecraft.server.level

import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.resources.ResourceKey
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.StructureManager
import net.minecraft.world.level.WorldGenLevel
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.dimension.DimensionType
import net.minecraft.world.level.levelgen.feature.SpikeFeature

class ServerLevel(
    private val server: MinecraftServer,
    private val dimension: ResourceKey<Level>,
    private val dimensionType: ResourceKey<DimensionType>,
) : Level(), WorldGenLevel {
    /** Chunks by [ChunkPos.m_45588_]. */
    val chunks = HashMap<Long, ChunkAccess>()
    val players = mutableListOf<Player>()
    var spikes = listOf<SpikeFeature.EndSpike>()
    private val structureManager = StructureManager(this)

    init {
        server.levels[dimension] = this
    }

    fun m_46472_() = dimension
    fun m_7654_() = server
    fun m_6907_(): List<Player> = players
    fun m_204156_() = Holder(dimensionType)
    fun m_8891_() = server.registryAccess
    fun m_215010_() = structureManager
    override fun m_6018_() = this
    override fun m_46865_(pos: BlockPos) = chunks.getValue(ChunkPos(pos.x shr 4, pos.z shr 4).m_45588_())

    /**
     * Flags are ignored and true is always returned here, while the game's setBlock uses the flags
     * for updates and returns false when nothing changed.
     */
    fun m_7731_(pos: BlockPos, state: BlockState, flags: Int): Boolean {
        m_46865_(pos).m_6978_(pos, state, false)
        return true
    }
}
