// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level.block.state

import net.minecraft.core.BlockPos
import net.minecraft.tags.TagKey
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.material.FluidState

class BlockState(private val block: Block) {
    fun m_60734_() = block
    fun m_60795_() = block === Blocks.f_50016_
    fun m_60819_() = FluidState(!block.hasFluid)
    fun m_155947_() = block.hasBlockEntity
    fun m_204336_(tag: TagKey<Block>) = tag in block.tags
    /**
     * The level and pos arguments are ignored here, while the game's shape checks can use them.
     */
    fun m_60838_(level: BlockGetter, pos: BlockPos) = block.fullBlock
    override fun toString() = block.toString()
}
