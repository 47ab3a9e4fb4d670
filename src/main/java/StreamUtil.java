/*
 * Reads three bytes as one unsigned big-endian 24-bit integer, from 0 to 16777215.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class StreamUtil {
    static int readInt24(DataInputStream dis) throws IOException {
        return (dis.readUnsignedByte() << 16) +
            (dis.readUnsignedByte() << 8) +
            dis.readUnsignedByte();
    }
}
