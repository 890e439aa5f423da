/*
 * Serialization error whose int constructor builds its message from the index, e.g. 3 gives "An
 * unknown field for index 3".
 */
package serialization;

public final class UnknownFieldException extends SerializationException
{

	public UnknownFieldException(String message)
	{
		super(message);
	}

	public UnknownFieldException(int index)
	{
		this("An unknown field for index " + index);
	}
}
