/**
 * A string of bytes, such as a kana reading.
 */
public class ByteString {
    protected byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public final byte[] getBytes() { return bytes; }

    /** A string without bytes has length 0. */
    public final int length() { return bytes != null ? bytes.length : 0; }
}
