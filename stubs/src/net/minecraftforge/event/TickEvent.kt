// Stand-in for Forge 44 (see README).
package net.minecraftforge.event

import net.minecraft.world.level.Level
import net.minecraftforge.eventbus.api.Event

/**
 * These events hold only a phase here, while Forge's also hold a type and side.
 */
open class TickEvent(val phase: Phase) : Event() {
    enum class Phase { START, END }

    class ServerTickEvent(phase: Phase) : TickEvent(phase)

    class LevelTickEvent(val level: Level, phase: Phase) : TickEvent(phase)
}
