package app.dispatch;

import kotlin.KotlinNothingValueException;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.List;

/**
 * Static helpers for choosing the Main dispatcher; any failure to create it ends in a thrown
 * exception.
 */
public abstract class MainDispatchers {
    /**
     * Rethrows the given cause if there is one, otherwise fails because the Main dispatcher module is missing.
     */
    static final MissingMainDispatcher rethrowOrFail(Throwable cause, String hintMechanism) {
        // missingDispatcherError always throws. The throw after it only exists because that method
        // is declared to return Void.
        try {
            if (cause != null)
                throw cause;
            missingDispatcherError();
            throw new KotlinNothingValueException();
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, including checked ones, so this method
            // never returns normally.
            throw sneakyThrow(t);
        }
    }

    /**
     * Calls {@link #rethrowOrFail} with null for every argument whose bit is set in the mask.
     */
    static MissingMainDispatcher rethrowOrFailWithDefaults(Throwable cause, String hintMechanism, int mask, Object marker) {
        // Example: mask 3 clears both arguments, so the call fails with the missing-module error.
        return rethrowOrFail((mask & 1) != 0 ? null : cause, (mask & 2) != 0 ? null : hintMechanism);
    }

    public static final boolean isMissingDispatcher(MainCoroutineDispatcher d) {
        return d.getImmediate() instanceof MissingMainDispatcher;
    }

    /**
     * Throws {@link IllegalStateException} that explains that
     * the module with the Main dispatcher is missing.
     */
    public static final Void missingDispatcherError() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing " +
                "the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as " +
                "'kotlinx-coroutines-core'");
    }

    public static final MainCoroutineDispatcher createOrFallback(MainDispatcherFactory factory, List list) {
        try {
            return factory.createDispatcher(list);
        } catch (Throwable throwable) {
            // Any factory failure is rethrown here, so this method either returns the factory's
            // dispatcher or throws.
            return rethrowOrFail(throwable, factory.hintOnError());
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException happens and the throwable
        // propagates as is.
        throw (T) thrown;
    }
}
