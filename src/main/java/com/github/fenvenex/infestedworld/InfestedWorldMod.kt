package com.github.fenvenex.infestedworld

import com.github.fenvenex.infestedworld.client.InfestedWorldClientEvents
import com.github.fenvenex.infestedworld.world.InfestedWorldWorldEvents
import com.github.fenvenex.infestedworld.world.InfestedWorldWorldGen
import com.mojang.logging.LogUtils
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.loading.FMLEnvironment
import org.slf4j.Logger
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

/**
 * Main mod entrypoint.
 *
 * - [InfestedWorldWorldGen] is registered on the Kotlin mod event bus.
 * - [InfestedWorldWorldEvents] is registered on the Forge event bus.
 * - [InfestedWorldClientEvents] is registered on the Forge event bus only on the client and adds an
 *   `Infested World` button to the vanilla pause menu.
 */
@Mod(InfestedWorldMod.MOD_ID)
class InfestedWorldMod {
    init {
        // World generation registers on the mod event bus, which carries loading-time events; the
        // gameplay handlers below use the Forge bus instead.
        InfestedWorldWorldGen.register(KotlinModLoadingContext.get().kEventBus)
        MinecraftForge.EVENT_BUS.register(InfestedWorldWorldEvents)
        // Guarded by dist because the client handler references screen classes that a dedicated
        // server does not have.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(InfestedWorldClientEvents)
        }
        LOGGER.info("Initializing {} Kotlin Forge bootstrap", MOD_ID)
    }

    companion object {
        private val LOGGER: Logger = LogUtils.getLogger()

        const val MOD_ID = "infested_world"
    }
}
