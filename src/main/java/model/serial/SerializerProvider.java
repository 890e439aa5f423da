package model.serial;

import serialization.Codec;
import kotlin.reflect.KClass;

/**
 * Maps a request key to the codec used for that key.
 */
public interface SerializerProvider {
    /**
     * Returns the serializer for the given key.
     */
    Codec serializerFor(KClass primaryKey);
}
