// Stand-in for Forge for this project: an event bus (the game bus or a mod's lifecycle bus).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object hooks its non-static @SubscribeEvent methods; a Class hooks its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls the listeners of the event's type (and supertypes); true if the event ended canceled. */
    boolean post(Event event);
}
