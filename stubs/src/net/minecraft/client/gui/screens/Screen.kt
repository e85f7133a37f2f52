// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.client.gui.screens

import net.minecraft.client.gui.components.AbstractWidget

open class Screen {
    val children = mutableListOf<AbstractWidget>()
}

class PauseScreen : Screen()
