/*
 * Builds the detector as an ItemData for the given context and attaches the listener before
 * returning it.
 */
package app.gesture;

import android.content.Context;

public abstract class GestureDetectors {

    public static TouchGestureDetector createDetector(Context context, GestureListener listener) {
        TouchGestureDetector detector;

        detector = new ItemData(context);

        // Set the listener
        detector.setListener(listener);

        return detector;
    }

}
