package serialization;

import app.list.ListItem;
import encoding.Encoder;

/**
 * Writes a value through an Encoder; the counterpart of Deserializer.
 */
public interface Serializer
{
	public void serialize(Encoder encoder, Object value);

	public ListItem getDescriptor();
}
