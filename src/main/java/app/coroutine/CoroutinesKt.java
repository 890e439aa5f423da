package app.coroutine;

import app.continuation.LockAction;
import app.core.Outcome;
import app.core.Outcomes;
import app.core.UnitValue;
import app.dispatch.PlacesClient;
import app.functions.SuspendBlock;
import app.intrinsics.CoroutineIntrinsics;

/**
 * Reports a failure to the completion and rethrows it. If resumeWith itself throws, that throwable
 * is rethrown in place of e.
 */
public abstract class CoroutinesKt {
   // Resumes the completion with the failure, then rethrows it.
   private static final void resumeWithException(LockAction completion, Throwable e) {
      try {
         Outcome.Companion companion = Outcome.COMPANION;
         completion.resumeWith(Outcome.create(Outcomes.failure(e)));
         // Caught just below and passed through sneakyThrow, so e leaves unchanged without a
         // throws clause.
         throw e;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Resumes the intercepted continuation with Unit. Any throwable raised while starting goes to
    * completion and is then rethrown.
    */
   public static final void startCoroutine(LockAction continuation, LockAction completion) {
      try {
         LockAction intercepted = CoroutineIntrinsics.intercepted(continuation);
         Outcome.Companion companion = Outcome.COMPANION;
         PlacesClient.resumeCancellable(intercepted, Outcome.create(UnitValue.INSTANCE));
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   public static final void startCoroutine(SuspendBlock block, Object receiver, LockAction completion) {
      try {
         // Builds the continuation from block, receiver and completion before intercepting it. A
         // failure here is also reported to completion.
         LockAction intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createUnintercepted(block, receiver, completion));
         Outcome.Companion companion = Outcome.COMPANION;
         PlacesClient.resumeCancellable(intercepted, Outcome.create(UnitValue.INSTANCE));
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   // Throws a checked throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so the original throwable propagates as is. The
      // RuntimeException return type lets callers write "throw sneakyThrow(...)".
      throw (T) thrown;
   }
}
