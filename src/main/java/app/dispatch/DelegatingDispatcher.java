package app.dispatch;

import d0.I_2;
import d0.V_2;
import d0.l_2;

/**
 * Dispatcher that forwards dispatching to another dispatcher and reports the given name.
 * Delays go to that dispatcher if it supports them, otherwise to the default delay.
 */
public final class DelegatingDispatcher extends I_2 implements V_2 {
    private final V_2 fallback;

    private final I_2 dispatcher;

    private final String name;

    public DelegatingDispatcher(I_2 dispatcher, String name) {
        this.dispatcher = dispatcher;
        // The choice is made once here, so a dispatcher that is not a V_2 never receives delay
        // calls.
        this.fallback = (dispatcher instanceof V_2) ? (V_2) dispatcher : d0.S_2.a();
        this.name = name;
    }

    @Override
    public void dispatch(H.j_2 context, Runnable runnable) {
        // Dispatch, yield and isDispatchNeeded always go to the wrapped dispatcher, never to the
        // fallback.
        this.dispatcher.dispatch(context, runnable);
    }

    @Override
    public void dispatchYield(H.j_2 context, Runnable runnable){
        this.dispatcher.dispatchYield(context, runnable);
    }

    @Override
    public boolean isDispatchNeeded(H.j_2 context) {
        return this.dispatcher.isDispatchNeeded(context);
    }

    @Override
    public void j(long timeMillis, l_2 continuation){
        fallback.j(timeMillis, continuation);
    }

    @Override
    public String toString() {
        // Reports only the given name, not the wrapped dispatcher's text.
        return this.name;
    }

}
