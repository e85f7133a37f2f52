// Stand-in for Minecraft 1.19.3 (see README): widgets carry their place only; nothing is drawn.
package net.minecraft.client.gui.components

import net.minecraft.network.chat.Component

/**
 * Position and size are fixed at construction in this stub, while the game's widget has setters
 * for them.
 */
open class AbstractWidget(private val x: Int, private val y: Int, private val width: Int, val height: Int, val message: Component) {
    fun m_252754_() = x
    fun m_252907_() = y
    fun m_5711_() = width
}

class Button(x: Int, y: Int, width: Int, height: Int, message: Component, val onPress: OnPress) :
    AbstractWidget(x, y, width, height, message) {
    fun interface OnPress {
        fun onPress(button: Button)
    }

    class Builder(private val message: Component, private val onPress: OnPress) {
        private var x = 0
        private var y = 0
        private var width = 150
        private var height = 20

        fun m_252794_(x: Int, y: Int) = apply { this.x = x; this.y = y }
        fun m_253046_(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun m_253136_() = Button(x, y, width, height, message, onPress)
    }

    companion object {
        fun m_253074_(message: Component, onPress: OnPress) = Builder(message, onPress)
    }
}
