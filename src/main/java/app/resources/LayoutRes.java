package app.resources;

/**
 * Static holders for layout resource ids, so callers can use these fields instead of R directly.
 */
public abstract class LayoutRes {
}
