// Stand-in for Forge for this project: an event bus calling listeners by event type, priority, then registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null for a lambda: its event type shows only when a call with another type fails its cast. */
    private record Listener(EventPriority priority, Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> targets = new CopyOnWriteArrayList<>();

    /** The objects and classes handed to register, in order. */
    public List<Object> targets() {
        return targets;
    }

    @Override
    public void register(Object target) {
        targets.add(target);
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        for (Method method : owner.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + method);
            }
            method.setAccessible(true);
            add(new Listener(subscribe.priority(), params[0], event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(EventPriority.NORMAL, acceptedType(listener), (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled()) break;
            if (listener.type() != null && !listener.type().isInstance(event)) continue;
            try {
                listener.call().accept(event);
            } catch (ClassCastException e) {
                if (listener.type() != null || !failedAtEntry(e)) throw e;
            }
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        int at = listeners.size();
        while (at > 0 && listeners.get(at - 1).priority().compareTo(listener.priority()) > 0) at--;
        listeners.add(at, listener);
    }

    /** The parameter type of a declared accept method, or null when only accept(Object) shows (a lambda). */
    private static Class<?> acceptedType(Consumer<?> listener) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.getName().equals("accept") && method.getParameterCount() == 1 && !method.isBridge()
                    && method.getParameterTypes()[0] != Object.class) {
                return method.getParameterTypes()[0];
            }
        }
        return null;
    }

    /** True when the cast failed in the lambda's own entry (hidden frame), before any listener code ran. */
    private static boolean failedAtEntry(ClassCastException e) {
        StackTraceElement[] trace = e.getStackTrace();
        return trace.length > 0 && (trace[0].getClassName().equals(EventBus.class.getName())
                || trace[0].getClassName().contains("$$Lambda"));
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
