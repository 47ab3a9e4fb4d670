/*
 * Builds readings two ways: typed() follows the romaji conversion its comment describes, and
 * kana() encodes kana directly. This lets round trips through toRomaji, kana-by-kana comparison,
 * spelling variants and glyph codes be checked on the same bytes.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class KanaReadingTest {
    /** The typed romaji as SearchForm converts it: doubled consonants, then syllables from the table's end. */
    private static KanaReading typed(String romaji) {
        byte[] out = new byte[romaji.length()];
        int c = 0;
        for (int d = 0; d < romaji.length(); ) {
            // A doubled consonant becomes a small tsu, byte (39-3)<<1 = 72, and only its first
            // letter is consumed, so "kitte" gives き, っ, て.
            if (d < romaji.length() - 1 && romaji.charAt(d) == romaji.charAt(d + 1)
                && "kgsztdnhbpmyrwvcjfw".indexOf(romaji.charAt(d)) >= 0) {
                out[c++] = 72;
                d++;
                continue;
            }
            // Scanning from the end returns the last entry in the table that matches, so "kyo"
            // wins over "ki" and "na" over "n".
            int idx = KanaReading.syllables.length - 1;
            while (idx >= 0 && !romaji.startsWith(KanaReading.syllables[idx], d))
                idx--;
            assertTrue(romaji, idx >= 0);
            // The low byte holds the first kana's number, and a non-zero high byte adds the small
            // ya, yu or yo as a second byte.
            out[c++] = (byte)((KanaReading.codes[idx] - 3) << 1);
            if ((KanaReading.codes[idx] & 0xff00) != 0)
                out[c++] = (byte)((((KanaReading.codes[idx] & 0xff00) >> 8) - 3) << 1);
            d += KanaReading.syllables[idx].length();
        }
        byte[] bytes = new byte[c];
        System.arraycopy(out, 0, bytes, 0, c);
        return new KanaReading(bytes);
    }

    @Test
    public void typedRomajiComesBackFromToRomaji() {
        String[] words = {"taberu", "kitte", "tokyo", "onna", "shashin", "chotto", "kanji", "benkyou", "ryokou", "jinja"};
        for (int i = 0; i < words.length; i++)
            assertEquals(words[i], typed(words[i]).toRomaji());
    }

    /** A reading written in kana: hiragana, or katakana with bit 0 set. */
    private static KanaReading kana(String kana) {
        byte[] bytes = new byte[kana.length()];
        for (int i = 0; i < bytes.length; i++) {
            char ch = kana.charAt(i);
            // This uses the same byte formula as Builder.reading, without the range check.
            bytes[i] = (byte)(ch >= '\u30a0' ? (ch - 0x30a0 + 1) << 1 | 1 : (ch - 0x3040 + 1) << 1);
        }
        return new KanaReading(bytes);
    }

    @Test
    public void typedReadingIsKanaAndComesBackFromToRomaji() {
        assertEquals(0, typed("kitte").matchAgainst(kana("きって")));
        assertEquals(0, typed("jinja").matchAgainst(kana("じんじゃ")));
        assertEquals("terebi", kana("テレビ").toRomaji());
        assertEquals("ryokou", kana("りょこう").toRomaji());
    }

    @Test
    public void matchAgainstOrdersKanaByKana() {
        KanaReading taberu = kana("たべる");
        assertEquals(0, taberu.matchAgainst(typed("taberu")));
        assertEquals(1, taberu.matchAgainst(kana("たべ")));
        assertEquals(-1, kana("たべ").matchAgainst(taberu));
        assertTrue(taberu.matchAgainst(kana("たま")) < -1);
        assertTrue(taberu.matchAgainst(kana("たば")) > 1);
        assertEquals(0, kana("スイ").matchAgainst(kana("すい")));
        assertTrue(kana("スイ").isReversed() && !kana("すい").isReversed());
    }

    @Test
    public void variantsOfTokyoAndOnna() {
        // とき ょ has one variant place: と ends in o and is followed by き rather than う, so u is
        // inserted once and a second call returns false.
        KanaReading tokyo = typed("tokyo");
        assertTrue(tokyo.nextVariant());
        assertEquals(0, tokyo.matchAgainst(kana("とうきょ")));
        assertFalse(tokyo.nextVariant());

        // おっな has two places, u after お and ん for っ before な. The variant counter 1, 2 and 3
        // selects the first, the second, then both.
        KanaReading onna = typed("onna");
        String[] variants = {"おうっな", "おんな", "おうんな"};
        for (int i = 0; i < variants.length; i++) {
            assertTrue(onna.nextVariant());
            assertEquals(variants[i], 0, onna.matchAgainst(kana(variants[i])));
        }
        assertFalse(onna.nextVariant());
    }

    @Test
    public void codeForGivesKanaOrLetterGlyphs() {
        assertEquals(0, kana("あア").codeFor(false).compareCodes(new CodeSequence(new short[] {283, 377})));
        // "kappa" maps each letter to 252+(letter-'a'): k gives 262, a gives 252 and p gives 267.
        assertEquals(0, kana("かっぱ").codeFor(true).compareCodes(new CodeSequence(new short[] {262, 252, 267, 267, 252})));
    }
}
