import java.io.DataInputStream;
import java.io.IOException;

final class IndexReader {    
   private short wordCount;
   private short kanjiCount;

   private short blockSize;
   private short wordTotal;
   private short[] wordOffsets;
   private int[] wordBlockOffsets;
   private int[] kanjiBlockOffsets;
   private short[] jisOffsets;
   private short[] codeOffsets;
   
   private int rangeStart, rangeEnd;
   private byte mode;

   private String basePath;
   private DataInputStream stream;
   private int position;
   private int streamBlock; // the block file that stream reads; a record may end past it

   public IndexReader() { }

   public final void open(String basePath) throws IOException {
      DataInputStream stream = new DataInputStream(
         getClass().getResourceAsStream(basePath + ".idx"));
      wordCount = stream.readShort();
      blockSize = stream.readShort();
      int wordOffsetCount = stream.readShort();
      wordOffsets = new short[wordOffsetCount];
      for (int i = 0; i < wordOffsetCount; i++) {
         wordOffsets[i] = stream.readShort();
      }
      wordTotal = stream.readShort();
      int blocks = (wordTotal + blockSize - 1) / blockSize; 
      wordBlockOffsets = new int[blocks];
      for (int i = 0; i < blocks; i++) {
         wordBlockOffsets[i] = stream.readInt();
      }
      kanjiCount = stream.readShort();
      int kblocks = (kanjiCount + blockSize - 1) / blockSize; 
      kanjiBlockOffsets = new int[kblocks];
      for (int i = 0; i < kblocks; i++) {
         kanjiBlockOffsets[i] = stream.readInt();
      }
      int jisOffsetCount = stream.readShort();
      jisOffsets = new short[jisOffsetCount];    
      for (int i = 0; i < jisOffsetCount; i++) {
         jisOffsets[i] = stream.readShort();
      }
      int codeOffsetCount = stream.readShort();
      codeOffsets = new short[codeOffsetCount];    
      for (int i = 0; i < codeOffsetCount; i++) {
         codeOffsets[i] = stream.readShort();
      }
      stream.close();
      this.basePath = basePath;
   }

   public final Descriptor readRecord(int pos) throws IOException {
            Descriptor record = new Descriptor();
            int block = pos >> 13;
            if (stream == null || pos <= position || streamBlock != block) {
               if (stream != null) stream.close();
               stream = new DataInputStream(getClass().getResourceAsStream(
               basePath + "." + (streamBlock = block)));
               int blockAtPos = StreamUtil.readInt24(stream);
               stream.skip(pos - blockAtPos);
            } else {
               stream.skip(pos - position);
            }
            position = pos + record.readFrom(stream);
            return record;
   }   

   // 0 = word
   // 1 = byte key
   // 2 = string key
   // 3 = jis
   // 4 = code
   private int searchBound(byte what, int n, int start) {
      switch (what) {
         case 0:
            for (; start < wordOffsets.length && wordOffsets[start] < n; start++);
            start = Math.max(0, start - 1);
            break;           
         case 1:
            for (; start < wordBlockOffsets.length && wordBlockOffsets[start] < n; start++);
            start = Math.max(0, Math.min((start - 1) * blockSize, wordTotal));
            break;
         case 2:
            for (; start < kanjiBlockOffsets.length && kanjiBlockOffsets[start] < n; start++);
            start = Math.max(0, Math.min((start - 1) * blockSize, kanjiCount));
            break;
         case 3: // jis
            start = Math.min(n > 0 && n <= jisOffsets.length ? jisOffsets[n - 1] : 0, wordCount);
            break;
         case 4: // code
            start = Math.min(n > 0 && n <= codeOffsets.length ? codeOffsets[n - 1] : 0, wordCount);
            break;                   
      }
      return start;
   }

   private void trySearch(byte what, int n1, int n2) {
      // bound min at
      int start = searchBound(what, n1, 0);
      // find bound max at
      int end = searchBound(what, n2, Math.max(0, start));
      // did this bound find less records?
      if (rangeEnd < rangeStart || (end - start < rangeEnd - rangeStart)) {
         rangeStart = start;
         rangeEnd = end;
         mode = what;
      }
   }

   public final IndexCursor findRange(short searchID,
      ByteString byteKey, String stringKey, byte code, short grade)
         throws IOException {
      rangeStart = 0;
      rangeEnd = -1;
      
      if (byteKey != null) {
         // search by key
         trySearch((byte)1, IndexCursor.byteKey(byteKey), (int)0x7f7f7f7f7f7f7f7fl);
      } else if (stringKey != null) {
         trySearch((byte)2, (int)(IndexCursor.stringKey(stringKey) >> 32), (int)0x7f7f7f7f7f7f7f7fl);    
      } else if (grade > 0) {
         trySearch((byte)3, grade, grade + 1);
      } else if (code > 0) {
         trySearch((byte)4, code, code + 1);
      }

      if (rangeStart >= 0 && rangeEnd >= 0)
         return new IndexCursor(basePath + "." + mode + ".idx", -1, rangeStart, rangeEnd);

      return null;
   }
}
