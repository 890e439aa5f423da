/*
 * Holds a single Codec in a final field; the constructor does not check it for null.
 */
package model.serial;

import serialization.Codec;

final class SerializerHolder {
    public final Codec serializer;

    public SerializerHolder(Codec serializer) {
        this.serializer = serializer;
    }
}
