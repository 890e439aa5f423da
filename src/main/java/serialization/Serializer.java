/*
 * Declares writing an Object to an Encoder, plus the descriptor of its form.
 */
package serialization;

import app.list.SerialDescriptor;
import encoding.Encoder;

public interface Serializer
{
	public void serialize(Encoder encoder, Object value);

	public SerialDescriptor getDescriptor();
}
