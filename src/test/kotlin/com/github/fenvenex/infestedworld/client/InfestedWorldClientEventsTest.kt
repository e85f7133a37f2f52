/*
 * Checks the mod's pause-menu hook on the client: each test builds the mod with the client dist,
 * fills a screen with buttons at x 111, posts the screen's init event and reads back only the
 * buttons appended after the existing ones, as label, x, y, width and height.
 */
package com.github.fenvenex.infestedworld.client

import com.github.fenvenex.infestedworld.InfestedWorldMod
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.ScreenEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.loading.FMLEnvironment
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class InfestedWorldClientEventsTest {
    @BeforeEach
    fun bootstrap() {
        FMLEnvironment.dist = Dist.CLIENT
        InfestedWorldMod()
    }

    /** A screen with a button for each (width, y), at x 111 as the game centers them. */
    private fun screen(vararg buttons: Pair<Int, Int>, screen: Screen = PauseScreen()) = screen.apply {
        buttons.forEach { (width, y) -> children += Button.m_253074_(Component.m_237113_("b")) {}.m_252794_(111, y).m_253046_(width, 20).m_253136_() }
    }

    private fun addedButtons(screen: Screen): List<Any> {
        val before = screen.children.size
        MinecraftForge.EVENT_BUS.post(ScreenEvent.Init.Post(screen))
        return screen.children.drop(before).map { listOf(it.message.string, it.m_252754_(), it.m_252907_(), it.m_5711_(), it.height) }
    }

    @Test
    fun `the pause menu gets an Infested World button under the lowest full-width button`() {
        // The lowest 204-wide button is at y 136, not the last one listed, so the new button goes
        // 24 below it, at 160; the 98-wide one at 112 is ignored.
        val added = addedButtons(screen(204 to 40, 98 to 64, 98 to 88, 204 to 136, 98 to 112))
        assertEquals(listOf(listOf("Infested World", 111, 160, 204, 20)), added)
    }

    @Test
    fun `other screens and a pause menu without a full-width button get no button`() {
        assertEquals(0, addedButtons(screen(204 to 40, screen = Screen())).size)
        // A 200-wide button does not count as full width; only 204 does here.
        assertEquals(0, addedButtons(screen(98 to 40, 200 to 64)).size)
    }
}
