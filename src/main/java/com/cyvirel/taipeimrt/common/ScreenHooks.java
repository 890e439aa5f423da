/*
 * A static no-op entry point that reads neither the activity nor the flags, so calls have no
 * effect.
 */
package com.cyvirel.taipeimrt.common;

import android.app.Activity;

/**
 * Hook called at the end of a screen's onCreate (MapMain passes false, true). Nothing in the tree
 * tells what the two flags chose, so the hook does nothing.
 */
public abstract class ScreenHooks {
    public static void onActivityCreated(Activity activity, boolean flag1, boolean flag2) {
    }
}
