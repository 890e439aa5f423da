/*
 * Describes a Codec that also exposes its child serializers and its type-parameter serializers.
 * SerializerDefaults gives the default for the latter, which ignores its argument and returns the
 * shared empty array.
 */
package model.serial;

import serialization.Codec;

public interface GeneratedSerializer extends Codec {
    Codec[] childSerializers();

    Codec[] typeParametersSerializers();

    abstract class SerializerDefaults {

        // Default for typeParametersSerializers(): no type parameter serializers
        public static Codec[] defaultTypeParametersSerializers(GeneratedSerializer generatedSerializer) {
            return EmptySerializers.emptySerializers;
        }
    }
}
