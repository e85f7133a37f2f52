// Stand-in for Forge 44 (see README).
package net.minecraftforge.common

import net.minecraftforge.eventbus.api.EventBus
import net.minecraftforge.eventbus.api.IEventBus

object MinecraftForge {
    val EVENT_BUS: IEventBus = EventBus()
}
