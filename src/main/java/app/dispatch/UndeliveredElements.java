package app.dispatch;

import app.dispatch.S_2;
import kotlin.jvm.functions.Function1;

/**
 * Helpers for invoking handlers of undelivered elements.
 */
public abstract class UndeliveredElements {

    /**
     * Invokes the handler for the element and passes a resulting exception
     * to the exception handling of the given context.
     */
    public static final void handleUndelivered(Function1 onUndeliveredElement, Object element, H.j_2 context) {
        // Passing null means an exception comes back only when the handler itself threw.
        S_2 ex = invokeUndeliveredHandler(onUndeliveredElement, element, (S_2) null);
        if (ex != null) {
            d0.K_2.a(context, ex);
        }
    }

    /**
     * Invokes the handler. On failure the failure is added as suppressed to the given exception
     * unless it is already its cause, or a new exception is returned when none was given.
     */
    public static final S_2 invokeUndeliveredHandler(Function1 onUndeliveredElement, Object element, S_2 undeliveredElementException) {
        try {
            onUndeliveredElement.invoke(element);
            return undeliveredElementException;
        } catch (Throwable throwable) {
            // If the given exception already has this throwable as its cause, a new exception
            // wraps it instead of adding it as suppressed.
            if (undeliveredElementException != null && undeliveredElementException.getCause() != throwable) {
                B.b_2.a(undeliveredElementException, throwable);
                return undeliveredElementException;
            } else {
                // The message uses the element's toString, so a null element prints as "null".
                return new S_2("Exception in undelivered element handler for " + element, throwable);
            }
        }
    }

    /**
     * Calls {@link #invokeUndeliveredHandler} with null for the exception if bit 2 is set in the mask.
     */
    public static S_2 invokeUndeliveredHandlerWithDefaults(Function1 onUndeliveredElement, Object element, S_2 undeliveredElementException, int mask, Object marker) {
        // Example: a mask of 2 drops the given exception, so a handler failure always yields a new
        // exception.
        return invokeUndeliveredHandler(onUndeliveredElement, element, (mask & 2) != 0 ? null : undeliveredElementException);
    }
}
