package com.github.fenvenex.infestedworld.world

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.sqrt
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.dimension.DimensionType
import net.minecraft.world.level.levelgen.feature.SpikeFeature
import net.minecraft.world.level.levelgen.structure.BoundingBox
import net.minecraft.world.level.levelgen.structure.Structure
import net.minecraft.world.level.levelgen.structure.StructureStart
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.level.ChunkEvent
import net.minecraftforge.event.server.ServerStoppedEvent
import net.minecraftforge.eventbus.api.SubscribeEvent

object InfestedWorldWorldEvents {
    /**
     * 65536 blocks, the size of 16 full sections, across all queued chunks per server tick.
     */
    private const val MAX_BLOCKS_SCANNED_PER_TICK = 1024 * 64
    private const val MAX_BLOCKS_CHANGED_PER_TICK = 1024 * 64

    private val infestedStoneState: BlockState = Blocks.f_50226_.m_49966_()
    private val preservedBlocks: Set<Block> = setOf(
        Blocks.f_50722_,
        Blocks.f_50752_,
        Blocks.f_50723_,
        Blocks.f_50089_,
        Blocks.f_50264_,
        Blocks.f_50257_,
        Blocks.f_50258_,
        Blocks.f_49995_,
        Blocks.f_49996_,
        Blocks.f_49991_,
        Blocks.f_50142_,
        Blocks.f_50080_,
        Blocks.f_50724_,
        Blocks.f_50085_,
        Blocks.f_49990_,
    )
    private val removablePlantBlocks: Set<Block> = setOf(
        Blocks.f_50034_,
        Blocks.f_50359_,
        Blocks.f_50035_,
        Blocks.f_50360_,
        Blocks.f_50036_,
        Blocks.f_50571_,
        Blocks.f_50570_,
        Blocks.f_50685_,
        Blocks.f_50072_,
        Blocks.f_50073_,
        Blocks.f_50700_,
        Blocks.f_50691_,
        Blocks.f_50654_,
        Blocks.f_50693_,
        Blocks.f_50694_,
        Blocks.f_50191_,
        Blocks.f_50702_,
        Blocks.f_50703_,
        Blocks.f_50704_,
        Blocks.f_50653_,
        Blocks.f_152538_,
        Blocks.f_152539_,
        Blocks.f_152548_,
        Blocks.f_152547_,
        Blocks.f_152545_,
        Blocks.f_152546_,
        Blocks.f_50196_,
        Blocks.f_50037_,
        Blocks.f_50038_,
        Blocks.f_50575_,
        Blocks.f_50576_,
    )
    private val preservedStructures: Set<String> = setOf(
        "minecraft:stronghold",
        "minecraft:village_plains",
        "minecraft:village_desert",
        "minecraft:village_savanna",
        "minecraft:village_snowy",
        "minecraft:village_taiga",
    )
    private val forcedInfestedConversionBlocks: Set<Block> = setOf(
        Blocks.f_50623_,
        Blocks.f_50679_,
    )
    private val deniedInfestedBlocks: Set<Block> = setOf(
        Blocks.f_50226_,
    )
    private val infestedWorldDimensionType: ResourceKey<DimensionType> = ResourceKey.m_135785_(
        Registries.f_256787_,
        ResourceLocation("infested_world", "infested_world"),
    )

    // Registry of loaded chunks
    private val loadedChunks: MutableMap<ChunkKey, LoadedChunk> = ConcurrentHashMap()

    // Active conversion tasks
    private val conversionTasks: MutableMap<ChunkKey, ChunkConversionTask> = ConcurrentHashMap()

    // Track player chunk positions to detect changes
    private val playerLastChunkPos: MutableMap<String, PlayerChunkLocation> = ConcurrentHashMap()

    private data class ChunkKey(
        val dimensionId: String,
        val chunkPos: Long,
    )

    private data class PlayerChunkLocation(
        val dimensionId: String,
        val chunkPos: Long,
    )

    private data class ConversionResult(
        val scannedBlocks: Int,
        val changedBlocks: Int,
        val isComplete: Boolean,
    )

    @SubscribeEvent
    fun onChunkLoad(event: ChunkEvent.Load) {
        val level = event.level as? ServerLevel ?: return
        val chunkPos = event.chunk.m_7697_()
        val chunkKey = chunkKey(level, chunkPos)

        // Register the chunk
        loadedChunks[chunkKey] = LoadedChunk(event.chunk)
    }

    @SubscribeEvent
    fun onChunkUnload(event: ChunkEvent.Unload) {
        val level = event.level as? ServerLevel ?: return
        val chunkPos = event.chunk.m_7697_()
        val chunkKey = chunkKey(level, chunkPos)

        // Remove from registry when chunk is unloaded
        loadedChunks.remove(chunkKey)
        // A task is dropped with its chunk. Converting it again needs a fresh queue after the
        // chunk reloads.
        conversionTasks.remove(chunkKey)
        // A player's own chunk unloads only once they are gone, so on their return it is queued again.
        playerLastChunkPos.values.removeIf { it == PlayerChunkLocation(chunkKey.dimensionId, chunkKey.chunkPos) }
    }

    @SubscribeEvent
    fun onServerTick(event: TickEvent.ServerTickEvent) {
        if (event.phase != TickEvent.Phase.END) return

        // Process conversion tasks
        processConversionTasks()
    }

    @SubscribeEvent
    fun onWorldTick(event: TickEvent.LevelTickEvent) {
        if (event.phase != TickEvent.Phase.END) return

        val level = event.level as? ServerLevel ?: return

        // Only process if dimension should be converted
        if (!shouldConvertDimension(level)) return

        // Queue the loaded chunks around each player whenever the player enters a new chunk.
        for (player in level.m_6907_()) {
            val currentChunkPos = player.m_146902_()
            val playerId = player.m_20149_()
            val dimensionId = level.m_46472_().m_135782_().toString()
            val currentLocation = PlayerChunkLocation(dimensionId, currentChunkPos.m_45588_())

            val lastLocation = playerLastChunkPos[playerId]
            // A missing entry counts as a change, so a player's first tick in a converted
            // dimension queues the area around them.
            if (lastLocation != currentLocation) {
                playerLastChunkPos[playerId] = currentLocation
                queueChunksAroundPlayerCircular(level, currentChunkPos)
            }
        }
    }

    @SubscribeEvent
    fun onServerStopped(_event: ServerStoppedEvent) {
        // This state is held in an object and outlives a server. Clearing it keeps chunks and
        // players from a stopped server out of the next one.
        loadedChunks.clear()
        conversionTasks.clear()
        playerLastChunkPos.clear()
    }

    private fun queueChunksAroundPlayerCircular(level: ServerLevel, playerChunkPos: ChunkPos) {
        val simulationDistance = level.m_7654_().m_6846_().m_184213_()

        // Collect all chunks within circular radius
        val chunksToConvert = mutableListOf<Pair<ChunkPos, Double>>()

        // Only chunks with dx² + dz² ≤ distance² are kept. For a distance of 2 that is 13 chunks
        // out of the 5×5 square.
        for (dx in -simulationDistance..simulationDistance) {
            for (dz in -simulationDistance..simulationDistance) {
                // Calculate distance from center
                val distance = sqrt((dx * dx + dz * dz).toDouble())

                // Check if the chunk is within circular radius
                if (distance <= simulationDistance) {
                    val chunkPos = ChunkPos(
                        playerChunkPos.f_45578_ + dx,
                        playerChunkPos.f_45579_ + dz,
                    )
                    chunksToConvert.add(chunkPos to distance)
                }
            }
        }

        // Sort by the distance so that closer chunks are queued first
        if (chunksToConvert.size > 1) {
            // sortBy is stable, so chunks at equal distance keep their dx-then-dz order.
            chunksToConvert.sortBy { it.second }
        }

        for ((chunkPos, _) in chunksToConvert) {
            val chunkKey = chunkKey(level, chunkPos)

            // Use loaded chunk from the registry or skip if not loaded
            val loadedChunk = loadedChunks[chunkKey] ?: continue
            queueChunk(level, chunkKey, loadedChunk.chunk)
        }
    }

    internal fun convertChunkImmediately(level: ServerLevel, chunk: ChunkAccess) {
        // Protected boxes and spikes are captured once, when the task is created.
        val protectedStructureBoxes = collectProtectedStructureBoxes(level, chunk)
        val protectedSpikes = if (level.m_46472_() == Level.f_46430_) {
            SpikeFeature.m_66858_(level)
        } else {
            emptyList()
        }
        // Denied blocks are not honored here. Blocks with block entities are left alone, as
        // replacementStateFor returns null for them on direct writes.
        val task = ChunkConversionTask(
            level,
            chunk,
            protectedStructureBoxes,
            protectedSpikes,
            directChunkWrite = true,
            honorDenyList = false,
        )
        // Both budgets are unlimited, so the loop normally ends after one pass. It still repeats
        // until the task reports completion.
        while (true) {
            val result = task.process(scanLimit = Int.MAX_VALUE, changeLimit = Int.MAX_VALUE)
            if (result.changedBlocks > 0) {
                chunk.m_8092_(true)
            }
            if (result.isComplete) {
                return
            }
        }
    }

    private fun queueChunk(level: ServerLevel, chunkKey: ChunkKey, chunk: ChunkAccess) {
        val protectedStructureBoxes = collectProtectedStructureBoxes(level, chunk)
        val protectedSpikes = if (level.m_46472_() == Level.f_46430_) {
            SpikeFeature.m_66858_(level)
        } else {
            emptyList()
        }
        // Any existing task for this chunk is replaced, so the new task starts again from the
        // first section.
        conversionTasks[chunkKey] = ChunkConversionTask(
            level,
            chunk,
            protectedStructureBoxes,
            protectedSpikes,
            directChunkWrite = false,
            honorDenyList = true,
        )
    }

    private fun processConversionTasks() {
        var scannedBlocks = 0
        var changedBlocks = 0
        val taskIterator = conversionTasks.entries.iterator()

        while (
            taskIterator.hasNext() &&
            scannedBlocks < MAX_BLOCKS_SCANNED_PER_TICK &&
            changedBlocks < MAX_BLOCKS_CHANGED_PER_TICK
        ) {
            val (chunkKey, task) = taskIterator.next()

            // Check if chunk is loaded
            val chunk = loadedChunks[chunkKey]?.chunk
            if (chunk == null) {
                // Tasks whose chunk is no longer registered are dropped instead of processed.
                conversionTasks.remove(chunkKey, task)
                continue
            }

            // The budgets are shared by all tasks in one tick. The loop condition keeps both
            // remainders above zero here.
            val result = task.process(
                MAX_BLOCKS_SCANNED_PER_TICK - scannedBlocks,
                MAX_BLOCKS_CHANGED_PER_TICK - changedBlocks,
            )
            scannedBlocks += result.scannedBlocks
            changedBlocks += result.changedBlocks

            if (result.isComplete) {
                task.chunk.m_8092_(true)
                // The two-argument remove drops the entry only if it still maps to this task. A
                // task that queueChunk put in its place during iteration is kept.
                conversionTasks.remove(chunkKey, task)
            } else if (result.changedBlocks > 0) {
                task.chunk.m_8092_(true)
            }
        }
    }

    private fun replacementStateFor(
        level: ServerLevel,
        state: BlockState,
        protectedStructureBoxes: Collection<BoundingBox>,
        protectedSpikes: List<SpikeFeature.EndSpike>,
        directChunkWrite: Boolean,
        honorDenyList: Boolean,
        x: Int,
        y: Int,
        z: Int,
    ): BlockState? {
        if (state.m_60795_()) return null
        if (!shouldConvertDimension(level)) return null
        // Protection checks run before plant removal, so plants inside preserved structures or
        // near End spikes are also kept.
        if (isInsideProtectedStructure(protectedStructureBoxes, x, y, z)) return null
        if (level.m_46472_() == Level.f_46430_ && isInsideProtectedEndSpike(protectedSpikes, x, y, z)) return null

        if (preservedBlocks.contains(state.m_60734_()) || !state.m_60819_().m_76178_()) {
            return null
        }

        if (honorDenyList && deniedInfestedBlocks.contains(state.m_60734_())) {
            return null
        }

        if (isRemovablePlant(state)) {
            return Blocks.f_50016_.m_49966_()
        }

        // Blocks in forcedInfestedConversionBlocks are converted even when m_60838_ would reject
        // them.
        if (
            forcedInfestedConversionBlocks.contains(state.m_60734_()) ||
            state.m_60838_(level, BlockPos(x, y, z))
        ) {
            // Direct chunk writes leave blocks with block entities untouched.
            if (directChunkWrite && state.m_155947_()) {
                return null
            }
            return infestedStoneState
        }

        return null
    }

    private fun isRemovablePlant(state: BlockState): Boolean {
        return removablePlantBlocks.contains(state.m_60734_()) ||
            state.m_204336_(BlockTags.f_13041_) ||
            state.m_204336_(BlockTags.f_13104_) ||
            state.m_204336_(BlockTags.f_198158_)
    }

    /**
     * Conversion needs both the server's overworld to use the infested_world type and the level to
     * be one of the three listed levels.
     */
    private fun shouldConvertDimension(level: ServerLevel): Boolean =
        isInfestedWorldLevel(level) &&
            (level.m_46472_() == Level.f_46428_ || level.m_46472_() == Level.f_46429_ || level.m_46472_() == Level.f_46430_)

    // The world counts as infested when the server's overworld uses the infested_world dimension type.
    private fun isInfestedWorldLevel(level: ServerLevel): Boolean {
        val dimensionTypeKey = level.m_7654_().m_129783_().m_204156_().m_203543_()
        return dimensionTypeKey.orElse(null) == infestedWorldDimensionType
    }

    private fun collectProtectedStructureBoxes(level: ServerLevel, chunk: ChunkAccess): Set<BoundingBox> {
        // A set, so a box found both as a local start and by reference is stored once.
        val protectedBoxes = linkedSetOf<BoundingBox>()

        // These are starts held by this chunk. References below reach starts from other chunks
        // whose boxes may cover this one.
        for ((structure, structureStart) in chunk.m_6633_()) {
            addProtectedStructureBox(level, structure, structureStart, protectedBoxes)
        }

        val structureManager = level.m_215010_()
        for ((structure, references) in chunk.m_62769_()) {
            // Non-preserved structures are filtered out before the lookup so their starts are
            // never fetched.
            if (!shouldPreserveStructure(level, structure) || references.isEmpty()) {
                continue
            }

            structureManager.m_220480_(structure, references) { structureStart ->
                addProtectedStructureBox(level, structure, structureStart, protectedBoxes)
            }
        }

        return protectedBoxes
    }

    private fun addProtectedStructureBox(
        level: ServerLevel,
        structure: Structure,
        structureStart: StructureStart,
        protectedBoxes: MutableSet<BoundingBox>,
    ) {
        // Starts failing m_73603_ contribute no box.
        if (!shouldPreserveStructure(level, structure) || !structureStart.m_73603_()) {
            return
        }

        protectedBoxes.add(structureStart.m_73601_())
    }

    private fun shouldPreserveStructure(level: ServerLevel, structure: Structure): Boolean {
        // The structure's registry key is compared as a "namespace:path" string.
        return preservedStructures.contains(
            level.m_8891_().m_175515_(Registries.f_256944_)
                .m_7981_(structure)
                .toString(),
        )
    }

    private fun isInsideProtectedStructure(boxes: Collection<BoundingBox>, x: Int, y: Int, z: Int): Boolean {
        val pos = BlockPos(x, y, z)
        return boxes.any { it.m_71051_(pos) }
    }

    private fun isInsideProtectedEndSpike(spikes: List<SpikeFeature.EndSpike>, x: Int, y: Int, z: Int): Boolean {
        return spikes.any { spike ->
            val dx = x - spike.m_66886_()
            val dz = z - spike.m_66893_()
            // The spike area is widened by 2 blocks and by 8 above m_66899_(). For example, with
            // m_66896_() = 3 and m_66899_() = 76, blocks within 5 horizontally and with y from 0
            // to 84 are kept.
            val radius = spike.m_66896_() + 2
            val horizontalDistanceSq = (dx * dx) + (dz * dz)

            horizontalDistanceSq <= (radius * radius) && y in 0..(spike.m_66899_() + 8)
        }
    }

    /**
     * The dimension id is part of the key, so equal chunk coordinates in different dimensions
     * never collide.
     */
    private fun chunkKey(level: ServerLevel, chunkPos: ChunkPos): ChunkKey = ChunkKey(
        level.m_46472_().m_135782_().toString(),
        chunkPos.m_45588_(),
    )

    /** Wraps a chunk registered as loaded. */
    private data class LoadedChunk(val chunk: ChunkAccess)

    /** A task to process chunk conversion block by block. */
    private class ChunkConversionTask(
        private val level: ServerLevel,
        val chunk: ChunkAccess,
        private val protectedStructureBoxes: Collection<BoundingBox>,
        private val protectedSpikes: List<SpikeFeature.EndSpike>,
        private val directChunkWrite: Boolean,
        private val honorDenyList: Boolean,
    ) {
        private companion object {
            private const val BLOCKS_PER_SECTION = 16 * 16 * 16
        }

        private val mutablePos = BlockPos.MutableBlockPos()
        // sectionIndex and blockIndex survive between process calls, so a task stopped by a budget
        // picks up at the exact block where it stopped.
        private var sectionIndex: Int = 0
        private var blockIndex: Int = 0

        fun process(scanLimit: Int, changeLimit: Int): ConversionResult {
            var scannedBlocks = 0
            var changedBlocks = 0
            val chunkMinX = chunk.m_7697_().m_45604_()
            val chunkMinZ = chunk.m_7697_().m_45605_()

            while (
                sectionIndex < chunk.m_7103_().size &&
                scannedBlocks < scanLimit &&
                changedBlocks < changeLimit
            ) {
                val section = chunk.m_7103_()[sectionIndex]
                // Sections passing m_188008_ are skipped whole and add nothing to scannedBlocks.
                if (section.m_188008_()) {
                    sectionIndex++
                    blockIndex = 0
                    continue
                }

                val sectionMinY = section.m_63017_()
                while (
                    blockIndex < BLOCKS_PER_SECTION &&
                    scannedBlocks < scanLimit &&
                    changedBlocks < changeLimit
                ) {
                    // blockIndex packs x in the low 4 bits, z in the next 4, and y above them. For
                    // example, 300 gives x = 12, z = 2, y = 1, and 4095 gives 15, 15, 15.
                    val localX = blockIndex and 15
                    val localZ = (blockIndex shr 4) and 15
                    val localY = blockIndex shr 8
                    val worldY = sectionMinY + localY
                    val worldZ = chunkMinZ + localZ

                    // The index advances before any skip below, so a skipped or unchanged block
                    // still counts against the scan budget, and the next call resumes after it.
                    blockIndex++
                    scannedBlocks++

                    val state = section.m_62982_(localX, localY, localZ)
                    val replacement = replacementStateFor(
                        level,
                        state,
                        protectedStructureBoxes,
                        protectedSpikes,
                        directChunkWrite,
                        honorDenyList,
                        chunkMinX + localX,
                        worldY,
                        worldZ,
                    ) ?: continue

                    // With honorDenyList off, infested stone can map to itself. This check stops
                    // such blocks from being rewritten or counted as changed.
                    if (replacement == state) continue

                    mutablePos.m_122178_(chunkMinX + localX, worldY, worldZ)
                    if (state.m_155947_()) {
                        chunk.m_8114_(mutablePos)
                    }

                    if (directChunkWrite) {
                        chunk.m_6978_(
                            mutablePos,
                            replacement,
                            false
                        )
                    } else {
                        // Flag 2: send the change to clients
                        level.m_7731_(mutablePos, replacement, 2)
                    }
                    changedBlocks++
                }

                // A section is left only once all 4096 of its blocks are scanned. A partly scanned
                // section is resumed on the next call.
                if (blockIndex >= BLOCKS_PER_SECTION) {
                    sectionIndex++
                    blockIndex = 0
                }
            }

            // The task is complete only once every section has been passed. Budgets running out
            // leave it incomplete.
            return ConversionResult(scannedBlocks, changedBlocks, sectionIndex >= chunk.m_7103_().size)
        }
    }
}
