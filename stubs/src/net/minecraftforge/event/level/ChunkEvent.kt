// Stand-in for Forge 44 (see README).
package net.minecraftforge.event.level

import net.minecraft.world.level.Level
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraftforge.eventbus.api.Event

open class ChunkEvent(val chunk: ChunkAccess, val level: Level) : Event() {
    class Load(chunk: ChunkAccess, level: Level) : ChunkEvent(chunk, level)

    class Unload(chunk: ChunkAccess, level: Level) : ChunkEvent(chunk, level)
}
