/*
 * Stands in for AndroidEventBus's org.simple.eventbus.EventBus, which no registry serves.
 * register() collects the @Subscriber methods (any visibility, up the class chain) of an object;
 * post(event, tag) calls those whose tag matches and whose single parameter accepts the event, on
 * the main thread: directly when posted from it, through the main looper otherwise.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Target> targets = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Target target : targets) {
            if (target.subscriber == subscriber) {
                return;
            }
        }
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    targets.add(new Target(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (targets.get(i).subscriber == subscriber) {
                targets.remove(i);
            }
        }
    }

    /**
     * A posted event always reaches its subscribers on the main thread in this stub, while
     * AndroidEventBus also honours each subscriber's ThreadMode, such as POST or ASYNC.
     */
    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Target> matching = new ArrayList<>();
        synchronized (this) {
            for (Target target : targets) {
                if (target.tag.equals(tag) && target.method.getParameterTypes()[0].isInstance(event)) {
                    matching.add(target);
                }
            }
        }
        for (Target target : matching) {
            synchronized (this) {
                // A subscriber unregistered by an earlier one in this delivery is skipped.
                if (!targets.contains(target)) {
                    continue;
                }
            }
            try {
                target.method.invoke(target.subscriber, event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }

    private static class Target {
        final Object subscriber;
        final Method method;
        final String tag;

        Target(Object subscriber, Method method, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
        }
    }
}
