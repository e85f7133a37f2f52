// Stand-in for Kotlin for Forge 4 (see README).
package thedarkcolour.kotlinforforge

import net.minecraftforge.eventbus.api.EventBus
import net.minecraftforge.eventbus.api.IEventBus

class KotlinModLoadingContext private constructor() {
    val kEventBus: IEventBus = EventBus()

    companion object {
        private val context = KotlinModLoadingContext()

        // One context is shared by every caller here, whereas Kotlin for Forge gives each mod its
        // own.
        fun get() = context
    }
}
