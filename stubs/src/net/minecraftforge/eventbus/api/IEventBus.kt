// Stand-in for Forge 44's event bus (see README).
package net.minecraftforge.eventbus.api

open class Event

annotation class SubscribeEvent

interface IEventBus {
    fun register(target: Any)
    fun post(event: Event)
}

/** Calls each registered object's @SubscribeEvent methods whose parameter the event fits. */
class EventBus : IEventBus {
    private val targets = LinkedHashSet<Any>()

    override fun register(target: Any) {
        targets.add(target)
    }

    override fun post(event: Event) {
        for (target in targets.toList()) {
            for (method in target.javaClass.methods) {
                if (method.isAnnotationPresent(SubscribeEvent::class.java) && method.parameterTypes.singleOrNull()?.isInstance(event) == true) {
                    method.invoke(target, event)
                }
            }
        }
    }
}
