package com.github.fenvenex.infestedworld.client

import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.network.chat.Component
import net.minecraftforge.client.event.ScreenEvent
import net.minecraftforge.eventbus.api.SubscribeEvent

/**
 * Client-only event handlers for the mod's in-game integration.
 *
 * - Listens for vanilla pause-menu screen initialization.
 * - Finds the lowest full-width button and appends an `Infested World` button directly below it.
 * - The appended button currently has no click action.
 * - This handler is registered only on the client from [InfestedWorldMod].
 */
object InfestedWorldClientEvents {
    private val buttonLabel: Component = Component.m_237113_("Infested World")

    @SubscribeEvent
    fun onPauseScreenInit(event: ScreenEvent.Init.Post) {
        // Init.Post fires for every screen, so other screens are left alone.
        if (event.screen !is PauseScreen) {
            return
        }

        // Anchors on the lowest full-width button; if no button matches the width, nothing is
        // added.
        val anchorButton = event.listenersList
            .filterIsInstance<Button>()
            .filter { it.m_5711_() == DEFAULT_BUTTON_WIDTH }
            .maxByOrNull { it.m_252907_() } ?: return

        // Offset 24 is height 20 plus a 4 gap: an anchor at y 120 puts the new button at y 144,
        // with the same x and width.
        event.addListener(
            Button.m_253074_(buttonLabel) {}
                .m_252794_(anchorButton.m_252754_(), anchorButton.m_252907_() + BUTTON_Y_OFFSET)
                .m_253046_(anchorButton.m_5711_(), DEFAULT_BUTTON_HEIGHT)
                .m_253136_(),
        )
    }

    private const val DEFAULT_BUTTON_WIDTH = 204
    private const val DEFAULT_BUTTON_HEIGHT = 20
    private const val BUTTON_Y_OFFSET = 24
}
