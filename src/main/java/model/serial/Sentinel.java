/*
 * getSentinel returns the same private Object on every call, so it can be compared by identity.
 */
package model.serial;

public abstract class Sentinel {
    private static final Object sentinel = new Object();

    public final static Object getSentinel() {
        return sentinel;
    }
}
