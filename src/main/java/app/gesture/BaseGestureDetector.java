/*
 * Turns a stream of MotionEvents into drag and fling callbacks. A down event records the start
 * point and obtains a velocity tracker. Each move then measures the offset from the last reported
 * point, starts a drag once it reaches the touch slop, and afterwards reports every delta. An up
 * event during a drag reports a fling if either axis speed reaches the minimum fling velocity.
 * Subclasses choose which pointer supplies coordinates through getActiveX and getActiveY, and
 * setListener must be called before a drag begins because the listener is used without a null
 * check.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.logging.LogProvider;

public abstract class BaseGestureDetector implements TouchGestureDetector {

    /**
     * Obtained on each down event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    protected GestureListener listener;
    private boolean dragging;
    /**
     * Package-visible so a subclass can reset them when the tracked pointer changes.
     */
    float lastX;
    float lastY;
    final float touchSlop;
    final float minFlingVelocity;

    public BaseGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The action is not masked, so secondary-pointer down and up events match no case and are
        // ignored here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                } else {
                    LogProvider.getLogger().info("CupcakeGestureDetector", "Velocity tracker is null");
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!dragging) {
                    // Use Pythagoras to see if drag length reaches the
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    // These update only while dragging, so before the slop is reached each move is
                    // measured from the down point.
                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // A units value of 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity reaches minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are passed negated: a finger moving right at 1200 px/s
                            // reports velocityX -1200.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as consumed, including ones no case handles.
        return true;
    }

    abstract float getActiveX(MotionEvent ev);

    abstract float getActiveY(MotionEvent ev);

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

}
