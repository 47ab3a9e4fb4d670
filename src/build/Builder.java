/*
 * Turns the UTF-8 sample word and kanji lists into the binary record, block and index files the
 * MIDlet reads, then writes blank font files. Every line is parsed into Word and Kanji records
 * before anything is written, so a malformed line stops the build with no output. writeWords and
 * writeKanji each serialise their records into one byte stream and remember where each record
 * starts. writeBlocks cuts that stream into per-block files, and the index files store those start
 * offsets, ordered by reading, meaning, radical or stroke count. While an index is sorted, Key
 * records carry the sort value together with the offset.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: reads the sample dictionaries (EDICT and KANJIDIC lines, UTF-8) and writes the
 * files that WordIndex and IndexReader read, under the full names and the lite (_c) names (common
 * words and graded kanji), and the blank fonts that FontLoader reads. Readings, keys and sort
 * orders come from the MIDlet's own KanaReading and IndexCursor, so it runs with the compiled classes on
 * its class path: java -cp classes Builder.java sample-folder classes
 */
public class Builder {
    static final Charset EUC_JP = Charset.forName("EUC-JP");
    /**
     * WORD_BLOCK and KANJI_BLOCK are the span of record start offsets that share one block file.
     * MEANING_FILE is the number of ints in each meaning index file, and TAG_DIVIDE is the spacing
     * of the sampled keys in the tag file.
     */
    static final int WORD_BLOCK = 128, MEANING_FILE = 8192, TAG_DIVIDE = 4, KANJI_BLOCK = 8192;

    /**
     * codes holds one JIS X 0208 index for each character of the headword. A (P) sense sets
     * common, which puts the word into the lite files and negates its stored meaning count.
     */
    record Word(short[] codes, KanaReading reading, List<String> meanings, boolean common) {}

    /**
     * readings lists on readings before kun readings, and nanori holds the readings that follow
     * T1. A grade of 0 means the line had no G field, which keeps the kanji out of the lite files.
     */
    record Kanji(short code, int radical, int strokes, int grade, List<KanaReading> readings,
                 List<KanaReading> nanori, List<String> meanings) {}

    /** An index entry: a reading or a lower-cased meaning and the record it points at. */
    record Key(KanaReading reading, String meaning, int meaningIndex, int position) {}

    /**
     * args[0] is the folder holding edict.txt and kanjidic.txt, and args[1] is the output root
     * under which the word, kanji and font folders are created.
     */
    public static void main(String[] args) throws IOException {
        Path sample = Path.of(args[0]), out = Path.of(args[1]);
        List<Word> words = new ArrayList<>();
        for (String line : Files.readAllLines(sample.resolve("edict.txt"), StandardCharsets.UTF_8))
            words.add(parseWord(line));
        List<Kanji> kanji = new ArrayList<>();
        for (String line : Files.readAllLines(sample.resolve("kanjidic.txt"), StandardCharsets.UTF_8))
            kanji.add(parseKanji(line));
        // The full pass runs first and the lite pass second, each under its own base name, so both
        // sets sit side by side in the same folders.
        for (boolean lite : new boolean[] {false, true}) {
            writeWords(words.stream().filter(w -> !lite || w.common()).toList(),
                out.resolve("word"), lite ? "edict_c" : "edict");
            writeKanji(kanji.stream().filter(k -> !lite || k.grade() > 0).toList(),
                out.resolve("kanji"), lite ? "kanji_c" : "kanji");
        }
        writeFonts(out.resolve("font"));
    }

    /** The linear JIS X 0208 index (row-1)*94+(cell-1) of a character. */
    static short glyph(char c) {
        // EUC-JP writes a JIS X 0208 character as the bytes row+0xa0 and cell+0xa0, so subtracting
        // 0xa1 from each gives row-1 and cell-1. Row 1, cell 1 therefore maps to 0.
        byte[] euc = String.valueOf(c).getBytes(EUC_JP);
        // A one-byte or three-byte result, or a two-byte result whose lead byte is below 0xa1,
        // means the character lies outside JIS X 0208.
        if (euc.length != 2 || (euc[0] & 0xff) < 0xa1)
            throw new IllegalArgumentException("not in JIS X 0208: " + c);
        return (short)(((euc[0] & 0xff) - 0xa1) * 94 + (euc[1] & 0xff) - 0xa1);
    }

    /** Reading bytes: (cell+1)<<1 for hiragana, the same with bit 0 set for katakana. */
    static KanaReading reading(String kana) {
        // KanaReading reads a byte back as kana number (byte>>1)+3, which is the code point minus
        // the block start plus 4, the same number its char mapping gives. For example, た (U+305F)
        // becomes (0x1F+1)<<1 = 64, which is kana number 35.
        byte[] bytes = new byte[kana.length()];
        for (int i = 0; i < bytes.length; i++) {
            char c = kana.charAt(i);
            // Hiragana up to U+3093 and katakana up to U+30F4 are accepted, so every byte stays at
            // or below 171. The prolonged sound mark ー and other symbols throw.
            if (c > '\u3040' && c < '\u3094')
                bytes[i] = (byte)((c - 0x3040 + 1) << 1);
            else if (c > '\u30a0' && c < '\u30f5')
                bytes[i] = (byte)((c - 0x30a0 + 1) << 1 | 1);
            else
                throw new IllegalArgumentException("not a kana reading: " + kana);
        }
        return new KanaReading(bytes);
    }

    /** 食べる [たべる] /(v1) to eat/(P)/ ; a kana word has no [reading]. */
    static Word parseWord(String line) {
        // The head is everything before the first " /", and a line without one makes substring
        // throw. The reading comes from the brackets; without them, the headword itself must be
        // kana for reading() to accept it.
        int slash = line.indexOf(" /");
        String head = line.substring(0, slash).trim(), kana = head;
        int bracket = head.indexOf(" [");
        if (bracket >= 0) {
            kana = head.substring(bracket + 2, head.indexOf(']'));
            head = head.substring(0, bracket);
        }
        short[] codes = new short[head.length()];
        for (int i = 0; i < codes.length; i++)
            codes[i] = glyph(head.charAt(i));
        List<String> meanings = new ArrayList<>();
        boolean common = false;
        // split drops the empty string after the final slash, and the regex strips leading (tag)
        // groups, so "(v1) to eat" keeps "to eat". A sense left empty, such as a lone "(n)", is
        // skipped.
        for (String sense : line.substring(slash + 2).split("/")) {
            if (sense.equals("(P)"))
                common = true;
            else if (!(sense = sense.replaceAll("^(\\([^)]*\\) *)+", "").trim()).isEmpty())
                meanings.add(sense);
        }
        return new Word(codes, reading(kana), meanings, common);
    }

    /** 水 3F65 U6c34 B85 G1 S4 スイ みず みず- T1 みな {water} */
    static Kanji parseKanji(String line) {
        List<String> meanings = new ArrayList<>();
        // For the example line, the braces yield "water". Removing them leaves the fields 水, 3F65,
        // U6c34, B85, G1, S4, スイ, みず, みず-, T1 and みな.
        Matcher braces = Pattern.compile("\\{([^}]*)\\}").matcher(line);
        while (braces.find())
            meanings.add(braces.group(1));
        String[] fields = line.replaceAll("\\{[^}]*\\}", "").trim().split(" +");
        short code = glyph(fields[0].charAt(0));
        // The hex JIS field holds row+0x20 and cell+0x20. 3F65 gives (0x3F-0x21)*94+(0x65-0x21) =
        // 2888, and this value must equal the index that glyph derives from EUC-JP.
        int jis = Integer.parseInt(fields[1], 16);
        if (code != ((jis >> 8) - 0x21) * 94 + (jis & 0xff) - 0x21)
            throw new IllegalArgumentException("JIS code does not match the kanji: " + line);
        int radical = 0, strokes = 0, grade = 0;
        Set<String> readings = new LinkedHashSet<>(), nanori = new LinkedHashSet<>();
        Set<String> target = readings;
        // Fields such as U6c34 match no branch and are ignored, and only the first S field counts.
        // Dots and hyphens are stripped, so みず- collapses into the みず already in the set.
        for (int i = 2; i < fields.length; i++) {
            String f = fields[i];
            char c = f.charAt(0);
            // T1 sends every later kana field to nanori instead of readings.
            if (f.equals("T1"))
                target = nanori;
            else if (c == 'B')
                radical = Integer.parseInt(f.substring(1));
            else if (c == 'G')
                grade = Integer.parseInt(f.substring(1));
            else if (c == 'S' && strokes == 0)
                strokes = Integer.parseInt(f.substring(1));
            else if (c >= '\u3040' || c == '-')
                target.add(f.replace(".", "").replace("-", ""));
        }
        // on readings (katakana) first, then kun readings
        List<KanaReading> onKunReadings = new ArrayList<>();
        // Katakana starts at U+30A0, so the first character separates on readings from kun
        // readings. Each group keeps file order, giving [スイ, みず] and nanori [みな] for the example.
        for (String r : readings)
            if (r.charAt(0) >= '\u30a0')
                onKunReadings.add(reading(r));
        for (String r : readings)
            if (r.charAt(0) < '\u30a0')
                onKunReadings.add(reading(r));
        return new Kanji(code, radical, strokes, grade, onKunReadings,
            nanori.stream().map(Builder::reading).toList(), meanings);
    }

    /**
     * Only kana numbers are compared, so the katakana bit is ignored and スイ ties with すい, while a
     * prefix sorts before its extensions. List.sort is stable, so tied readings keep their earlier
     * order.
     */
    static final Comparator<KanaReading> BY_READING = (a, b) -> Integer.signum(a.matchAgainst(b));

    static void writeWords(List<Word> unsorted, Path dir, String name) throws IOException {
        List<Word> words = new ArrayList<>(unsorted);
        // Stream.toList returns an unmodifiable list, so the words are copied before sorting.
        words.sort(Comparator.comparing(Word::reading, BY_READING));
        // the end record: its reading sorts after any query
        words.add(new Word(new short[0], new KanaReading(new byte[] {(byte)0xfe}), List.of(), false));

        // offsets[i] is the byte offset of record i in the single stream, and the block files, the
        // reading index and the meaning keys all point at it. The end record's single 0xfe byte is
        // kana number 130, above the 88 of the highest kana that reading() produces.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        List<Key> meanings = new ArrayList<>();
        for (Word w : words) {
            int offset = stream.size();
            offsets.add(offset);
            DataOutputStream record = new DataOutputStream(stream);
            // A record holds a code count byte, two bytes per code, a reading length byte, the
            // reading bytes, a meaning count byte, and then each meaning.
            record.writeByte(w.codes().length);
            for (short c : w.codes())
                record.writeShort(c);
            record.writeByte(w.reading().length());
            record.write(w.reading().getBytes());
            // A common word stores its meaning count negated, so two meanings are stored as -2.
            record.writeByte(w.common() ? -w.meanings().size() : w.meanings().size());
            for (int m = 0; m < w.meanings().size(); m++) {
                String meaning = w.meanings().get(m);
                // A meaning that starts with "to " loses that prefix and stores its length
                // negated, so "to eat" writes -3 followed by "eat". The meaning key still uses the
                // full lower-cased text.
                byte[] ascii = (meaning.startsWith("to ") ? meaning.substring(3) : meaning)
                    .getBytes(StandardCharsets.US_ASCII);
                record.writeByte(meaning.startsWith("to ") ? -ascii.length : ascii.length);
                record.write(ascii);
                meanings.add(new Key(null, meaning.toLowerCase(), m, offset));
            }
        }
        byte[] all = stream.toByteArray();
        writeBlocks(dir, name + ".dic.", all, offsets, WORD_BLOCK);

        DataOutputStream read = open(dir.resolve(name + ".dic.read.idx"));
        writeInt24(read, WORD_BLOCK);
        // The count includes the end record. Each entry pairs a record offset with IndexCursor's
        // int key for its reading, in reading order.
        writeInt24(read, words.size());
        for (int i = 0; i < words.size(); i++) {
            writeInt24(read, offsets.get(i));
            read.writeInt(IndexCursor.byteKey(words.get(i).reading()));
        }
        read.close();

        // Keys sort in String order on the lower-cased text, and the tag samples below are taken
        // from this order.
        meanings.sort(Comparator.comparing(Key::meaning));
        int count = meanings.size(), samples = count / TAG_DIVIDE;
        // With 20000 meanings, this writes files 0, 1 and 2, holding 8192, 8192 and 3616 ints.
        for (int file = 0; file * MEANING_FILE < count; file++) {
            DataOutputStream mean = open(dir.resolve(name + ".dic.mean.idx." + file));
            // The meaning's number within its record goes in the top byte and the record offset in
            // the low 24 bits. Meaning 2 of the record at offset 300 packs to 0x0200012C.
            for (int i = file * MEANING_FILE; i < Math.min(count, (file + 1) * MEANING_FILE); i++)
                mean.writeInt(meanings.get(i).meaningIndex() << 24 | meanings.get(i).position());
            mean.close();
        }
        DataOutputStream tag = open(dir.resolve(name + ".dic.mean.idx.tag"));
        writeInt24(tag, count);
        writeInt24(tag, TAG_DIVIDE);
        // One key is taken every TAG_DIVIDE entries: with 10 meanings, samples is 2 and the keys
        // come from entries 0 and 5. With fewer than 4 meanings the loop never runs, so
        // j*count/samples is never evaluated.
        for (int j = 0; j < samples; j++)
            tag.writeLong(IndexCursor.stringKey(meanings.get(j * count / samples).meaning()));
        tag.close();
    }

    /**
     * Kanji records keep input order, and each record's offset is remembered so the four position
     * indexes can point at it.
     */
    static void writeKanji(List<Kanji> kanji, Path dir, String name) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        List<Integer> positions = new ArrayList<>();
        List<Key> readings = new ArrayList<>(), meanings = new ArrayList<>();
        for (Kanji k : kanji) {
            int position = stream.size();
            positions.add(position);
            DataOutputStream record = new DataOutputStream(stream);
            // A record holds the code short, then radical, strokes and grade bytes, then two
            // counted lists of length-prefixed readings (on and kun, then nanori), then counted,
            // length-prefixed ASCII meanings.
            record.writeShort(k.code());
            record.writeByte(k.radical());
            record.writeByte(k.strokes());
            record.writeByte(k.grade());
            for (List<KanaReading> items : List.of(k.readings(), k.nanori())) {
                record.writeByte(items.size());
                for (KanaReading item : items) {
                    record.writeByte(item.length());
                    record.write(item.getBytes());
                }
            }
            record.writeByte(k.meanings().size());
            for (String meaning : k.meanings()) {
                record.writeByte(meaning.length());
                record.write(meaning.getBytes(StandardCharsets.US_ASCII));
                meanings.add(new Key(null, meaning.toLowerCase(), 0, position));
            }
            // Only on and kun readings get reading keys; nanori are stored in the record but are
            // not indexed.
            for (KanaReading reading : k.readings())
                readings.add(new Key(reading, null, 0, position));
        }
        writeBlocks(dir, name + ".dic.", stream.toByteArray(), positions, KANJI_BLOCK);

        // All four sorts are stable, so equal readings, radicals or stroke counts keep input
        // order.
        readings.sort(Comparator.comparing(Key::reading, BY_READING));
        meanings.sort(Comparator.comparing(Key::meaning));
        List<Kanji> byRadical = new ArrayList<>(kanji), byStrokes = new ArrayList<>(kanji);
        byRadical.sort(Comparator.comparingInt(Kanji::radical));
        byStrokes.sort(Comparator.comparingInt(Kanji::strokes));
        // IndexReader's bounds want three blocks or more of at least four entries in .1 and .2
        int blockSize = 4;
        // The check requires more than 2*blockSize, that is, at least 9 entries, so the sampled
        // keys include entries 0, 4 and 8.
        if (Math.min(readings.size(), meanings.size()) <= 2 * blockSize)
            throw new IllegalStateException(name + ": too few readings or meanings for the index");
        writePositions(dir.resolve(name + ".dic.1.idx"), readings.stream().map(Key::position).toList());
        writePositions(dir.resolve(name + ".dic.2.idx"), meanings.stream().map(Key::position).toList());
        // indexOf finds each kanji again by record equality to recover its offset, scanning the
        // list once per entry.
        writePositions(dir.resolve(name + ".dic.3.idx"), byRadical.stream().map(k -> positions.get(kanji.indexOf(k))).toList());
        writePositions(dir.resolve(name + ".dic.4.idx"), byStrokes.stream().map(k -> positions.get(kanji.indexOf(k))).toList());

        // The header is the kanji count, the block size and a zero short. It is followed, for
        // readings and then meanings, by a count and one key every blockSize entries; meaning keys
        // keep only the high 32 bits of IndexCursor's long key.
        DataOutputStream idx = open(dir.resolve(name + ".dic.idx"));
        idx.writeShort(kanji.size());
        idx.writeShort(blockSize);
        idx.writeShort(0);
        idx.writeShort(readings.size());
        for (int i = 0; i < readings.size(); i += blockSize)
            idx.writeInt(IndexCursor.byteKey(readings.get(i).reading()));
        idx.writeShort(meanings.size());
        for (int i = 0; i < meanings.size(); i += blockSize)
            idx.writeInt((int)(IndexCursor.stringKey(meanings.get(i).meaning()) >> 32));
        // .3.idx and .4.idx are sorted by the same values, so kanji with radical r occupy entries
        // atMost[r-1] up to atMost[r] there.
        writeAtMost(idx, kanji, 216, Kanji::radical);
        writeAtMost(idx, kanji, 32, Kanji::strokes);
        idx.close();
    }

    /** short count, then count shorts: the kanji whose value is at most k, k = 0..count-1. */
    static void writeAtMost(DataOutputStream idx, List<Kanji> kanji, int count, ToIntFunction<Kanji> value)
        throws IOException {
        // Entry k counts the kanji whose value is at most k, so the entries never decrease:
        // radicals {1, 1, 3} give 0, 2, 2, 3, 3 and so on. Each entry rescans the whole list.
        idx.writeShort(count);
        for (int k = 0; k < count; k++) {
            final int most = k;
            idx.writeShort((int)kanji.stream().filter(j -> value.applyAsInt(j) <= most).count());
        }
    }

    /** File N: int24 offset of the first record that starts in block N, then those records. */
    static void writeBlocks(Path dir, String prefix, byte[] all, List<Integer> starts, int blockSize)
        throws IOException {
        // Consecutive records are grouped by start / blockSize, and both callers pass ascending
        // starts. With blockSize 128 and starts 0, 50, 120, 140 and 300, file 0 holds bytes 0 to
        // 139, file 1 holds 140 to 299, and file 2 holds 300 to the end.
        for (int i = 0; i < starts.size(); ) {
            int block = starts.get(i) / blockSize, j = i;
            while (j < starts.size() && starts.get(j) / blockSize == block)
                j++;
            // A group ends where the next group's first record starts, so a record longer than a
            // block runs past the boundary uncut. A block in which no record starts gets no file.
            int end = j < starts.size() ? starts.get(j) : all.length;
            DataOutputStream out = open(dir.resolve(prefix + block));
            writeInt24(out, starts.get(i));
            out.write(all, starts.get(i), end - starts.get(i));
            out.close();
            i = j;
        }
    }

    /**
     * One 24-bit offset is written per entry, in list order, with no count or header.
     */
    static void writePositions(Path file, List<Integer> positions) throws IOException {
        DataOutputStream out = open(file);
        for (int p : positions)
            writeInt24(out, p);
        out.close();
    }

    /** Blank glyphs: 256 a file, S*S/8 bytes each, for every size and every glyph code >> 8. */
    static void writeFonts(Path dir) throws IOException {
        // Six sizes times 31 files of zero bytes are written. A 16-pixel file is 256*16*16/8 =
        // 8192 bytes, and a 12-pixel file is 4608 bytes.
        Files.createDirectories(dir);
        for (int size : new int[] {8, 12, 16, 20, 24, 32})
            for (int high = 0; high <= 30; high++)
                Files.write(dir.resolve(size + "x" + size + ".fnt." + high), new byte[256 * size * size / 8]);
    }

    /**
     * Missing parent folders are created. Files.newOutputStream truncates an existing file, so a
     * rerun overwrites earlier output.
     */
    static DataOutputStream open(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        return new DataOutputStream(Files.newOutputStream(file));
    }

    /**
     * Values are written big-endian, and writeByte keeps only the low 8 bits of each shifted
     * value, so 300 writes 00 01 2C. Values of 2^24 or more lose their high bits.
     */
    static void writeInt24(DataOutputStream out, int value) throws IOException {
        out.writeByte(value >> 16);
        out.writeByte(value >> 8);
        out.writeByte(value);
    }
}
