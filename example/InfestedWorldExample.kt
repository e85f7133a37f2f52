/*
 * Runs the Infested World mod in one process and prints its effect on a small world. It builds the
 * mod as a client, an overworld of the infested dimension type and four one-section chunks, and
 * places infest_chunk in the one chunk that is never posted as loaded. It then ticks with a player
 * at two positions and prints block counts after each step. It ends by posting the pause menu's
 * init event and a server stop, all through the shared Forge event bus.
 */
package com.github.fenvenex.infestedworld.example

import com.github.fenvenex.infestedworld.InfestedWorldMod
import java.util.UUID
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.ScreenEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.level.ChunkEvent
import net.minecraftforge.event.server.ServerStoppedEvent
import net.minecraftforge.fml.loading.FMLEnvironment
import net.minecraftforge.registries.ForgeRegistries

// Plays the loader's and the game's part for the mod, on the stand-in of stubs/.
private val bus = MinecraftForge.EVENT_BUS
private val dirt = Block("dirt", fullBlock = true)
private val poppy = Block("poppy", tags = setOf(BlockTags.f_13041_))

/** One section: bedrock, stone, dirt, then grass and poppies with a pond and a spawner. */
private fun chunk(level: ServerLevel, x: Int, z: Int) = ChunkAccess(ChunkPos(x, z), 0, 1).also { chunk ->
    level.chunks[chunk.m_7697_().m_45588_()] = chunk
    // Layers y 0 to 12 over 256 columns, with x = i and 15 and z = i shr 4, so i = 100 is column
    // (4, 6).
    for (y in 0..12) for (i in 0 until 256) {
        // In layer 12 the i == 100 check comes first, so the spawner takes that column even though
        // 100 % 3 is 1; i = 98 is skipped by continue and stays air.
        val block = when {
            y == 0 -> Blocks.f_50752_
            y < 10 -> Blocks.f_50069_
            y < 12 -> if (i < 16) Blocks.f_49990_ else dirt
            i == 100 -> Blocks.f_50085_
            else -> if (i % 3 == 0) poppy else if (i % 3 == 1) Blocks.f_50034_ else continue
        }
        // Chunk (5, 0) covers x 80 to 95, hence the feature's origin below.
        chunk.m_6978_(BlockPos(x * 16 + (i and 15), y, z * 16 + (i shr 4)), block.m_49966_(), false)
    }
}

/** The count of each block in the chunk, air left out. */
private fun show(title: String, chunks: List<ChunkAccess>) {
    println(title)
    for (chunk in chunks) {
        // Section 0 holds all 13 layers; index it is x = it and 15, z = (it shr 4) and 15, y = it
        // shr 8.
        val states = (0 until 4096).map { chunk.m_7103_()[0].m_62982_(it and 15, it shr 8, (it shr 4) and 15).toString() }
        println("  chunk ${chunk.m_7697_()}: ${states.filter { it != "air" }.groupingBy { it }.eachCount().toSortedMap()}")
    }
}

private fun tick(level: ServerLevel) {
    bus.post(TickEvent.LevelTickEvent(level, TickEvent.Phase.END))
    bus.post(TickEvent.ServerTickEvent(TickEvent.Phase.END))
}

fun main() {
    // Set before construction: the mod's test shows the pause-menu handler is registered only on
    // the client.
    FMLEnvironment.dist = Dist.CLIENT
    InfestedWorldMod()

    // The overworld's dimension type is the one the Infested World preset gives it.
    val type = ResourceKey.m_135785_(Registries.f_256787_, ResourceLocation("infested_world", "infested_world"))
    val level = ServerLevel(MinecraftServer(2), Level.f_46428_, type)
    val loaded = listOf(chunk(level, 0, 0), chunk(level, 1, 1), chunk(level, 2, 2))
    val generated = chunk(level, 5, 0)
    show("Before:", loaded + generated)

    @Suppress("UNCHECKED_CAST")
    val feature = ForgeRegistries.FEATURES.getValue(ResourceLocation("infested_world", "infest_chunk")) as Feature<NoneFeatureConfiguration>
    // Origin (80, 0, 0) falls in chunk (80 shr 4, 0) = (5, 0), the chunk the feature converts.
    feature.m_142674_(FeaturePlaceContext(level, BlockPos(80, 0, 0)))
    show("After world generation placed infested_world:infest_chunk in the new chunk:", listOf(generated))

    val player = Player(UUID.randomUUID(), ChunkPos(0, 0))
    level.players += player
    loaded.forEach { bus.post(ChunkEvent.Load(it, level)) }
    tick(level)
    show("After a tick with a player in chunk [0, 0] (simulation distance 2):", loaded)
    // By the mod's circle test, (2, 2) is out of reach from (0, 0) at distance 2; the move to (2,
    // 1) puts it next to the player.
    player.chunkPos = ChunkPos(2, 1)
    tick(level)
    show("After a tick with the player moved to chunk [2, 1]:", loaded)

    // The game's pause menu: "Back to Game", rows of two 98-wide buttons, then "Save and Quit to Title".
    val screen = PauseScreen()
    val rows = listOf(listOf("Back to Game"), listOf("Advancements", "Statistics"), listOf("Give Feedback", "Report Bugs"),
        listOf("Options...", "Open to LAN"), listOf("Save and Quit to Title"))
    rows.forEachIndexed { row, labels ->
        labels.forEachIndexed { i, label ->
            val width = if (labels.size == 1) 204 else 98
            // Pairs sit at x 111 and 217, so the right one ends at 315, the same edge as a
            // 204-wide button.
            screen.children += Button.m_253074_(Component.m_237113_(label)) {}.m_252794_(111 + i * 106, 68 + row * 24).m_253046_(width, 20).m_253136_()
        }
    }
    bus.post(ScreenEvent.Init.Post(screen))
    println("Pause menu after ScreenEvent.Init.Post:")
    screen.children.forEach { println("  ${it.message.string}: x ${it.m_252754_()}, y ${it.m_252907_()}, width ${it.m_5711_()}") }

    bus.post(ServerStoppedEvent())
    println("Server stopped: the mod's state between ticks is cleared.")
}
