/*
 * Provides one shared zero-length Codec array for code that has no serializers to return.
 */
package model.serial;

import serialization.Codec;

public abstract class EmptySerializers {
    public final static Codec[] emptySerializers = new Codec[0];
}
