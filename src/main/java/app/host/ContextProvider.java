package app.host;

import kotlin.coroutines.CoroutineContext;

/**
 * Supplies the CoroutineContext that callers use as their context.
 */
public interface ContextProvider
{
	public abstract CoroutineContext getContext();
}
