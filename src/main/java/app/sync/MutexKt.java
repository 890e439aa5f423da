/*
 * Creates MutexImpl instances and holds shared marker symbols; the masked createMutex overload
 * treats bit 0 as "use default", so any odd mask gives an unlocked mutex.
 */
package app.sync;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexKt
{

	private static final Symbol noOwner = new Symbol("NO_OWNER");
	private static final Symbol alreadyLockedByOwner = new Symbol("ALREADY_LOCKED_BY_OWNER");

	public static final Mutex createMutex(boolean locked)
	{
		return new MutexImpl(locked);
	}

	public static Mutex createMutex(boolean locked, int mask, Object tail)
	{
		if ((mask & 1) != 0) {
			locked = false;
		}

		return MutexKt.createMutex(locked);
	}

	public static final Symbol getNoOwner()
	{
		return noOwner;
	}

}
