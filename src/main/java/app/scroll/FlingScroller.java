/*
 * Adapts an OverScroller to the PhotoView scroller proxy. It forwards the fling, forced-finish,
 * current-position and finished-state calls directly to that scroller. The scroller field is
 * protected so a subclass can supply computeScrollOffset, which this class does not define.
 */
package app.scroll;

import android.content.Context;
import android.widget.OverScroller;

public abstract class FlingScroller extends uk.co.senab.photoview.scrollerproxy.ScrollerProxy {

    protected final OverScroller scroller;
    private boolean active = false;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                  int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
