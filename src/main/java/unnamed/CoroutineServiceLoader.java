package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Fixed service lists for coroutine dispatchers and exception handlers.
 */
public final class CoroutineServiceLoader {

    /**
     * Load MainDispatcherFactory for Main dispatcher resolution.
     * @return Iterator yielding AndroidDispatcherFactory
     */
    public static Iterator loadMainDispatcherFactories() {
        try {
            // Each call creates a new factory, and the iterator yields exactly that one entry.
            return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()})
                    .iterator();
        } catch (Throwable e) {
            // Failures surface the same way as with java.util.ServiceLoader
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Load CoroutineExceptionHandler instances.
     * @return Iterator yielding AndroidExceptionPreHandler
     */
    public static Iterator loadExceptionPreHandlers() {
        try {
            // Each call creates a new handler, and the iterator yields exactly that one entry.
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // Any Throwable thrown during construction, Errors included, is rethrown with the
            // original kept as its cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
