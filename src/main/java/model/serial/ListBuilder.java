/*
 * An abstract list builder exposes its backing storage and size, and grows its capacity on
 * request. The static ensureCapacity handles the default-argument form: it throws when the last
 * argument is non-null, and otherwise grows to a target taken from the mask.
 */
package model.serial;

public abstract class ListBuilder {
    public abstract Object getStorage();

    public abstract int size();

    public abstract void ensureCapacity(int minCapacity);

    // Default-argument variant: bit 0 of size means "use size() + 1"
    public static void ensureCapacity(ListBuilder builder, int index, int size, Object o) {
        if (o != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        } else {
            // For example, mask 1 grows to size() + 1, while mask 0 grows to index.
            builder.ensureCapacity((size & 1) != 0 ? builder.size() + 1 : index);
        }
    }
}
