package model.serial;

import java.util.List;
import types.RequestKey;

public interface SerializerFactory {
    /**
     * Builds a result for the key from a raw list of types.
     */
    Object create(RequestKey key, List types);
}
