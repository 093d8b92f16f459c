/*
 * Empties ServiceLocator's private singletons map, reached by reflection through its static
 * INSTANCE field, before ParentApp's own start-up runs.
 */
package com.welvitor.parent;

import com.dradaria.infra.locator.ServiceLocator;

import java.lang.reflect.Field;
import java.util.Map;

/** ParentApp for tests: Robolectric keeps static state between tests, so the registry starts empty. */
public class TestParentApp extends ParentApp {
    @Override
    public void onCreate() {
        try {
            Field instance = ServiceLocator.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Field singletons = ServiceLocator.class.getDeclaredField("singletons");
            singletons.setAccessible(true);
            ((Map<?, ?>) singletons.get(instance.get(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This runs after the clearing, so any entries the parent start-up adds stay for the test.
        super.onCreate();
    }
}
