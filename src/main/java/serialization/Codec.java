/*
 * Joins Serializer and Deserializer into one type with a single shared getDescriptor.
 */
package serialization;

import app.list.SerialDescriptor;

public interface Codec extends Serializer, Deserializer
{
	@Override
	public abstract SerialDescriptor getDescriptor();
}
