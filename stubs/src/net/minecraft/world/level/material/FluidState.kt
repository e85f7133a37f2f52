// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level.material

class FluidState(private val empty: Boolean) {
    fun m_76178_() = empty
}
