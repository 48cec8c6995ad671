/*
 * Reads two longs in the ELF file's byte order from the entry at the given index in a table of
 * 16-byte entries starting at offset.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OffsetPair extends OffsetPairBase {
  public OffsetPair(ByteReader reader, ElfFile elf, long offset, int index) throws IOException {
    ByteBuffer bb = ByteBuffer.allocate(8);
    bb.order(elf.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    // Index 2 at offset 64 gives pos 96, so the values are read at 96 and 104.
    long pos = offset + (index * 16);

    this.first = reader.readLong(bb, pos);
    this.second = reader.readLong(bb, pos + 8);
  }
}
