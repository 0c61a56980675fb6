// Stand-in for Forge's EventBus: listeners by event type (generic events by type argument), priorities, cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled,
            Consumer<Event> call) { }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            // No parameter count or type check: a zero-argument method fails here with
            // ArrayIndexOutOfBoundsException, and one with extra parameters is accepted but fails
            // when invoked, whereas Forge throws IllegalArgumentException when a method does not
            // take exactly one argument.
            Type param = method.getGenericParameterTypes()[0];
            Type generic = param instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            if (generic instanceof ParameterizedType p) generic = p.getRawType();
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(method.getParameterTypes()[0], generic instanceof Class<?> ? generic : null,
                    sub.priority(), sub.receiveCanceled(), event -> invoke(method, receiver, event)));
        }
    }

    /** The event type is read from the ClassCastException the listener's own cast throws on a probe object. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type;
        try {
            ((Consumer<Object>) (Consumer<?>) listener).accept(new Object());
            throw new IllegalArgumentException("Cannot find the event type of " + listener);
        } catch (ClassCastException e) {
            String name = e.getMessage().split("cannot be cast to class ")[1].split(" ")[0];
            try {
                type = Class.forName(name, false, listener.getClass().getClassLoader());
            } catch (ClassNotFoundException notFound) {
                throw new IllegalArgumentException(notFound);
            }
        }
        add(new Listener(type, null, EventPriority.NORMAL, false, (Consumer<Event>) listener));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority)); // stable: registration order within a priority
    }

    @Override
    public boolean post(Event event) {
        Type generic = event instanceof GenericEvent<?> g ? g.getGenericType() : null;
        for (Listener l : List.copyOf(listeners)) {
            if (l.type().isInstance(event) && (l.generic() == null || l.generic().equals(generic))
                    && (l.receiveCanceled() || !event.isCanceled())) {
                l.call().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
