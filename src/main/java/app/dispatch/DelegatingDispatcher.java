package app.dispatch;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;

/**
 * Dispatcher that forwards dispatching to another dispatcher and reports the given name.
 * Delays go to that dispatcher if it supports them, otherwise to the default delay.
 */
public final class DelegatingDispatcher extends CoroutineDispatcher implements Delay {
    private final Delay fallback;

    private final CoroutineDispatcher dispatcher;

    private final String name;

    public DelegatingDispatcher(CoroutineDispatcher dispatcher, String name) {
        this.dispatcher = dispatcher;
        // The choice is made once here, so a dispatcher that is not a Delay never receives delay
        // calls.
        this.fallback = (dispatcher instanceof Delay) ? (Delay) dispatcher : DefaultExecutorKt.getDefaultDelay();
        this.name = name;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // Dispatch, yield and isDispatchNeeded always go to the wrapped dispatcher, never to the
        // fallback.
        this.dispatcher.dispatch(context, runnable);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable runnable){
        this.dispatcher.dispatchYield(context, runnable);
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return this.dispatcher.isDispatchNeeded(context);
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation){
        fallback.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    @Override
    public String toString() {
        // Reports only the given name, not the wrapped dispatcher's text.
        return this.name;
    }

}
