/*
 * Gives callers one place to wrap Files, streams and Sockets as a Sink or Source, to add buffering
 * through buffer(), and to get a blackhole Sink. No method here keeps state or inspects its
 * arguments.
 */
package okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points only; every method forwards unchanged to C_2 or B_2, so behaviour and thrown
 * exceptions come from there.
 */
public abstract class Okio {
   public static final Sink blackhole() {
      return C_2.a();
   }

   /**
    * buffer is overloaded on the argument type: a Sink comes back as a BufferedSink, a Source as a
    * BufferedSource.
    */
   public static final BufferedSink buffer(Sink sink) {
      return C_2.b(sink);
   }

   public static final BufferedSource buffer(Source source) {
      return C_2.c(source);
   }

   public static final Sink sink(File file, boolean append) {
      return B_2.a(file, append);
   }

   public static final Sink sink(OutputStream outputStream) {
      return B_2.b(outputStream);
   }

   /**
    * Socket variants declare IOException, unlike the File and stream overloads.
    */
   public static final Sink sink(Socket socket) throws IOException {
      return B_2.c(socket);
   }

   /**
    * The mask and marker go to B_2.d untouched, alongside the file and the append flag.
    */
   public static Sink sink(File file, boolean append, int mask, Object marker) {
      return B_2.d(file, append, mask, marker);
   }

   public static final Source source(File file) {
      return B_2.e(file);
   }

   public static final Source source(InputStream inputStream) {
      return B_2.f(inputStream);
   }

   public static final Source source(Socket socket) throws IOException {
      return B_2.g(socket);
   }
}
