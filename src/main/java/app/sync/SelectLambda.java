/*
 * Wraps one MutexImpl as a three-argument function; each call runs MutexImpl.withLock with a null
 * owner and ignores the first argument.
 */
package app.sync;

import kotlin.jvm.functions.Function3;

public final class SelectLambda implements Function3
{
	public final MutexImpl mutex;

	public SelectLambda(MutexImpl impl)
	{
		this.mutex = impl;
	}

	@Override
	public final Object invoke(Object select, Object param2, Object param3)
	{
		return MutexImpl.withLock(this.mutex, null, param2, param3);
	}
}
