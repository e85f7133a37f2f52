// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.network.chat

class Component private constructor(val string: String) {
    companion object {
        fun m_237113_(text: String) = Component(text)
    }
}
