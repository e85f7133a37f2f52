package com.github.fenvenex.infestedworld.world

import com.github.fenvenex.infestedworld.InfestedWorldMod
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.minecraftforge.eventbus.api.IEventBus
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.ForgeRegistries

/**
 * World generation registrations.
 *
 * - Registers the `infest_chunk` feature, which converts the chunk it is placed in with
 *   [InfestedWorldWorldEvents.convertChunkImmediately].
 * - The mod's data places it once per chunk in every biome, after the other decoration, and adds
 *   the world preset whose overworld uses the dimension type that switches conversion on.
 */
object InfestedWorldWorldGen {
    private val FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, InfestedWorldMod.MOD_ID)

    init {
        FEATURES.register("infest_chunk") { InfestChunkFeature() }
    }

    fun register(modEventBus: IEventBus) {
        FEATURES.register(modEventBus)
    }

    private class InfestChunkFeature : Feature<NoneFeatureConfiguration>(NoneFeatureConfiguration.f_67815_) {
        override fun m_142674_(context: FeaturePlaceContext<NoneFeatureConfiguration>): Boolean {
            // With no placement modifiers the origin lies in the chunk being generated.
            InfestedWorldWorldEvents.convertChunkImmediately(
                context.m_159774_().m_6018_(),
                context.m_159774_().m_46865_(context.m_159777_()),
            )
            return true
        }
    }
}
