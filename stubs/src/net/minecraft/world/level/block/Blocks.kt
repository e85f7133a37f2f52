// Stand-in for Minecraft 1.19.3 (see README): each block carries what the mod reads of it.
package net.minecraft.world.level.block

import net.minecraft.tags.TagKey
import net.minecraft.world.level.block.state.BlockState

/**
 * Each block has a single state here, whereas Minecraft blocks with properties such as age or
 * waterlogged have many.
 */
class Block(
    private val name: String,
    val fullBlock: Boolean = false,
    val hasFluid: Boolean = false,
    val hasBlockEntity: Boolean = false,
    val tags: Set<TagKey<Block>> = emptySet(),
) {
    private val defaultState = BlockState(this)

    fun m_49966_() = defaultState
    /**
     * Gives the bare name, where Minecraft prints the form Block{minecraft:stone}.
     */
    override fun toString() = name
}

object Blocks {
    val f_50016_ = Block("air")
    val f_50069_ = solid("stone")
    val f_50226_ = solid("infested_stone")
    val f_50752_ = solid("bedrock")
    val f_50080_ = solid("obsidian")
    val f_50723_ = solid("crying_obsidian")
    val f_50722_ = solid("ancient_debris")
    val f_49995_ = solid("gold_ore")
    val f_49996_ = solid("iron_ore")
    val f_50089_ = solid("diamond_ore")
    val f_50264_ = solid("emerald_ore")
    val f_50724_ = solid("respawn_anchor")
    val f_50085_ = Block("spawner", fullBlock = true, hasBlockEntity = true)
    val f_50257_ = Block("end_portal", hasBlockEntity = true)
    val f_50258_ = Block("end_portal_frame")
    val f_50142_ = Block("nether_portal")
    val f_50623_ = Block("grindstone")
    val f_50679_ = Block("stonecutter")
    val f_49990_ = water("water")
    val f_49991_ = Block("lava", hasFluid = true)
    val f_50037_ = water("seagrass")
    val f_50038_ = water("tall_seagrass")
    val f_50575_ = water("kelp")
    val f_50576_ = water("kelp_plant")
    /**
     * No block here is given tags, while in Minecraft grass, fern and vine are in
     * replaceable_plants.
     */
    val f_50034_ = Block("grass")
    val f_50359_ = Block("tall_grass")
    val f_50035_ = Block("fern")
    val f_50360_ = Block("large_fern")
    val f_50036_ = Block("dead_bush")
    val f_50571_ = Block("bamboo")
    val f_50570_ = Block("bamboo_sapling")
    val f_50685_ = Block("sweet_berry_bush")
    val f_50072_ = Block("brown_mushroom")
    val f_50073_ = Block("red_mushroom")
    val f_50700_ = Block("crimson_fungus")
    val f_50691_ = Block("warped_fungus")
    val f_50654_ = Block("crimson_roots")
    val f_50693_ = Block("warped_roots")
    val f_50694_ = Block("nether_sprouts")
    val f_50191_ = Block("vine")
    val f_50702_ = Block("weeping_vines")
    val f_50703_ = Block("weeping_vines_plant")
    val f_50704_ = Block("twisting_vines")
    val f_50653_ = Block("twisting_vines_plant")
    val f_152538_ = Block("cave_vines")
    val f_152539_ = Block("cave_vines_plant")
    val f_152548_ = Block("hanging_roots")
    val f_152547_ = Block("small_dripleaf")
    val f_152545_ = Block("big_dripleaf")
    val f_152546_ = Block("big_dripleaf_stem")
    val f_50196_ = Block("lily_pad")

    private fun solid(name: String) = Block(name, fullBlock = true)

    // Underwater plants hold water as in the game.
    private fun water(name: String) = Block(name, hasFluid = true)
}
