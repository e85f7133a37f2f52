// Stand-in for Forge 44 (see README): whoever plays the loader sets the dist.
package net.minecraftforge.fml.loading

import net.minecraftforge.api.distmarker.Dist

object FMLEnvironment {
    lateinit var dist: Dist
}
