/*
 * Static entry points, each forwarding its arguments unchanged to the matching SerializerFactory
 * method and returning that result as a Codec. The class is abstract and declares only static
 * methods, so it acts purely as a holder for these calls.
 */
package serialization;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import app.service.SerializersModule;

import java.util.List;

public abstract class SerializerFactories
{
	/**
	 * Key, type arguments and provider pass through as given, and any checks on them are left to
	 * SerializerFactory.
	 */
	public static final Codec serializerFor(KClass key, List arguments, Function0 provider)
	{
		return SerializerFactory.serializerFor(key, arguments, provider);
	}

	public static final Codec serializerForContext(KClass key)
	{
		return SerializerFactory.serializerForContext(key);
	}

	public static final Codec serializerForDescriptor(KType type)
	{
		return SerializerFactory.serializerForDescriptor(type);
	}

	public static final Codec serializerForModule(SerializersModule module, KType type)
	{
		return SerializerFactory.serializerForModule(module, type);
	}

	public static final Codec nullableSerializerForContext(KClass key)
	{
		return SerializerFactory.nullableSerializerForContext(key);
	}

	public static final Codec nullableSerializerForDescriptor(KType type)
	{
		return SerializerFactory.nullableSerializerForDescriptor(type);
	}

	public static final Codec nullableSerializerForModule(SerializersModule module, KType type)
	{
		return SerializerFactory.nullableSerializerForModule(module, type);
	}

	/**
	 * Returns a raw List, and the meaning of option is decided by SerializerFactory.
	 */
	public static final List serializersFor(SerializersModule module, List types, boolean option)
	{
		return SerializerFactory.serializersFor(module, types, option);
	}
}
