/*
 * Adapts the r4 held in the buffer field to the InputStream API by delegating each call to it.
 * Both read methods return -1 for end of stream whenever L() reports 0. That is the same value
 * available() returns, so callers see end of stream exactly when nothing is available. The buffer
 * field must be set before any method is called.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class BufferInputStream extends InputStream implements zy5 {
   public r4 buffer;

   @Override
   public final int available() {
      return this.buffer.L();
   }

   @Override
   public final void close() throws IOException {
      this.buffer.close();
   }

   @Override
   public final void mark(int readLimit) {
      // The readLimit argument is ignored; marking is left entirely to the buffer.
      this.buffer.f();
   }

   @Override
   public final boolean markSupported() {
      return this.buffer.k();
   }

   @Override
   public final int read() {
      r4 buffer = this.buffer;
      int value;
      if (buffer.L() == 0) {
         value = -1;
      } else {
         value = buffer.E();
      }

      return value;
   }

   @Override
   public final void reset() {
      this.buffer.reset();
   }

   @Override
   public final long skip(long count) {
      r4 buffer = this.buffer;
      // Never skips past what is available, e.g. L() of 10 with count 25 skips and reports 10.
      int skipped = (int)Math.min((long)buffer.L(), count);
      buffer.M(skipped);
      return skipped;
   }

   @Override
   public final int read(byte[] bytes, int offset, int length) {
      r4 buffer = this.buffer;
      int read;
      if (buffer.L() == 0) {
         read = -1;
      } else {
         // Reads fewer bytes than requested when fewer are available, e.g. 4 available with length
         // 16 copies 4.
         read = Math.min(buffer.L(), length);
         buffer.y(bytes, offset, read);
      }

      return read;
   }
}
