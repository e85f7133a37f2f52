// Stand-in for Forge 44 (see README).
package net.minecraftforge.registries

import java.util.function.Supplier
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraftforge.eventbus.api.IEventBus

object ForgeRegistries {
    val FEATURES = Registry<Feature<*>>()
}

class DeferredRegister<T> private constructor(private val registry: Registry<T>, private val modId: String) {
    private val entries = LinkedHashMap<ResourceLocation, Supplier<out T>>()

    fun register(name: String, supplier: Supplier<out T>) {
        entries[ResourceLocation(modId, name)] = supplier
    }

    /** Registers the entries at once, where Forge waits for the mod bus's registry event. */
    fun register(modEventBus: IEventBus) {
        entries.forEach { (id, supplier) -> registry.register(id, supplier.get()) }
    }

    companion object {
        fun <T> create(registry: Registry<T>, modId: String) = DeferredRegister(registry, modId)
    }
}
