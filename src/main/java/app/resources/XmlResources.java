/*
 * Holds seven int identifiers as non-final public static fields, read directly by callers and
 * reassignable by any code.
 */
package app.resources;

public abstract class XmlResources {
    /**
     * Values increase by exactly one from each field to the next.
     */
    public static int image_share_filepaths = 2132148224;
    public static int m3_button_group_child_size_change = 2132148225;
    public static int m3_split_button_inner_corner_size_state_list = 2132148226;
    public static int m3expressive_button_shape_state_list = 2132148227;
    public static int m3expressive_connected_buttons_inner_corner_size_state_list = 2132148228;
    public static int preferences = 2132148229;
    public static int remote_config_defaults = 2132148230;
}
