/*
 * Represents a key as 25 bytes: the constructor checks the length and caches Arrays.hashCode of
 * the bytes, which hashCode and zzc both return. Subclasses supply the bytes through getBytes, zzb
 * wraps them in an ObjectWrapper, and equals compares another zzi by hash first and then by
 * unwrapped contents.
 */
package unnamed;

import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzi;
import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class ByteKey extends zzj {
   public int hash;

   public ByteKey(byte[] bytes) {
      // Keys are 25 bytes long, and that condition is passed to Preconditions.checkArgument.
      Preconditions.checkArgument(bytes.length == 25);
      // Computed once from the constructor argument, so equal byte contents give equal hashes
      // across instances.
      this.hash = Arrays.hashCode(bytes);
   }

   public static byte[] stringToBytes(String value) {
      try {
         // ISO-8859-1 maps each char to one byte, so a 25-char string yields the 25 bytes the
         // constructor needs.
         return value.getBytes("ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
         // Every Java platform must support ISO-8859-1, so this only turns the checked exception
         // into an error.
         throw new AssertionError(e);
      }
   }

   public abstract byte[] getBytes();

   @Override
   public final int zzc() {
      return this.hashCode();
   }

   @Override
   public final IObjectWrapper zzb() {
      return ObjectWrapper.wrap(this.getBytes());
   }

   @Override
   public boolean equals(Object other) {
      if (other != null && other instanceof zzi) {
         try {
            zzi key = (zzi)other;
            // A differing hash rejects without unwrapping; a RemoteException from either call also
            // yields false.
            if (key.zzc() != this.hashCode()) {
               return false;
            }

            IObjectWrapper wrapper = key.zzb();
            if (wrapper == null) {
               return false;
            }

            byte[] otherBytes = (byte[])ObjectWrapper.unwrap(wrapper);
            return Arrays.equals(this.getBytes(), otherBytes);
         } catch (RemoteException e) {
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
