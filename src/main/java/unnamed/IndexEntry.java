/*
 * Reads one entry of a table of 8-byte records in an ELF file: entry i sits at offset + i*8, and
 * its start and end are two 4-byte unsigned integers in the file's byte order.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexEntry extends OffsetPairBase {

  public IndexEntry(ByteReader reader, ElfFile file, long offset, int i)
      throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(4);
    buf.order(file.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    // e.g. offset 0x100 and i 3 give 0x118 for start and 0x11C for end.
    long paletteOffset = offset + i * 8;
    this.start = reader.readUnsignedInt(buf, paletteOffset);
    this.end = reader.readUnsignedInt(buf, paletteOffset + 4);
  }
}
