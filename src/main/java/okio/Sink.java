/*
 * Declares the raw output contract: write takes a byteCount from a Buffer, alongside flush, close
 * and a Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * close() declares no checked exception, unlike flush(), which may throw IOException.
 */
public interface Sink extends Closeable, Flushable {
   @Override
   void close();

   @Override
   void flush() throws IOException;

   Timeout timeout();

   void write(Buffer source, long byteCount);
}
