/*
 * Declares a read-only description of a serialized type: its serial name, kind, nullability and
 * inline flag, plus the name, optionality and nested descriptor of each element. All the element
 * queries are addressed by the same index. Defaults holds static fallbacks that implementations
 * can delegate to.
 */
package app.list;

/**
 * Describes the shape of serialized data: its name, its elements and their descriptors.
 */
public interface SerialDescriptor {

    String getSerialName();

    boolean isNullable();

    int getElementsCount();

    /**
     * Name of the element at the given index.
     */
    String getElementName(int index);

    /**
     * Returns the descriptor of the element at the given index.
     */
    SerialDescriptor getElementDescriptor(int index);

    /**
     * Takes the same index as getElementName and getElementDescriptor.
     */
    boolean isElementOptional(int index);

    /**
     * Kind of the described data.
     */
    SerialKind getKind();

    boolean isInline();

    /**
     * Default values shared by implementations.
     */
    abstract class Defaults {
        /**
         * Both helpers ignore the passed descriptor and always return false, so an implementation that
         * delegates here is never inline and never nullable.
         */
        public static boolean isInline(SerialDescriptor descriptor) {
            return false;
        }

        public static boolean isNullable(SerialDescriptor descriptor) {
            return false;
        }
    }
}
