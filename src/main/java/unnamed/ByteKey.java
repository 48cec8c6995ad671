package unnamed;

import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class ByteKey extends px {
   public int hash;

   public ByteKey(byte[] bytes) {
      // Keys are 25 bytes long, and that condition is passed to rw.a.
      rw.a(bytes.length == 25);
      // The hash is fixed from the constructor bytes, while equals compares getBytes. Both must
      // hold the same content.
      this.hash = Arrays.hashCode(bytes);
   }

   public static byte[] stringToBytes(String value) {
      try {
         // ISO-8859-1 is a charset every JVM supports, so the catch only guards a case that cannot
         // happen.
         return value.getBytes("ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
         throw new AssertionError(e);
      }
   }

   public abstract byte[] getBytes();

   @Override
   public final int zzc() {
      return this.hashCode();
   }

   @Override
   public final d00 zzb() {
      return e00.c(this.getBytes());
   }

   @Override
   public boolean equals(Object other) {
      if (other != null && other instanceof ox) {
         try {
            ox key = (ox)other;
            // Comparing hashes first rejects most mismatches before the bytes are fetched.
            if (key.zzc() != this.hashCode()) {
               return false;
            }

            d00 wrapper = key.zzb();
            if (wrapper == null) {
               return false;
            }

            byte[] otherBytes = (byte[])e00.b(wrapper);
            return Arrays.equals(this.getBytes(), otherBytes);
         } catch (RemoteException e) {
            // A failed remote call counts as not equal.
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.hash;
   }
}
