/*
 * Static registry handing out shared objects and a weakly held Context: register files an object
 * under its runtime class and its direct interfaces, and get looks it up by either.
 */
package com.dradaria.infra.locator;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private static ServiceLocator INSTANCE = new ServiceLocator();

    private WeakReference<Context> context;
    private Map<Class, Object> interfaces = new HashMap<>();
    private Map<Class, Object> singletons = new HashMap<>();

    private ServiceLocator() {}

    /**
     * Needs setContext to have run first, otherwise context is null; the weak reference can still
     * yield null once the Context is collected.
     */
    public static Context getContext() {
        return INSTANCE.context.get();
    }

    public static String getString(final int id) {
        return getContext().getString(id);
    }

    public static <I> I get(Class<I> service) {
        // Interface keys use the interfaces map and class keys use singletons, which match only
        // the exact runtime class, so asking for a superclass returns null.
        Map<Class, Object> map = service.isInterface() ? INSTANCE.interfaces : INSTANCE.singletons;
        return (I) map.get(service);
    }

    /**
     * Singletons are keyed by their runtime class, so registering a second instance of the same
     * class throws. Each is also kept under the interfaces its class implements.
     */
    public static <K> void register(K singleton) {
        if (INSTANCE.singletons.containsKey(singleton.getClass())) {
            throw new IllegalArgumentException("Singleton already exists");
        }

        INSTANCE.singletons.put(singleton.getClass(), singleton);
        // getInterfaces lists only interfaces the class itself declares, not a superclass's; a
        // later object with the same interface replaces the earlier one.
        for (Class type : singleton.getClass().getInterfaces()) {
            INSTANCE.interfaces.put(type, singleton);
        }
    }

    public static void setContext(Context c) {
        INSTANCE.context = new WeakReference<>(c);
    }
}
