// Stand-in for Forge 44 (see README).
package net.minecraftforge.event.server

import net.minecraftforge.eventbus.api.Event

class ServerStoppedEvent : Event()
