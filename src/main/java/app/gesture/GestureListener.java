/*
 * Receives drag deltas, a fling's start point and velocity, and scale factor with focus.
 */
package app.gesture;

/**
 * 手势识别 -- 回调函数
 */
public interface GestureListener {

    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);

}
