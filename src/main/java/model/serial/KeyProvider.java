/*
 * Describes an object that reports its keys as an untyped Set.
 */
package model.serial;

import java.util.Set;

public interface KeyProvider {
    Set keys();
}
