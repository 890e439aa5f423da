/*
 * Receives a serializers module's registrations through one callback per kind. The two contextual
 * overloads differ only in the second argument: a Function1 provider or a ready Codec. The
 * interface holds no state and sets no call order.
 */
package app.service;

import kotlin.reflect.KClass;
import serialization.Codec;
import kotlin.jvm.functions.Function1;

/**
 * Collects the serializers of a module, keyed by class: the contextual and default ones through a
 * Function1 provider, the polymorphic and plain contextual ones as a Codec.
 */
public interface SerializersModuleCollector {
    void contextual(KClass kClass, Function1 provider);

    void polymorphic(KClass baseClass, KClass actualClass, Codec actualSerializer);

    void contextual(KClass kClass, Codec serializer);

    void polymorphicDefaultSerializer(KClass baseClass, Function1 defaultSerializerProvider);

    void polymorphicDefaultDeserializer(KClass baseClass, Function1 defaultDeserializerProvider);
}
