/*
 * Builds an untyped object from a Kotlin class and a list of types.
 */
package model.serial;

import java.util.List;
import kotlin.reflect.KClass;

public interface SerializerFactory {
    Object create(KClass key, List types);
}
