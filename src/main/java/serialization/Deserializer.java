/*
 * Declares reading an Object from a Decoder, plus the descriptor of its form.
 */
package serialization;

import app.list.SerialDescriptor;
import encoding.Decoder;

public interface Deserializer
{
	public Object deserialize(Decoder decoder);

	public SerialDescriptor getDescriptor();
}
