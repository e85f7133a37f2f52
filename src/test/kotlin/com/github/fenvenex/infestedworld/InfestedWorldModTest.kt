/*
 * JUnit tests that drive the mod through the Forge event bus with in-memory levels, stone chunks
 * and players, and check which blocks it turns into infested stone. Each test builds the mod first
 * and posts a server stop to clear state left by earlier tests. The helpers then put chunks in the
 * level's map and post load events. A tick posts a level tick followed by a server tick, and
 * blocks are read straight from the chunk's sections.
 */
package com.github.fenvenex.infestedworld

import it.unimi.dsi.fastutil.longs.LongOpenHashSet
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
import net.minecraft.world.level.dimension.DimensionType
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.SpikeFeature
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.minecraft.world.level.levelgen.structure.BoundingBox
import net.minecraft.world.level.levelgen.structure.Structure
import net.minecraft.world.level.levelgen.structure.StructureStart
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.ScreenEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.level.ChunkEvent
import net.minecraftforge.event.server.ServerStoppedEvent
import net.minecraftforge.fml.loading.FMLEnvironment
import net.minecraftforge.registries.ForgeRegistries
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** Every test goes through the mod as the loader constructs it, on a dedicated server unless it says so. */
class InfestedWorldModTest {
    private val bus = MinecraftForge.EVENT_BUS
    private val infestedType = ResourceKey.m_135785_(Registries.f_256787_, ResourceLocation("infested_world", "infested_world"))
    private val plainType = ResourceKey.m_135785_(Registries.f_256787_, ResourceLocation("minecraft", "overworld"))
    private val stone = Blocks.f_50069_
    private val infested = Blocks.f_50226_
    /**
     * A full block with a block entity: the feature test expects it kept with its entity, while
     * the tick test expects it converted and its entity removed.
     */
    private val furnace = Block("furnace", fullBlock = true, hasBlockEntity = true)

    @BeforeEach
    fun bootstrap() {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER
        InfestedWorldMod()
        // Clears the mod's state from earlier tests; the server-stop test shows that such a stop
        // drops queued chunks.
        bus.post(ServerStoppedEvent())
    }

    private fun overworld(type: ResourceKey<DimensionType> = infestedType) = ServerLevel(MinecraftServer(2), Level.f_46428_, type)

    /** A chunk of [sections] sections of stone, from y 0, loaded unless [load] is false. */
    private fun chunk(level: ServerLevel, x: Int, z: Int, sections: Int = 1, load: Boolean = true): ChunkAccess {
        val chunk = ChunkAccess(ChunkPos(x, z), 0, sections)
        // Keyed by the packed position, x in the low 32 bits and z in the high, which is how the
        // level finds chunks.
        level.chunks[chunk.m_7697_().m_45588_()] = chunk
        for (y in 0 until sections * 16) for (i in 0 until 256) set(chunk, i and 15, y, i shr 4, stone)
        // Without this event ticks never convert the chunk, as the circle test checks.
        if (load) bus.post(ChunkEvent.Load(chunk, level))
        return chunk
    }

    private fun set(chunk: ChunkAccess, x: Int, y: Int, z: Int, block: Block) =
        chunk.m_6978_(worldPos(chunk, x, y, z), block.m_49966_(), false)

    /**
     * Chunk (1, 0) with local (3, 64, 3) gives world (19, 64, 3).
     */
    private fun worldPos(chunk: ChunkAccess, x: Int, y: Int, z: Int) =
        BlockPos(chunk.m_7697_().m_45604_() + x, y, chunk.m_7697_().m_45605_() + z)

    /**
     * y picks the section with y shr 4 and the row with y and 15, so y 271 is row 15 of section
     * 16.
     */
    private fun at(chunk: ChunkAccess, x: Int, y: Int, z: Int) = chunk.m_7103_()[y shr 4].m_62982_(x, y and 15, z).m_60734_()

    private fun count(chunk: ChunkAccess, block: Block) =
        chunk.m_7103_().sumOf { section -> (0 until 4096).count { section.m_62982_(it and 15, it shr 8, (it shr 4) and 15).m_60734_() == block } }

    private fun addPlayer(level: ServerLevel) = Player(UUID.randomUUID(), ChunkPos(0, 0)).also { level.players.add(it) }

    private fun tick(level: ServerLevel) {
        bus.post(TickEvent.LevelTickEvent(level, TickEvent.Phase.END))
        bus.post(TickEvent.ServerTickEvent(TickEvent.Phase.END))
    }

    @Test
    fun `the pause menu handler is registered on the client only`() {
        val screen = PauseScreen()
        screen.children += Button.m_253074_(Component.m_237113_("Back to Game")) {}.m_252794_(111, 40).m_253046_(204, 20).m_253136_()
        // Built on a dedicated server in bootstrap, the mod adds nothing; a second mod built on
        // the client adds one button.
        bus.post(ScreenEvent.Init.Post(screen))
        assertEquals(1, screen.children.size)
        FMLEnvironment.dist = Dist.CLIENT
        InfestedWorldMod()
        bus.post(ScreenEvent.Init.Post(screen))
        assertEquals(2, screen.children.size)
    }

    @Test
    fun `the infest_chunk feature converts a new chunk of an infested world only`() {
        @Suppress("UNCHECKED_CAST")
        val feature = ForgeRegistries.FEATURES.getValue(ResourceLocation("infested_world", "infest_chunk")) as Feature<NoneFeatureConfiguration>
        for ((level, expected) in listOf(overworld() to infested, overworld(plainType) to stone)) {
            // Not posted as loaded, as during generation; the origin's y 64 lies above the one
            // section, but only its x and z pick the chunk.
            val chunk = chunk(level, 1, 0, load = false)
            set(chunk, 1, 1, 1, furnace)
            assertTrue(feature.m_142674_(FeaturePlaceContext(level, worldPos(chunk, 3, 64, 3))))
            assertEquals(expected, at(chunk, 0, 0, 0))
            assertEquals(furnace, at(chunk, 1, 1, 1))
            assertTrue(worldPos(chunk, 1, 1, 1) in chunk.blockEntities)
            assertEquals(expected == infested, chunk.unsaved)
        }
    }

    @Test
    fun `loaded chunks around a player are converted over server ticks`() {
        val level = overworld()
        val chunk = chunk(level, 0, 0)
        addPlayer(level)
        // One tick converts a whole 4096-block section, well under the per-tick limit checked
        // below.
        tick(level)
        assertEquals(4096, count(chunk, infested))
        assertTrue(chunk.unsaved)
    }

    @Test
    fun `after a server stop nothing converts until chunks load again`() {
        val level = overworld()
        val reloaded = chunk(level, 0, 0)
        val stale = chunk(level, 1, 0)
        addPlayer(level)
        bus.post(TickEvent.LevelTickEvent(level, TickEvent.Phase.END))
        bus.post(ServerStoppedEvent())
        // The stop cleared what the level tick queued, so the server tick right after the reload
        // finds nothing. Only the next full tick converts, and the stale chunk, loaded only before
        // the stop, stays stone.
        bus.post(ChunkEvent.Load(reloaded, level))
        bus.post(TickEvent.ServerTickEvent(TickEvent.Phase.END))
        assertEquals(0, count(reloaded, infested))
        tick(level)
        assertEquals(listOf(4096, 0), listOf(reloaded, stale).map { count(it, infested) })
    }

    @Test
    fun `conversion rules for plants, preserved and fluid blocks, forced blocks and block entities`() {
        val level = overworld()
        val chunk = chunk(level, 0, 0)
        val plants = listOf(
            Blocks.f_50034_,
            Block("poppy", tags = setOf(BlockTags.f_13041_)),
            Block("oak_sapling", tags = setOf(BlockTags.f_13104_)),
            Block("glow_lichen", tags = setOf(BlockTags.f_198158_)),
        )
        val kept = listOf(Blocks.f_50752_, Blocks.f_49990_, Block("waterlogged", fullBlock = true, hasFluid = true), Block("fence"), infested)
        val forced = listOf(Blocks.f_50623_, furnace)
        (plants + kept + forced).forEachIndexed { x, block -> set(chunk, x, 1, 0, block) }
        addPlayer(level)
        tick(level)
        val after = (0 until plants.size + kept.size + forced.size).map { at(chunk, it, 1, 0) }
        // Plants become air; kept blocks stay as they were, including the non-full fence, the
        // fluid blocks and stone that is already infested; forced blocks become infested stone.
        assertEquals(plants.map { Blocks.f_50016_ } + kept + forced.map { infested }, after)
        assertFalse(worldPos(chunk, 10, 1, 0) in chunk.blockEntities)
    }

    @Test
    fun `only the three levels of a world whose overworld is infested convert`() {
        val overworld = overworld()
        val server = overworld.m_7654_()
        // The nether shares the infested overworld's server and converts, while a custom dimension
        // on the same server and a plain overworld do not.
        val nether = ServerLevel(server, Level.f_46429_, infestedType)
        val custom = ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation("infested_world", "custom")), infestedType)
        val plain = overworld(plainType)
        val counts = listOf(nether, custom, plain).map { level ->
            val chunk = chunk(level, 0, 0)
            addPlayer(level)
            tick(level)
            count(chunk, infested)
        }
        assertEquals(listOf(4096, 0, 0), counts)
    }

    @Test
    fun `a player queues the loaded chunks within the circle once per chunk entered`() {
        val level = overworld()
        val edge = chunk(level, 2, 0)
        // A player at (0, 0) with distance 2 reaches (2, 0) but not (2, 2), and (1, 0) is in reach
        // but never loaded.
        val corner = chunk(level, 2, 2)
        val unloaded = chunk(level, 1, 0, load = false)
        val player = addPlayer(level)
        tick(level)
        assertEquals(listOf(4096, 0, 0), listOf(edge, corner, unloaded).map { count(it, infested) })

        set(edge, 0, 0, 0, stone)
        // A tick in the same chunk does not queue the edge chunk again, so the reset block stays
        // stone until the player enters (1, 0).
        tick(level)
        assertEquals(stone, at(edge, 0, 0, 0))
        player.chunkPos = ChunkPos(1, 0)
        tick(level)
        assertEquals(infested, at(edge, 0, 0, 0))
    }

    @Test
    fun `a server tick scans and changes at most 65536 blocks and an unloaded chunk drops its task`() {
        for (unload in listOf(false, true)) {
            bus.post(ServerStoppedEvent())
            val level = overworld()
            // 17 sections make 272 layers; the first section is made infested so a tick has
            // nothing to change there.
            val chunk = chunk(level, 0, 0, sections = 17)
            for (i in 0 until 4096) set(chunk, i and 15, i shr 8, (i shr 4) and 15, infested)
            val player = addPlayer(level)
            tick(level)
            // One tick reaches y 255, 16 sections or 65536 blocks, counting the 4096 already
            // infested. Had only changes counted, 61440 changes would have left room for section
            // 16, so stone at (0, 256, 0) shows that scanned blocks count.
            assertEquals(listOf(infested, stone), listOf(at(chunk, 15, 255, 15), at(chunk, 0, 256, 0)))
            if (unload) bus.post(ChunkEvent.Unload(chunk, level))
            tick(level)
            player.chunkPos = ChunkPos(1, 0)
            repeat(2) { tick(level) }
            // Once unloaded, the chunk's task is dropped and entering (1, 0) does not queue it
            // again, so its top row stays stone.
            assertEquals(if (unload) stone else infested, at(chunk, 15, 271, 15))
        }
    }

    @Test
    fun `preserved structures and End spikes are protected`() {
        val level = overworld()
        val stronghold = Structure()
        val mineshaft = Structure()
        val village = Structure()
        val structures = level.m_8891_().m_175515_(Registries.f_256944_)
        structures.register(ResourceLocation("minecraft", "stronghold"), stronghold)
        structures.register(ResourceLocation("minecraft", "mineshaft"), mineshaft)
        structures.register(ResourceLocation("minecraft", "village_taiga"), village)
        val holder = chunk(level, 0, 0)
        val referencing = chunk(level, 1, 0)
        // The stronghold box runs to x 17, into chunk (1, 0), which reaches it only through its
        // reference to the holder chunk.
        holder.starts[stronghold] = StructureStart(BoundingBox(0, 0, 0, 17, 3, 3))
        holder.starts[mineshaft] = StructureStart(BoundingBox(0, 4, 0, 15, 7, 15))
        holder.starts[village] = StructureStart(BoundingBox(0, 8, 0, 15, 8, 15))
        referencing.references[stronghold] = LongOpenHashSet(longArrayOf(holder.m_7697_().m_45588_()))
        addPlayer(level)
        tick(level)
        // Stronghold and village blocks stay stone, also in the referencing chunk at world (17, 3,
        // 3); the mineshaft and world (18, 0, 0), outside the box, convert.
        assertEquals(listOf(stone, infested, stone, infested, stone), listOf(at(holder, 0, 0, 0), at(holder, 0, 4, 0), at(referencing, 1, 3, 3), at(referencing, 2, 0, 0), at(holder, 9, 8, 9)))

        val end = ServerLevel(level.m_7654_(), Level.f_46430_, infestedType)
        end.spikes = listOf(SpikeFeature.EndSpike(8, 8, 1, 4))
        val island = chunk(end, 0, 0)
        addPlayer(end)
        tick(end)
        assertEquals(listOf(stone, infested, infested), listOf(at(island, 11, 12, 8), at(island, 12, 0, 8), at(island, 8, 13, 8)))
    }
}
