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
public abstract class A_2 {
   public static final M_2 a() {
      return C_2.a();
   }

   public static final f_2 b(M_2 sink) {
      return C_2.b(sink);
   }

   public static final g c(N_2 source) {
      return C_2.c(source);
   }

   public static final M_2 d(File file, boolean append) {
      return B_2.a(file, append);
   }

   public static final M_2 e(OutputStream outputStream) {
      return B_2.b(outputStream);
   }

   /**
    * Socket variants declare IOException, unlike the File and stream overloads.
    */
   public static final M_2 f(Socket socket) throws IOException {
      return B_2.c(socket);
   }

   public static M_2 g(File file, boolean append, int mask, Object marker) {
      return B_2.d(file, append, mask, marker);
   }

   public static final N_2 h(File file) {
      return B_2.e(file);
   }

   public static final N_2 i(InputStream inputStream) {
      return B_2.f(inputStream);
   }

   public static final N_2 j(Socket socket) throws IOException {
      return B_2.g(socket);
   }
}
