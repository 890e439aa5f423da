/*
 * Declares the buffered form of Source. exhausted, require and request check what can be read, and
 * typed reads then take bytes, numbers, ByteStrings and UTF-8 text. peek, indexOf, rangeEquals and
 * select serve for looking ahead and matching.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Also a ReadableByteChannel, so NIO channel code can read from it.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
   Buffer getBuffer();

   boolean exhausted();

   /**
    * require reports a shortfall by EOFException; request declares none and answers with a boolean
    * instead.
    */
   void require(long byteCount) throws EOFException;

   boolean request(long byteCount);

   byte readByte() throws EOFException;

   short readShort() throws EOFException;

   short readShortLe() throws EOFException;

   int readInt() throws EOFException;

   int readIntLe() throws EOFException;

   long readLong() throws EOFException;

   long readLongLe() throws EOFException;

   long readDecimalLong() throws EOFException;

   long readHexadecimalUnsignedLong() throws EOFException;

   void skip(long byteCount) throws EOFException;

   /**
    * Counted reads declare EOFException; this uncounted form declares none.
    */
   ByteString readByteString();

   ByteString readByteString(long byteCount) throws EOFException;

   /**
    * select matches against an Options set and answers with an int rather than the matched bytes.
    */
   int select(Options options);

   byte[] readByteArray() throws EOFException;

   boolean rangeEquals(long offset, ByteString bytes);

   /**
    * The search is bounded on both sides by fromIndex and toIndex, and the position comes back as
    * a long.
    */
   long indexOf(ByteString bytes, long fromIndex, long toIndex);

   void readFully(Buffer sink, long byteCount) throws EOFException;

   void readFully(byte[] sink) throws EOFException;

   /**
    * readString declares no EOFException, unlike readUtf8(long), which takes an explicit count.
    */
   String readString(Charset charset);

   /**
    * peek returns another BufferedSource rather than a value, so a lookahead can use the whole
    * read API.
    */
   BufferedSource peek();

   InputStream inputStream();

   String readUtf8(long byteCount) throws EOFException;

   /**
    * The strict line read comes in two overloads, one taking a limit, and both declare
    * EOFException.
    */
   String readUtf8LineStrict() throws EOFException;

   String readUtf8LineStrict(long limit) throws EOFException;
}
