/*
 * Reads fields of a 32-bit ELF file header from a ByteReader at fixed offsets, in the byte order
 * it is given, and stores them in fields inherited from ElfFile. Its open methods pass the same
 * reader and this header to new segment, section and section-header objects, which read the rest
 * of the file from there.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader
extends ElfFile {

  /**
   * Kept so that every segment or section opened later reads from the same source.
   */
  public final ByteReader reader;

  public ElfHeader(boolean bigEndian, ByteReader byteReader) throws IOException {
    this.bigEndian = bigEndian;
    this.reader = byteReader;
    // One four-byte buffer is reused for every read, and its order decides how each field's bytes
    // are combined.
    ByteBuffer byteBuffer = ByteBuffer.allocate(4);
    byteBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    byteReader.readShort(byteBuffer, 16L);
    // In the ELF32 layout, offsets 28 and 32 hold the program and section header table offsets.
    // Offsets 42, 44 and 46 hold the 16-bit program entry size, program entry count and section
    // entry size.
    this.programHeaderOffset = byteReader.readInt(byteBuffer, 28L);
    this.sectionHeaderOffset = byteReader.readInt(byteBuffer, 32L);
    this.programHeaderEntrySize = byteReader.readShort(byteBuffer, 42L);
    this.programHeaderCount = byteReader.readShort(byteBuffer, 44L);
    this.sectionHeaderEntrySize = byteReader.readShort(byteBuffer, 46L);
    byteReader.readShort(byteBuffer, 48L);
    byteReader.readShort(byteBuffer, 50L);
  }

  /**
   * Each open call builds a new object over the shared reader and this header. The offset or index
   * argument is passed through unchanged.
   */
  @Override
  public IndexEntry openSegment(long offset, int index) throws IOException {
    return new IndexEntryImpl(this.reader, this, offset, index);
  }

  @Override
  public Section openSection(long offset) throws IOException {
    return new SectionImpl(this.reader, this, offset);
  }

  @Override
  public SectionHeader openSectionByIndex(int index) throws IOException {
    return new SectionHeaderImpl(this.reader, this, index);
  }
}
