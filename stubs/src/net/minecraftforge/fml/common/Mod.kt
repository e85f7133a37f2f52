// Stand-in for Forge 44 (see README).
package net.minecraftforge.fml.common

annotation class Mod(val value: String)
