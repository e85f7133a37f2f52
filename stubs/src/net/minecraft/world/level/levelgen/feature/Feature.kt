// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level.levelgen.feature

import com.mojang.serialization.Codec
import net.minecraft.core.BlockPos
import net.minecraft.world.level.WorldGenLevel

abstract class Feature<FC>(codec: Codec<FC>) {
    abstract fun m_142674_(context: FeaturePlaceContext<FC>): Boolean
}

class FeaturePlaceContext<FC>(private val level: WorldGenLevel, private val origin: BlockPos) {
    fun m_159774_() = level
    fun m_159777_() = origin
}

/**
 * This is an object here, not a Feature subclass as in the game, so it places nothing.
 */
object SpikeFeature {
    class EndSpike(private val centerX: Int, private val centerZ: Int, private val radius: Int, private val height: Int) {
        fun m_66886_() = centerX
        fun m_66893_() = centerZ
        fun m_66896_() = radius
        fun m_66899_() = height
    }

    /** The spikes that the host set on the level. */
    fun m_66858_(level: WorldGenLevel) = level.m_6018_().spikes
}
