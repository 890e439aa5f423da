/*
 * Declares the raw input contract: read takes a Buffer and a byteCount and returns a long,
 * alongside close and a Timeout.
 */
package okio;

import java.io.Closeable;

/**
 * close() declares no checked exception, so callers need not catch IOException from it.
 */
public interface Source extends Closeable {
   @Override
   void close();

   long read(Buffer sink, long byteCount);

   Timeout timeout();
}
