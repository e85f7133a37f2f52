// Stand-in for Minecraft 1.19.3 (see README): a server of in-memory levels.
package net.minecraft.server

import net.minecraft.core.RegistryAccess
import net.minecraft.resources.ResourceKey
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.players.PlayerList
import net.minecraft.world.level.Level

class MinecraftServer(simulationDistance: Int) {
    val levels = HashMap<ResourceKey<Level>, ServerLevel>()
    val registryAccess = RegistryAccess()
    private val playerList = PlayerList(simulationDistance)

    /**
     * Throws when there is no overworld here; the game's overworld() returns null.
     */
    fun m_129783_() = levels.getValue(Level.f_46428_)
    fun m_6846_() = playerList
}
