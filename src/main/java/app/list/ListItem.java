package app.list;

/**
 * Common contract for all items shown in drawer list
 */
public interface ListItem {

    String getLabel();

    boolean isSelectable();

    int getCount();

    /**
     * Name of child item at given index.
     */
    String getNameAt(int index);

    /**
     * Returns child item at given index.
     */
    ListItem getChild(int index);

    boolean isVisibleAt(int index);

    /**
     * Kind of list item.
     */
    ListItemKind getKind();

    boolean isInline();

    /**
     * Default values shared by implementations.
     */
    abstract class Defaults {
        /**
         * Both helpers ignore the passed item and always return false, so an implementation that
         * delegates here is never inline and never enabled.
         */
        public static boolean isDefaultInline(ListItem item) {
            return false;
        }

        public static boolean isDefaultEnabled(ListItem item) {
            return false;
        }
    }
}
