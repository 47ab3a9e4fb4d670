/*
 * Locates words and meanings in a dictionary's files; open must succeed before other calls.
 * findPosition and prefixPosition turn a search key into a starting word or meaning position.
 * getMeaning serves meaning-index entries through a cached window that readMeanings refills from
 * block files name.mean.idx.N, and openWordStream positions a stream on a word's data.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class WordIndex {
   private int wordsPerBlock;
   private int[] positions;
   private int[] keys;
  
   private int meaningStart;
   private int meaningCount;
   private long[] keyPrefixes;
   private int[] meanings;
   
   private DataInputStream meaningStream;
   private int meaningPos;
   private String dictName;
   
   public WordIndex() { }
   
   /** Calculates the block in which this word is in. */
   public final int blockOf(int n) {
      // Needs wordsPerBlock from open; before that it is 0 and the division throws.
      return n / wordsPerBlock;
   }
   
   public final boolean open(String dictName) {
      this.dictName = dictName;
      if (dictName == null)
         return false; // no dict!
      
      try {
         // word
         DataInputStream para = new DataInputStream(getClass().getResourceAsStream(
            dictName + ".read.idx"));
         wordsPerBlock = StreamUtil.readInt24(para);	  
         int count = StreamUtil.readInt24(para);
         positions = new int[count];
         keys = new int[count];
         for (int i = 0; i < count; i++) {
        	positions[i] = StreamUtil.readInt24(para);
            keys[i] = para.readInt();
         }
         
         para.close();
         para = new DataInputStream(getClass().getResourceAsStream(dictName + ".mean.idx.tag"));
         meaningCount = StreamUtil.readInt24(para);
         int divide = StreamUtil.readInt24(para);
         // One prefix is stored per divide meanings, so 1000 meanings with divide 100 give 10
         // samples; a divide of 0 throws, and open returns false.
         keyPrefixes = new long[(meaningCount / divide)];
         for (int i = 0; i < meaningCount / divide; i++) {
        	keyPrefixes[i] = para.readLong();
         }
         para.close();
         return true; // all done
      } catch (Exception e) {
          System.out.println("Word dictionary open failed");
          return false;
      }
   }
   
   private boolean readMeanings(int wordOffset) {
      System.out.println("readMeaningIndexes " + wordOffset);
      meanings = null;
      
      int elements = Math.min(meaningCount - wordOffset, 64);
      if (elements <= 0) return false; // nothing to read
      // Reads at most 64 entries and never past the end of the 8192-entry file, so offset 8190
      // gives 8192 - 8190 = 2.
      elements = Math.min(elements, 8192 - (wordOffset & (8192 - 1)));      
      
      int blockNumber = wordOffset >> 13;
      // the open stream's block holds meaningPos - 1, the last index read
      if (blockNumber != (meaningPos - 1) >> 13)
         meaningStream = null; // need to reopen
      try {
         if (meaningStream == null || wordOffset < meaningPos) {
            System.out.println("open meaning index " + wordOffset);
		    meaningStream = new DataInputStream(getClass().getResourceAsStream(
                           dictName + ".mean.idx." + blockNumber));
            meaningPos = 0;
         }
         
         // Entries are 4 bytes, and offsets are taken within the block, so a fresh stream for
         // offset 8200 skips (8200 & 8191) * 4 = 32 bytes.
         meaningStream.skip(((wordOffset - meaningPos) & (8192 - 1)) << 2);
         // read mean.idx entries
         if (meanings == null || meanings.length != elements)
            meanings = new int[elements];
         for(int i = 0; i < elements; i++) {
            meanings[i] = meaningStream.readInt();
         }
      } catch (Exception e) {
         System.out.println("readMeaningIndex read failed");
         meanings = null;
         return false;
      }
      
      meaningStart = wordOffset;
      meaningPos = wordOffset + elements;
      return true;
   }   
   
   public final int findPosition(ByteString wordKey) {
      int word = 0;
      
      // get binary value for word
      int wordNeedle = IndexCursor.byteKey(wordKey);     
      // Returns the position paired with the last key below the needle, or 0 when the first key
      // already reaches it.
      for (int i = 0; i < keys.length; i++) {
         if (keys[i] >= wordNeedle) break;
         word = positions[i];               
      }            
      return word;
   }
   
   public final int getMeaning(int idx) {
      // read needed part of index file if not already read
      return (idx < 0 || idx >= meaningCount) ? - 1 : 
         ((meanings == null || idx < meaningStart || idx >= meaningStart + meanings.length)
             && !readMeanings(idx)) ? -1 : meanings[idx - meaningStart];
   }
   
   // find matching word's location
   public final int prefixPosition(String match) {
      int result = 0;
      if (keyPrefixes == null || keyPrefixes.length == 0 || match == null)
         return result;

      // compute key value for keys starting with match
      long value = IndexCursor.stringKey(match);
      // find first needed key
      int i = 1;
      for (; i < keyPrefixes.length; i++)
         if (value <= keyPrefixes[i])
            break; // match key found

      // Scales the sample index to a meaning position: with 10 samples over 1000 meanings,
      // stopping at i = 4 gives 300.
      return (i - 1) * meaningCount / keyPrefixes.length;
   }
   
   public final DataInputStream openWordStream(int index) throws IOException {
      String path = dictName + "." + (index / wordsPerBlock);
	  DataInputStream idict;
      idict = new DataInputStream(getClass().getResourceAsStream(path));        
      // Each word file begins with a 24-bit base offset, so skipping index minus it leaves the
      // stream at the word; the caller must close the stream.
      idict.skip(index - StreamUtil.readInt24(idict));
      return idict;
   }
}
