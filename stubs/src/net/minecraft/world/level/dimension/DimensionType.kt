// Stand-in for Minecraft 1.19.3 (see README).
package net.minecraft.world.level.dimension

class DimensionType
