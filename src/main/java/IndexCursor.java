import java.io.DataInputStream;
import java.io.IOException;

public final class IndexCursor {
   private String path;
   private DataInputStream stream;
   private int position, end, blockSize;
   
   public IndexCursor(String path, int blockSize, int position, int end) {
	   this.path = path;
       this.blockSize = -1; // block files are not used
       this.position = position;
       this.end = end;
   }
   
   public final void reset() throws IOException {
	  this.position = end;
	  if (stream != null) stream.close();
	  this.stream = null;
   }
   
   public final int readNext() throws IOException {
      if (position >= end)
         return -1; // all done
      
      // open or reopen correct index file
      if (stream == null) {
         if (blockSize <= 0) {
            stream = new DataInputStream(getClass().getResourceAsStream(path));
            stream.skip(position * 3);	  
         } else {
            stream = new DataInputStream(getClass().getResourceAsStream(
               path + "." + (position / blockSize)));
            stream.skip((position % blockSize) * 3); // 3 bytes in offset
         }
      }
      
      int result = StreamUtil.readInt24(stream); // this is the offset
      position++;
      if ((blockSize > 0 && position % blockSize == 0) || (position >= end)) {
         stream.close();
         stream = null; // block or range ended
      }
      
      return result;
   }
   
   // convert the start of a string to 'long',
   // only the first 8 characters are used
   public static long stringKey(String key) {
      long result = 0;
      for (int k = 0, m = Math.min(key.length(), 8); k < m; k++)
         result += ((long)key.charAt(k)) << ((7 - k) << 3);
      return result;
   }
   
   public static int byteKey(ByteString key) {
      byte[] data = key.getBytes();
      int result = 0;
      
      for (int k = 0, m = Math.min(key.length(), 4); k < m; k++) {           
         int tmp;
         if ((tmp = data[k]) < 0) tmp += 256;
         result += (tmp >> 1) << ((3 - k) << 3);
      }

      return result;
   }   
}
