// Stand-in for Forge 44 (see README).
package net.minecraftforge.api.distmarker

enum class Dist { CLIENT, DEDICATED_SERVER }
