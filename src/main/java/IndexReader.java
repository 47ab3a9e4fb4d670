/*
 * Reads a dictionary's search index. open loads the header tables from basePath.idx and must run
 * first. findRange turns one search criterion into a record range and returns an IndexCursor over
 * the matching basePath.mode.idx file. readRecord decodes records from block files named
 * basePath.N, keeping one stream and its position between calls so that forward reads in the same
 * block skip ahead instead of reopening.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class IndexReader {    
   private short recordCount;
   private short meaningTotal;

   private short blockSize;
   private short readingTotal;
   private short[] wordOffsets;
   private int[] readingBlockKeys;
   private int[] meaningBlockKeys;
   private short[] radicalOffsets;
   private short[] strokeOffsets;
   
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
      recordCount = stream.readShort();
      blockSize = stream.readShort();
      int wordOffsetCount = stream.readShort();
      wordOffsets = new short[wordOffsetCount];
      for (int i = 0; i < wordOffsetCount; i++) {
         wordOffsets[i] = stream.readShort();
      }
      readingTotal = stream.readShort();
      int blocks = (readingTotal + blockSize - 1) / blockSize; 
      readingBlockKeys = new int[blocks];
      for (int i = 0; i < blocks; i++) {
         readingBlockKeys[i] = stream.readInt();
      }
      meaningTotal = stream.readShort();
      int kblocks = (meaningTotal + blockSize - 1) / blockSize; 
      meaningBlockKeys = new int[kblocks];
      for (int i = 0; i < kblocks; i++) {
         meaningBlockKeys[i] = stream.readInt();
      }
      int radicalOffsetCount = stream.readShort();
      radicalOffsets = new short[radicalOffsetCount];    
      for (int i = 0; i < radicalOffsetCount; i++) {
         radicalOffsets[i] = stream.readShort();
      }
      int strokeOffsetCount = stream.readShort();
      strokeOffsets = new short[strokeOffsetCount];    
      for (int i = 0; i < strokeOffsetCount; i++) {
         strokeOffsets[i] = stream.readShort();
      }
      stream.close();
      this.basePath = basePath;
   }

   public final Descriptor readRecord(int pos) throws IOException {
            Descriptor record = new Descriptor();
            // Each block file covers 8192 bytes of record offsets, so pos 20000 falls in file 2.
            int block = pos >> 13;
            // A backward or repeated position, a different block, or no stream yet forces a
            // reopen, because the stream can only move forward.
            if (stream == null || pos <= position || streamBlock != block) {
               if (stream != null) stream.close();
               stream = new DataInputStream(getClass().getResourceAsStream(
               basePath + "." + (streamBlock = block)));
               // Each block file starts with the 24-bit offset of its first data byte, so skipping
               // pos minus that offset lands on the record.
               int blockAtPos = StreamUtil.readInt24(stream);
               stream.skip(pos - blockAtPos);
            } else {
               stream.skip(pos - position);
            }
            // Stores the offset just past this record, from the byte count readFrom returns, for
            // the next forward skip.
            position = pos + record.readFrom(stream);
            return record;
   }   

   // 0 = word
   // 1 = byte key
   // 2 = string key
   // 3 = radical
   // 4 = strokes
   private int searchBound(byte what, int n, int start) {
      // For the block-key cases the scan stops at the first key not below n and maps the block
      // before it to a record index: keys {0, 100, 200} with n = 150 and blockSize 64 give (2 - 1)
      // * 64 = 64, clamped to 0..total. The radical and stroke cases read the offset table at n -
      // 1, or 0 when n falls outside it.
      switch (what) {
         case 0:
            for (; start < wordOffsets.length && wordOffsets[start] < n; start++);
            start = Math.max(0, start - 1);
            break;           
         case 1:
            for (; start < readingBlockKeys.length && readingBlockKeys[start] < n; start++);
            start = Math.max(0, Math.min((start - 1) * blockSize, readingTotal));
            break;
         case 2:
            for (; start < meaningBlockKeys.length && meaningBlockKeys[start] < n; start++);
            start = Math.max(0, Math.min((start - 1) * blockSize, meaningTotal));
            break;
         case 3: // radical
            start = Math.min(n > 0 && n <= radicalOffsets.length ? radicalOffsets[n - 1] : 0, recordCount);
            break;
         case 4: // strokes
            start = Math.min(n > 0 && n <= strokeOffsets.length ? strokeOffsets[n - 1] : 0, recordCount);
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
      ByteString byteKey, String stringKey, byte strokes, short radical)
         throws IOException {
      rangeStart = 0;
      rangeEnd = -1;
      
      if (byteKey != null) {
         // search by key
         trySearch((byte)1, IndexCursor.byteKey(byteKey), 0x7f7f7f7f);
      } else if (stringKey != null) {
         // Keeps the top 32 bits of the string key, which are the first four characters at one
         // byte each: "cat" gives 0x63617400.
         trySearch((byte)2, (int)(IndexCursor.stringKey(stringKey) >> 32), 0x7f7f7f7f);    
      } else if (radical > 0) {
         trySearch((byte)3, radical, radical + 1);
      } else if (strokes > 0) {
         trySearch((byte)4, strokes, strokes + 1);
      }

      // With no key, radical or stroke count given, rangeEnd stays -1 and null is returned.
      if (rangeStart >= 0 && rangeEnd >= 0)
         return new IndexCursor(basePath + "." + mode + ".idx", -1, rangeStart, rangeEnd);

      return null;
   }
}
