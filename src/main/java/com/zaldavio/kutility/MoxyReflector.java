package com.zaldavio.kutility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registries of the kutility module, read by the app's MoxyReflector. The module declares no
 * presenters and no views with presenter fields, so only the strategy of DummyView$$State is held.
 */
public final class MoxyReflector {

    private static Map<Class<?>, Object> sViewStateProviders = new HashMap<>();
    private static Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
    private static Map<Class<?>, Object> sStrategies;

    static {
        sStrategies = new HashMap<>();
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy());
    }

    public static Map<Class<?>, Object> getViewStateProviders() {
        return sViewStateProviders;
    }

    public static Map<Class<?>, List<Object>> getPresenterBinders() {
        return sPresenterBinders;
    }

    public static Map<Class<?>, Object> getStrategies() {
        return sStrategies;
    }
}
