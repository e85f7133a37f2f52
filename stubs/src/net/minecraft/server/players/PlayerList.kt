// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.server.players

class PlayerList(private val simulationDistance: Int) {
    fun m_184213_() = simulationDistance
}
