// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level.levelgen.feature.configurations

import com.mojang.serialization.Codec

class NoneFeatureConfiguration {
    companion object {
        /**
         * This codec has no behavior here, unlike the game's, which yields a shared instance.
         */
        val f_67815_ = object : Codec<NoneFeatureConfiguration> {}
    }
}
