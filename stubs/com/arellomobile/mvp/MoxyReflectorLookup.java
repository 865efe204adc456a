// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds binders, view-state providers and strategies. Asks, in order: the app's generated
 * com.arellomobile.mvp.MoxyReflector (called by reflection, as it may be absent); the
 * pkg.MoxyReflector classes of the packages named by the application's
 * {@link RegisterMoxyReflectorPackages}; and last the generated names X$$PresentersBinder and
 * X$$ViewStateProvider next to the class itself.
 */
public final class MoxyReflectorLookup {
    private static final String MAIN_REFLECTOR = "com.arellomobile.mvp.MoxyReflector";
    private static final Object NONE = new Object();

    private static boolean sMainLoaded;
    private static Class<?> sMainReflector;
    private static final Set<String> sPackages = new LinkedHashSet<>();
    /** Package to its MoxyReflector class, or NONE when it has none. */
    private static final Map<String, Object> sModuleReflectors = new HashMap<>();
    private static final Map<Class<?>, List<Object>> sBinders = new HashMap<>();
    private static final Map<Class<?>, Object> sProviders = new HashMap<>();
    private static final Map<Class<?>, StateStrategy> sStrategies = new HashMap<>();

    private MoxyReflectorLookup() {
    }

    /** Reads {@link RegisterMoxyReflectorPackages} from the application's class and its superclasses. */
    public static void registerApplication(Object application) {
        if (application == null) {
            return;
        }
        for (Class<?> c = application.getClass(); c != null; c = c.getSuperclass()) {
            RegisterMoxyReflectorPackages packages = c.getAnnotation(RegisterMoxyReflectorPackages.class);
            if (packages != null) {
                registerPackages(packages.value());
            }
        }
    }

    public static synchronized void registerPackages(String... packages) {
        boolean changed = false;
        for (String pkg : packages) {
            changed |= sPackages.add(pkg);
        }
        if (changed) {
            sBinders.clear();
            sProviders.clear();
        }
    }

    /** The binders of the view class and of its superclasses (subclass first), each binder class once. */
    public static synchronized List<Object> getPresenterBinders(Class<?> viewClass) {
        List<Object> cached = sBinders.get(viewClass);
        if (cached != null) {
            return cached;
        }
        List<Object> result = new ArrayList<>();
        Set<Class<?>> seen = new HashSet<>();
        for (Class<?> c = viewClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Object binder : bindersOf(c)) {
                if (binder != null && seen.add(binder.getClass())) {
                    result.add(binder);
                }
            }
        }
        result = Collections.unmodifiableList(result);
        sBinders.put(viewClass, result);
        return result;
    }

    /** A new view state for the presenter class (or its nearest superclass that has one); null if none. */
    public static MvpViewState<?> getViewState(Class<?> presenterClass) {
        for (Class<?> c = presenterClass; c != null && c != MvpPresenter.class && c != Object.class; c = c.getSuperclass()) {
            Object source = providerOf(c);
            if (source instanceof ViewStateProvider) {
                return ((ViewStateProvider) source).getViewState();
            }
            if (source instanceof MvpViewState) {
                return (MvpViewState<?>) source;
            }
        }
        return null;
    }

    public static synchronized StateStrategy getStrategy(Class<? extends StateStrategy> strategyClass) {
        StateStrategy strategy = sStrategies.get(strategyClass);
        if (strategy != null) {
            return strategy;
        }
        Object found = callMain("getStrategy", strategyClass);
        if (!(found instanceof StateStrategy)) {
            found = fromModules("getStrategies", strategyClass);
        }
        if (found instanceof StateStrategy) {
            strategy = (StateStrategy) found;
        } else {
            strategy = (StateStrategy) newInstance(strategyClass);
        }
        sStrategies.put(strategyClass, strategy);
        return strategy;
    }

    private static List<?> bindersOf(Class<?> viewClass) {
        Object found = callMain("getPresenterBinders", viewClass);
        if (!(found instanceof List) || ((List<?>) found).isEmpty()) {
            found = fromModules("getPresenterBinders", viewClass);
        }
        if (found instanceof List && !((List<?>) found).isEmpty()) {
            return (List<?>) found;
        }
        Class<?> binderClass = classOrNull(viewClass.getName() + "$$PresentersBinder", viewClass.getClassLoader());
        return binderClass == null ? Collections.emptyList() : Collections.singletonList(newInstance(binderClass));
    }

    /** A ViewStateProvider (cached), or whatever the main reflector gave that is not one. */
    private static Object providerOf(Class<?> presenterClass) {
        synchronized (MoxyReflectorLookup.class) {
            Object cached = sProviders.get(presenterClass);
            if (cached != null) {
                return cached == NONE ? null : cached;
            }
        }
        Object found = callMain("getViewState", presenterClass);
        if (found != null && !(found instanceof ViewStateProvider)) {
            return found;
        }
        if (found == null) {
            found = fromModules("getViewStateProviders", presenterClass);
        }
        if (found == null) {
            Class<?> providerClass = classOrNull(presenterClass.getName() + "$$ViewStateProvider", presenterClass.getClassLoader());
            if (providerClass != null) {
                found = newInstance(providerClass);
            }
        }
        synchronized (MoxyReflectorLookup.class) {
            sProviders.put(presenterClass, found == null ? NONE : found);
        }
        return found;
    }

    private static Object callMain(String method, Class<?> key) {
        Class<?> reflector;
        synchronized (MoxyReflectorLookup.class) {
            if (!sMainLoaded) {
                sMainReflector = classOrNull(MAIN_REFLECTOR, MoxyReflectorLookup.class.getClassLoader());
                sMainLoaded = true;
            }
            reflector = sMainReflector;
        }
        if (reflector == null) {
            return null;
        }
        try {
            Method m = reflector.getMethod(method, Class.class);
            return m.invoke(null, key);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(MAIN_REFLECTOR + "." + method, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(MAIN_REFLECTOR + "." + method, e.getCause());
        }
    }

    /** Looks key up in the named map (e.g. getPresenterBinders) of each registered package's reflector. */
    private static Object fromModules(String mapGetter, Class<?> key) {
        for (Class<?> reflector : moduleReflectors()) {
            try {
                Object map = reflector.getMethod(mapGetter).invoke(null);
                if (map instanceof Map) {
                    Object value = ((Map<?, ?>) map).get(key);
                    if (value != null) {
                        return value;
                    }
                }
            } catch (NoSuchMethodException e) {
                // this reflector has no such map
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(reflector.getName() + "." + mapGetter, e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(reflector.getName() + "." + mapGetter, e.getCause());
            }
        }
        return null;
    }

    private static synchronized List<Class<?>> moduleReflectors() {
        List<Class<?>> result = new ArrayList<>();
        for (String pkg : sPackages) {
            Object reflector = sModuleReflectors.get(pkg);
            if (reflector == null) {
                Class<?> c = classOrNull(pkg + ".MoxyReflector", MoxyReflectorLookup.class.getClassLoader());
                reflector = c == null ? NONE : c;
                sModuleReflectors.put(pkg, reflector);
            }
            if (reflector != NONE) {
                result.add((Class<?>) reflector);
            }
        }
        return result;
    }

    private static Class<?> classOrNull(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader != null ? loader : MoxyReflectorLookup.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot instantiate " + c.getName(), e);
        }
    }
}
