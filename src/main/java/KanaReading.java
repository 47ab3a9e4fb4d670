import java.io.DataInputStream;
import java.io.IOException;

/**
 * A kana reading, one byte a kana. The kana number is the kana's JIS X 0208 cell in the hiragana
 * (row 4) or katakana (row 5) row plus 4, and a byte holds (number-3)<<1; bit 0 set marks a
 * katakana kana. Comparisons ignore bit 0.
 */
public final class KanaReading extends ByteString {

    // kana numbers
    private static final int SMALL_TSU = 39, U = 10, N = 87, NA = 46, NO = 50;

    /**
     * Hepburn romaji, one spelling per kana. SearchForm takes the first match scanning from the
     * end, so "n" stands before every "n..." entry.
     */
    static final String[] syllables = {
        "a", "i", "u", "e", "o",
        "ka", "ki", "ku", "ke", "ko", "ga", "gi", "gu", "ge", "go",
        "sa", "shi", "su", "se", "so", "za", "ji", "zu", "ze", "zo",
        "ta", "chi", "tsu", "te", "to", "da", "di", "du", "de", "do",
        "n", "na", "ni", "nu", "ne", "no",
        "ha", "hi", "fu", "he", "ho", "ba", "bi", "bu", "be", "bo", "pa", "pi", "pu", "pe", "po",
        "ma", "mi", "mu", "me", "mo", "ya", "yu", "yo", "ra", "ri", "ru", "re", "ro", "wa", "wo", "vu",
        "kya", "kyu", "kyo", "gya", "gyu", "gyo", "sha", "shu", "sho", "ja", "ju", "jo",
        "cha", "chu", "cho", "nya", "nyu", "nyo", "hya", "hyu", "hyo", "bya", "byu", "byo",
        "pya", "pyu", "pyo", "mya", "myu", "myo", "rya", "ryu", "ryo"
    };

    /** The kana of each syllable; a ya/yu/yo syllable is two kana. */
    private static final String kana =
        "あいうえお" + "かきくけこがぎぐげご" + "さしすせそざじずぜぞ" + "たちつてとだぢづでど" +
        "んなにぬねの" + "はひふへほばびぶべぼぱぴぷぺぽ" + "まみむめもやゆよらりるれろわをヴ" +
        "きゃきゅきょぎゃぎゅぎょしゃしゅしょじゃじゅじょちゃちゅちょにゃにゅにょ" +
        "ひゃひゅひょびゃびゅびょぴゃぴゅぴょみゃみゅみょりゃりゅりょ";

    /** Kana number of each syllable; the second kana of a ya/yu/yo syllable is in the high byte. */
    static final short[] codes = new short[syllables.length];

    static {
        for (int i = 0, k = 0; i < codes.length; i++) {
            codes[i] = (short)number(kana.charAt(k++));
            if (k < kana.length() && "ゃゅょ".indexOf(kana.charAt(k)) >= 0)
                codes[i] |= number(kana.charAt(k++)) << 8;
        }
    }

    /** The reading as it was typed, its variant places and the variant shown now. */
    private byte[] typed;
    private int[] places;
    private int variant;

    public KanaReading(byte[] bytes) {
        super(bytes);
    }

    private static int number(char kana) {
        return kana - (kana >= '\u30a0' ? '\u30a0' : '\u3040') + 4;
    }

    private static int number(byte b) {
        return ((b & 0xff) >> 1) + 3;
    }

    private static byte toByte(int number) {
        return (byte)((number - 3) << 1);
    }

    /** Index in syllables of the kana at pos (a ya/yu/yo pair first), or -1. */
    private static int syllableAt(byte[] reading, int pos) {
        int single = -1, code = number(reading[pos]);
        int pair = pos + 1 < reading.length ? code | (number(reading[pos + 1]) << 8) : -1;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == pair)
                return i;
            if (codes[i] == code)
                single = i;
        }
        return single;
    }

    /** Number of kana that syllable s takes. */
    private static int kanaCount(int s) {
        return s >= 0 && codes[s] > 0xff ? 2 : 1;
    }

    /** An unsigned length byte, then that many bytes; returns the bytes read. */
    public final int readFrom(DataInputStream dis) throws IOException {
        bytes = new byte[dis.readUnsignedByte()];
        dis.readFully(bytes);
        return bytes.length + 1;
    }

    /** The inverse of SearchForm's conversion; a small tsu writes the next syllable's first letter. */
    public final String toRomaji() {
        StringBuffer sb = new StringBuffer();
        for (int pos = 0; pos < length(); ) {
            int s = syllableAt(bytes, pos);
            if (number(bytes[pos]) == SMALL_TSU && pos + 1 < length() && (s = syllableAt(bytes, pos + 1)) >= 0) {
                sb.append(syllables[s].charAt(0));
                pos++;
                continue;
            }
            if (s >= 0)
                sb.append(syllables[s]);
            pos += kanaCount(s);
        }
        return sb.toString();
    }

    /**
     * Glyph codes, (row-1)*94+(cell-1): each kana in hiragana or katakana, or with romaji the
     * letters of toRomaji() in row 3.
     */
    public final CodeSequence codeFor(boolean romaji) {
        short[] result;
        if (romaji) {
            String letters = toRomaji();
            result = new short[letters.length()];
            for (int i = 0; i < result.length; i++)
                result[i] = (short)(252 + letters.charAt(i) - 'a');
        } else {
            result = new short[length()];
            for (int i = 0; i < result.length; i++)
                result[i] = (short)(((bytes[i] & 1) != 0 ? 376 : 282) + number(bytes[i]) - 5);
        }
        return new CodeSequence(result);
    }

    /** Bit 0 of the first byte: 1 for a katakana (on) reading. */
    public final int getType() {
        return length() > 0 ? bytes[0] & 1 : 0;
    }

    public final boolean isReversed() {
        return getType() != 0;
    }

    /**
     * At the first differing kana 2*(this-query); 1 when the query is a prefix of this, -1 when
     * this is a prefix of the query, 0 when equal.
     */
    public final int matchAgainst(KanaReading query) {
        for (int i = 0; i < length() && i < query.length(); i++) {
            int cmp = number(bytes[i]) - number(query.bytes[i]);
            if (cmp != 0)
                return 2 * cmp;
        }
        return length() > query.length() ? 1 : (length() < query.length() ? -1 : 0);
    }

    /**
     * Turns this into the next spelling of what was typed: an u after a kana ending in o or u, a
     * small tsu before a na-row kana read as n. Goes through the combinations of the first four
     * such places; returns false after the last.
     */
    public final boolean nextVariant() {
        if (typed == null) {
            typed = bytes;
            int[] found = new int[4];
            int count = 0;
            for (int pos = 0, s, next; pos < typed.length && count < found.length; pos = next) {
                next = pos + kanaCount(s = syllableAt(typed, pos));
                if (next >= typed.length)
                    break;
                if (number(typed[pos]) == SMALL_TSU) {
                    if (number(typed[next]) >= NA && number(typed[next]) <= NO)
                        found[count++] = pos << 1 | 1;
                } else if (s >= 0 && number(typed[next]) != U
                    && "ou".indexOf(syllables[s].charAt(syllables[s].length() - 1)) >= 0) {
                    found[count++] = next << 1;
                }
            }
            places = new int[count];
            System.arraycopy(found, 0, places, 0, count);
        }
        if (++variant >= 1 << places.length)
            return false;
        byte[] result = new byte[typed.length + places.length];
        int c = 0;
        for (int pos = 0; pos < typed.length; pos++) {
            byte b = typed[pos];
            for (int k = 0; k < places.length; k++) {
                if ((variant & (1 << k)) == 0)
                    continue;
                if (places[k] == pos << 1)
                    result[c++] = toByte(U);
                else if (places[k] == (pos << 1 | 1))
                    b = toByte(N);
            }
            result[c++] = b;
        }
        bytes = new byte[c];
        System.arraycopy(result, 0, bytes, 0, c);
        return true;
    }
}
