/*
 * Keeps a growable slot array behind a volatile reference, so reads past the end give null and
 * writes past the end copy into a larger array before swapping it in.
 */
package app.dispatch;

import java.util.concurrent.atomic.AtomicReferenceArray;

import org.jetbrains.annotations.NotNull;

import kotlin.ranges.RangesKt;

/**
 * Atomic reference array that grows when an element is set past its end.
 */
public final class ResizableArray {
    @NotNull
    private volatile AtomicReferenceArray<Object> array;

    public ResizableArray(int initialCapacity) {
        this.array = new AtomicReferenceArray<Object>(initialCapacity);
    }


    public final int size(){
        return this.array.length();
    }

    /**
     * Reads the field once so the length check and the get act on the same array.
     */
    public final Object getOrNull(int index) {
        AtomicReferenceArray<Object> a = this.array;
        return index < a.length() ? a.get(index) : null;
    }

    public final void setOrGrow(int index, Object any) {
        AtomicReferenceArray<Object> a = this.array;
        int l = a.length();
        if (index < l) {
            a.set(index, any);
        } else {
            // New length is the larger of index + 1 and twice the old length: length 4 and index 5
            // give 8, index 10 gives 11, and length 0 gives index + 1.
            AtomicReferenceArray<Object> grown = new AtomicReferenceArray<Object>(RangesKt.coerceAtLeast(index + 1, l * 2));
            for (int i = 0; i < l; i++) {
                grown.set(i, a.get(i));
            }
            grown.set(index, any);
            this.array = grown;
        }
    }

}
