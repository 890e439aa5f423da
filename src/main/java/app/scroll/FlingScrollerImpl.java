/*
 * Completes the fling scroller: computeScrollOffset advances the wrapped OverScroller and reports
 * whether the motion is still running.
 */
package app.scroll;

import android.content.Context;

public class FlingScrollerImpl extends FlingScroller {

    public FlingScrollerImpl(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
