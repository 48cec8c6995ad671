/*
 * Reads values at fixed offsets through the reader and keeps them in inherited fields. The three
 * factory methods then build objects tied to the same reader and to this header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader64 extends xq {
    public final cr reader;

    public ElfHeader64(boolean isBigEndian, cr reader) throws IOException {
        this.a = isBigEndian;
        this.reader = reader;
        // The caller's byte order is set on the scratch buffer before the buffer is passed to any
        // read, so every read at offsets 16 to 62 uses that order.
        ByteBuffer scratch = ByteBuffer.allocate(8);
        scratch.order(isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        reader.V(scratch, 16L);
        this.b = reader.W(scratch, 32L);
        this.c = reader.W(scratch, 40L);
        this.d = reader.V(scratch, 54L);
        this.e = reader.V(scratch, 56L);
        this.f = reader.V(scratch, 58L);
        reader.V(scratch, 60L);
        reader.V(scratch, 62L);
    }

    @Override
    public wq a(long offset, int index) throws IOException {
        return new vq(this.reader, this, offset, index);
    }

    @Override
    public yq b(long offset) throws IOException {
        return new er(this.reader, this, offset);
    }

    @Override
    public zq c(int index) throws IOException {
        return new gr(this.reader, this, index);
    }
}
