/*
 * Exposes a single mipmap resource id as a static field, read by name.
 */
package app.resources;

/** Mipmap resources */
public abstract class Mipmap {
    public static int ic_launcher = 2131689472;
}
