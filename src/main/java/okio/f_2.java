package okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * Also a WritableByteChannel, so it fits where NIO channel writes are expected.
 */
public interface f_2 extends M_2, WritableByteChannel {
   Buffer getBuffer();

   f_2 emit();

   f_2 emitCompleteSegments();

   OutputStream outputStream();

   @Override
   void flush() throws IOException;

   long i(N_2 source);

   /**
    * Write methods return f_2 rather than void, so calls can be chained.
    */
   f_2 k(ByteString byteString);

   f_2 write(byte[] source);

   f_2 write(byte[] source, int offset, int byteCount);

   f_2 writeUtf8(String string);

   f_2 writeUtf8(String string, int beginIndex, int endIndex);

   f_2 writeUtf8CodePoint(int codePoint);

   f_2 writeByte(int value);

   f_2 writeShort(int value);

   f_2 writeInt(int value);

   f_2 writeDecimalLong(long value);

   f_2 writeHexadecimalUnsignedLong(long value);
}
