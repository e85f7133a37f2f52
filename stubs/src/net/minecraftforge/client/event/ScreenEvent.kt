// Stand-in for Forge 44 (see README).
package net.minecraftforge.client.event

import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.client.gui.screens.Screen
import net.minecraftforge.eventbus.api.Event

open class ScreenEvent(val screen: Screen) : Event() {
    open class Init(screen: Screen) : ScreenEvent(screen) {
        val listenersList: List<AbstractWidget> get() = screen.children.toList()

        /**
         * Adds only to children, whereas Forge's also makes the widget drawn.
         */
        fun addListener(listener: AbstractWidget) {
            screen.children.add(listener)
        }

        class Post(screen: Screen) : Init(screen)
    }
}
