package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Paper's ServicesManager: one provider per service type. */
public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    /** Host: registers a provider, as a plugin such as an economy does. */
    public <T> void register(Class<T> service, T provider) {
        providers.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
