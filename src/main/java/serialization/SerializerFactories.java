package serialization;

import reflect.RequestKey;
import reflect.TypeInfo;
import functions.SerializerProvider;
import app.service.SerializersModule;

import java.util.List;

/**
 * Static entry points that only forward to SerializerFactory. Declared abstract so it cannot be
 * instantiated directly.
 */
public abstract class SerializerFactories
{
	public static final Codec serializerFor(RequestKey key, List arguments, SerializerProvider provider)
	{
		return SerializerFactory.serializerFor(key, arguments, provider);
	}

	public static final Codec serializerForContext(RequestKey key)
	{
		return SerializerFactory.serializerForContext(key);
	}

	public static final Codec serializerForDescriptor(TypeInfo type)
	{
		return SerializerFactory.serializerForDescriptor(type);
	}

	public static final Codec serializerForModule(SerializersModule module, TypeInfo type)
	{
		return SerializerFactory.serializerForModule(module, type);
	}

	/**
	 * The nullable variants mirror the three methods above and differ only in the
	 * SerializerFactory method they call.
	 */
	public static final Codec nullableSerializerForContext(RequestKey key)
	{
		return SerializerFactory.nullableSerializerForContext(key);
	}

	public static final Codec nullableSerializerForDescriptor(TypeInfo type)
	{
		return SerializerFactory.nullableSerializerForDescriptor(type);
	}

	public static final Codec nullableSerializerForModule(SerializersModule module, TypeInfo type)
	{
		return SerializerFactory.nullableSerializerForModule(module, type);
	}

	/**
	 * The boolean is passed through unchanged; SerializerFactory decides its meaning.
	 */
	public static final List serializersFor(SerializersModule module, List types, boolean option)
	{
		return SerializerFactory.serializersFor(module, types, option);
	}
}
