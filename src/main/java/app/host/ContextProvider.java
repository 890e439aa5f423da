package app.host;

import app.coroutine.Semaphore;

/**
 * Supplies the Semaphore that callers use as their context.
 */
public interface ContextProvider
{
	public abstract Semaphore getContext();
}
