/*
 * Starts a coroutine so its first step runs through the continuation's dispatcher and honours
 * cancellation. One overload resumes an existing continuation; the other first builds one from a
 * suspending block and its receiver. Any throwable raised while starting is reported to completion
 * as a failure and then rethrown unchecked.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutinesKt {
   // Resumes the completion with the failure, then rethrows it.
   private static final void resumeWithException(Continuation completion, Throwable e) {
      try {
         // If resumeWith itself throws, that exception replaces e, because the catch rethrows
         // whatever reaches it.
         completion.resumeWith(ResultKt.createFailure(e));
         throw e;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static final void startCoroutineCancellable(Continuation continuation, Continuation completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(continuation);
         // Resuming with Unit begins the body; the dispatcher may run it later on another thread.
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   public static final void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   // Throws a checked throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure makes the cast unchecked, so a checked throwable leaves without a throws clause.
      // The RuntimeException return type lets callers write throw, ending the path for the
      // compiler.
      throw (T) thrown;
   }
}
