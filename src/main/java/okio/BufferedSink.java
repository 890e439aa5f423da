/*
 * Declares the buffered form of Sink: typed writes for bytes, ByteStrings, UTF-8 text and numbers,
 * along with getBuffer, emit, flush and an OutputStream view over the same sink.
 */
package okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * Also a WritableByteChannel, so it fits where NIO channel writes are expected.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
   Buffer getBuffer();

   BufferedSink emit();

   BufferedSink emitCompleteSegments();

   OutputStream outputStream();

   @Override
   void flush() throws IOException;

   /**
    * writeAll takes a whole Source and returns a long, and it declares no checked exception even
    * though flush does.
    */
   long writeAll(Source source);

   /**
    * Write methods return BufferedSink rather than void, so calls can be chained.
    */
   BufferedSink write(ByteString byteString);

   BufferedSink write(byte[] source);

   BufferedSink write(byte[] source, int offset, int byteCount);

   BufferedSink writeUtf8(String string);

   BufferedSink writeUtf8(String string, int beginIndex, int endIndex);

   BufferedSink writeUtf8CodePoint(int codePoint);

   /**
    * writeByte and writeShort take an int, so callers pass wider values without a cast.
    */
   BufferedSink writeByte(int value);

   BufferedSink writeShort(int value);

   BufferedSink writeInt(int value);

   BufferedSink writeDecimalLong(long value);

   BufferedSink writeHexadecimalUnsignedLong(long value);
}
