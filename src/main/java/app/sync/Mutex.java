/*
 * Declares a coroutine mutex whose calls take an owner object. It also has static helpers that
 * stand in for default arguments: when bit 0 of mask is set, the owner is replaced with null, and
 * a non-null tail is rejected with UnsupportedOperationException.
 */
package app.sync;

import kotlin.coroutines.Continuation;

public interface Mutex
{

	public abstract boolean tryLock(Object owner);

	public abstract void unlock(Object owner);
	
	/**
	 * Takes a Continuation, so this is the suspending form of lock.
	 */
	public abstract Object lock(Object owner, Continuation continuation);
	
	public abstract class MutexDefaults {

		public static boolean  tryLock(Mutex mutex, Object owner, int mask, Object tail) {
		   if (tail != null) {
		      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
		   } else {
		      if ((mask & 1) != 0) {
		         owner = null;
		      }

		      return mutex.tryLock(owner);
		   }
		}

		public static void  unlock(Mutex mutex, Object owner, int mask, Object tail) {
		   if (tail != null) {
		      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
		   } else {
		      if ((mask & 1) != 0) {
		    	  owner = null;
		      }

		      mutex.unlock(owner);
		   }
		}
	}
	
}
