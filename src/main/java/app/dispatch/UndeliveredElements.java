package app.dispatch;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

/**
 * Helpers for invoking handlers of undelivered elements.
 */
public abstract class UndeliveredElements {

    /**
     * Invokes the handler for the element and passes a resulting exception
     * to the exception handling of the given context.
     */
    public static final void handleUndelivered(Function1 onUndeliveredElement, Object element, CoroutineContext context) {
        // Passing null means an exception comes back only when the handler itself threw.
        UndeliveredElementException ex = invokeUndeliveredHandler(onUndeliveredElement, element, (UndeliveredElementException) null);
        if (ex != null) {
            CoroutineExceptionHandlerKt.handleCoroutineException(context, ex);
        }
    }

    /**
     * Invokes the handler. On failure the failure is added as suppressed to the given exception
     * unless it is already its cause, or a new exception is returned when none was given.
     */
    public static final UndeliveredElementException invokeUndeliveredHandler(Function1 onUndeliveredElement, Object element, UndeliveredElementException undeliveredElementException) {
        try {
            onUndeliveredElement.invoke(element);
            return undeliveredElementException;
        } catch (Throwable throwable) {
            // If the given exception already has this throwable as its cause, a new exception
            // wraps it instead of adding it as suppressed.
            if (undeliveredElementException != null && undeliveredElementException.getCause() != throwable) {
                ExceptionsKt.addSuppressed(undeliveredElementException, throwable);
                return undeliveredElementException;
            } else {
                // The message uses the element's toString, so a null element prints as "null".
                return new UndeliveredElementException("Exception in undelivered element handler for " + element, throwable);
            }
        }
    }

    /**
     * Calls {@link #invokeUndeliveredHandler} with null for the exception if bit 2 is set in the mask.
     */
    public static UndeliveredElementException invokeUndeliveredHandlerWithDefaults(Function1 onUndeliveredElement, Object element, UndeliveredElementException undeliveredElementException, int mask, Object marker) {
        // Example: a mask of 2 drops the given exception, so a handler failure always yields a new
        // exception.
        return invokeUndeliveredHandler(onUndeliveredElement, element, (mask & 2) != 0 ? null : undeliveredElementException);
    }
}
