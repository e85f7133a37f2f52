// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level

import java.util.function.Consumer
import it.unimi.dsi.fastutil.longs.LongSet
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.levelgen.structure.Structure
import net.minecraft.world.level.levelgen.structure.StructureStart

interface BlockGetter

interface WorldGenLevel : BlockGetter {
    fun m_6018_(): ServerLevel
    fun m_46865_(pos: BlockPos): ChunkAccess
}

abstract class Level : BlockGetter {
    companion object {
        val f_46428_ = key("overworld")
        val f_46429_ = key("the_nether")
        val f_46430_ = key("the_end")

        private fun key(path: String): ResourceKey<Level> =
            ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation("minecraft", path))
    }
}

data class ChunkPos(val f_45578_: Int, val f_45579_: Int) {
    fun m_45588_() = (f_45578_.toLong() and 0xFFFFFFFFL) or ((f_45579_.toLong() and 0xFFFFFFFFL) shl 32)
    fun m_45604_() = f_45578_ shl 4
    fun m_45605_() = f_45579_ shl 4
    override fun toString() = "[$f_45578_, $f_45579_]"
}

class StructureManager(private val level: ServerLevel) {
    /** Hands on the valid start of [structure] that each referenced chunk holds. */
    fun m_220480_(structure: Structure, references: LongSet, consumer: Consumer<StructureStart>) {
        for (chunkPos in references) {
            // Referenced chunks missing from the map are skipped here, whereas the game loads each
            // one to read its start.
            level.chunks[chunkPos]?.m_6633_()?.get(structure)?.takeIf { it.m_73603_() }?.let(consumer::accept)
        }
    }
}
