/*
 * Contract for detectors that consume touch events, report drag and progress state and take a
 * listener.
 */
package app.gesture;

import android.view.MotionEvent;

public interface TouchGestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isInProgress();

    boolean isDragging();

    void setListener(GestureListener mListener);

}
