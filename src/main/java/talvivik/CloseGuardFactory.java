/*
 * Creates and returns a new android.util.CloseGuard on every call.
 */
package talvivik;

import android.util.CloseGuard;

public abstract class CloseGuardFactory
{
  public static CloseGuard newCloseGuard()
  {
    return new CloseGuard();
  }
}
