import java.io.DataInputStream;
import java.io.IOException;

/** Represents a single Kanji entry: its character codes, its reading table and its list of meanings.
 *
 * <p>In the stream an entry starts with an unsigned <code>byte</code> count followed by that many
 * 16-bit character codes, then an unsigned <code>byte</code> count followed by that many reading
 * <code>byte</code>s. Next comes a signed <code>byte</code> giving the number of meanings; a negative
 * count marks the entry as flagged. Each meaning is a signed length <code>byte</code> followed by
 * ASCII character codes; a negative length means the meaning is shown with a leading "to ".
 */
final class KanjiEntry {

    private CodeSequence indexTable;
    private KanaReading readingTable;
    private String[] meanings;          // The string descriptions.
    private boolean flagged;

    public KanjiEntry() { }

    /**
     * Meanings are joined with ", ". Returns null before any entry is read and an empty string for
     * zero meanings.
     */
    public final String joinedMeanings() {
        if (meanings == null)
            return null;
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<meanings.length; ++i) {
            buf.append(meanings[i]);
            if (i < meanings.length-1)
                buf.append(", ");
        }
        return buf.toString();
    }

    public final CodeSequence getIndexTable() { return indexTable; }
    public final KanaReading getReadingTable() { return readingTable; }
    public final String[] getMeanings() { return meanings; }
    public final boolean isFlagged() { return flagged; }

    /**
     * Equal means equal codes, equal readings and the same meanings in the same order. Both
     * entries must already have been read.
     */
    public final boolean sameAs(KanjiEntry entry) {
        if (indexTable.compareCodes(entry.indexTable) == 0 && readingTable.matchAgainst(entry.readingTable) == 0) {
            String[] other = entry.meanings;
            if (meanings.length != other.length)
                return false;
            for (int i=0; i<other.length; ++i)
                if (other[i].compareTo(meanings[i]) != 0)
                    return false;
            return true;
        }
        return false;
    }

    /** Read a complete entry from the given stream and return the number of bytes consumed. */
    public final int readFrom(DataInputStream stream) throws IOException {
        // Read the index table.
        int size;
        // Counts are unsigned, so 0 to 255 codes and reading bytes.
        short[] indices = new short[size = stream.readUnsignedByte()];
        for (int i=0; i<size; ++i)
            indices[i] = stream.readShort();
        indexTable = new CodeSequence(indices);

        // Read the reading table.
        byte[] readings = new byte[size = stream.readUnsignedByte()];
        for (int i=0; i<size; ++i)
            readings[i] = stream.readByte();
        readingTable = new KanaReading(readings);

        // Read the meanings.
        flagged = false;
        // A count of -3 means three meanings and a flagged entry.
        if ((size = stream.readByte()) < 0) {
            size = -size;
            flagged = true;
        }
        // Header bytes: count, 2 per code, count, readings, meaning count. For example, 2 codes
        // and 3 reading bytes give 1 + 4 + 1 + 3 + 1 = 10.
        int readBytes = 1+(indexTable.size()<<1)+1+readingTable.length()+1;
        meanings = new String[size];
        for (int i=0; i<meanings.length; ++i) {
            byte meaningLength;
            // A length of -5 reads 5 bytes, prefixes "to " and counts 6 consumed bytes.
            if ((meaningLength = stream.readByte()) < 0) {
                byte[] chars = new byte[-meaningLength];
                stream.readFully(chars);
                meanings[i] = "to "+new String(chars);
                readBytes += 1-meaningLength;
            } else {
                byte[] chars = new byte[meaningLength];
                stream.readFully(chars);
                meanings[i] = new String(chars);
                readBytes += 1+meaningLength;
            }
        }
        return readBytes;
    }
}
