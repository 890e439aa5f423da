/*
 * Unchecked serialization error; because it extends IllegalArgumentException, existing catches of
 * that type also receive it.
 */
package serialization;

public class SerializationException extends IllegalArgumentException
{
	public SerializationException(String message)
	{
		super(message);
	}

	public SerializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
