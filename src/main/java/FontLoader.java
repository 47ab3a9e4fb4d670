import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads font glyphs as images with an optional outline.
 */
final class FontLoader {
   private ImageCache cache; // glyph cache
   private byte size;
   private int color, outlineColor;
         
   public FontLoader(byte size, int color, int outlineColor) {
      this.size = size;
      this.color = color;
      this.outlineColor = outlineColor;
      
      // create glyph cache
      cache = new ImageCache();
   }
   
   /** Returns font size used by font loader. */
   public final byte getSize() { return size; }
   /** Returns font color used by font loader. */
   public final int getColor() { return color; }
   /** Returns outline color used by font loader. */
   public final int getOutlineColor() { return outlineColor; }
   
   /** Loads a glyph from .fnt file and returns it as image. */
   public final Image loadGlyph(short code) {      
      Image glyph;
      if ( (glyph = cache.getImage(code)) != null)
         return glyph; // return from cache
      int size;
      if (((size = this.size * this.size) & 0x7) != 0) {
         // glyph bitmap must fill whole bytes
         System.out.println("Invalid font " + this.size);
         return null;
      }
      
      // size in bytes, not pixels
      size >>= 3;
      
      try {
         // bitmaps of glyphs are kept in files named /font/NxN.fnt.{jis >> 8},
         // in such a file a glyph starts at offset size * (jis & 0xff)
         
         byte[] rawData = new byte[size];
         DataInputStream stream = new DataInputStream(getClass().getResourceAsStream( 
            "/font/" + this.size + "x" + this.size + ".fnt." + (code >> 8)));
         // find correct offset
         stream.skipBytes( (code & 0xff) * size);         
         
         // read bitmap
         int bytesRead = 0;
         while (bytesRead < rawData.length) {
            int rd;
            if ((rd = stream.read(rawData, bytesRead, size - bytesRead)) < 0)
               throw new IOException(); // file ends inside the glyph
            bytesRead += rd;
         }
         stream.close();
         
         byte[] bitmap = rawData;
         rawData = null;
         
         // minimum width of glyph image
         int padding = this.size, realSize;         
         if (code == 0)
            padding = this.size / 3;
         else if (code < 846)
            padding = 1;
         
         // create data for image
         int[] pixels = new int[realSize = (this.size * this.size)];
         for (int i = 0; i < realSize; i++)
            pixels[i] = (bitmap[i >> 3] & (0x80 >> (i & 0x7))) != 0 ? color : 0;
         bitmap = null; // temp data is not needed anymore
               
         // first make outline for glyph
         if (outlineColor != 0) {
            int i = 0;
            for (int y = 0; y < this.size; y++)                 
               for (int x = 0; x < this.size; x++, i++)
                  if (pixels[i] == color) { // pixel is color of glyph
                     // is neighbour pixels empty
                     if (x > 0 && pixels[i - 1] == 0) pixels[i - 1] = outlineColor;
                     if (y > 0 && pixels[i - this.size] == 0) pixels[i - this.size] = outlineColor;
                     if (x < this.size - 1 && pixels[i + 1] == 0) pixels[i + 1] = outlineColor;
                     if (y < this.size - 1 && pixels[i + this.size] == 0) pixels[i + this.size] = outlineColor;
                  }
         }
         int width = this.size;
         
         // if small letters, crop boundary empty pixels off
         if (padding < this.size) {     
            // first find image bounds
            int left = 0, right = this.size;
                        
            // scan left
            for (;left < this.size; left++) {
               int i;
               // is whole column empty
               for (i = 0; i < this.size && pixels[this.size * i + left] == 0; i++);
               if (i < this.size) break; // no
            }
            // scan right from right to left
            for (;--right > left + 1;) {
               int i;
               // is whole column empty
               for (i = 0; i < this.size && pixels[this.size * i + right] == 0; i++);
               if (i < this.size) break; // no
            }
            right++; // one more cause we're out of image
            
            // if left..right width is smaller than padding needed,
            // enlarge border to reach padding width (fit to margins)
            if (right - left < padding) {
               left = Math.max(0, right - padding);
               right = Math.min(this.size, left + padding);
            }
            
            // remove unused pixels horizontally
            int y1 = 0, y2 = 0;
            for (int y = 0; y < this.size; y++, y1 += this.size)                    
               for (int i = left; i < right; i++)
                  pixels[y2++] = pixels[i + y1];
            width = right - left;
         }
         // create returning image
         glyph = Image.createRGBImage(pixels, width, this.size, true);
      } catch (IOException e) {
         // read failed
         System.out.println("Font failed, size:" + this.size + ", jis:" + code);
         return null;
      }
      
      // add to cache
      cache.putImage(glyph, code);
      return glyph;
   }
}
