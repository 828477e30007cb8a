/*
 * Draws a palette-indexed sprite whose stored pixels cover only a width by height box, placed at
 * offsetX/offsetY inside a fullWidth by fullHeight frame. drawClipped copies the box 1:1 into
 * RasterBuffer.pixels. drawScaledClipped stretches the whole frame to a requested size using 16.16
 * fixed point. Both first cut the area to RasterBuffer's clip rectangle, then pass start offsets
 * and per-row skips to a static row loop that never writes palette index 0.
 */
package unnamed;

public final class ScaledSprite extends RasterBuffer {

   public byte[] pixels;
   public int[] palette;
   public int offsetX;
   public int height;
   public int fullWidth;
   public int offsetY;
   public int width;
   public int fullHeight;

   public void drawClipped(int dx, int dy) {
      int x = dx + offsetX;
      int y = dy + offsetY;
      int pixelOffset = x + y * RasterBuffer.width;
      int srcPixelOffset = 0;
      int drawHeight = this.height;
      int drawWidth = this.width;
      // After each row, the raster skips the pixels outside the drawn span. The source skips the
      // columns cut off on the left or right.
      int targetRemainder = RasterBuffer.width - drawWidth;
      int sourceRemainder = 0;
      if (y < RasterBuffer.clipTop) {
         // Top clipping drops whole rows: with clipTop 10 and y 7, both offsets move forward by 3
         // rows.
         int clippedTop = RasterBuffer.clipTop - y;
         drawHeight -= clippedTop;
         y = RasterBuffer.clipTop;
         srcPixelOffset += clippedTop * drawWidth;
         pixelOffset += clippedTop * RasterBuffer.width;
      }

      if (y + drawHeight > RasterBuffer.clipBottom) {
         drawHeight -= y + drawHeight - RasterBuffer.clipBottom;
      }

      if (x < RasterBuffer.clipLeft) {
         int clippedLeft = RasterBuffer.clipLeft - x;
         drawWidth -= clippedLeft;
         x = RasterBuffer.clipLeft;
         srcPixelOffset += clippedLeft;
         pixelOffset += clippedLeft;
         sourceRemainder += clippedLeft;
         targetRemainder += clippedLeft;
      }

      if (x + drawWidth > RasterBuffer.clipRight) {
         int clippedRight = x + drawWidth - RasterBuffer.clipRight;
         drawWidth -= clippedRight;
         sourceRemainder += clippedRight;
         targetRemainder += clippedRight;
      }

      // Zero or negative sizes mean the sprite lies fully outside the clip area.
      if (drawWidth > 0 && drawHeight > 0) {
         drawPaletteRows(RasterBuffer.pixels, this.pixels, this.palette, srcPixelOffset, pixelOffset, drawWidth, drawHeight, targetRemainder, sourceRemainder);
      }
   }

   // Palette index 0 is transparent; rows are unrolled four pixels at a time
   static void drawPaletteRows(int[] dst, byte[] src, int[] palette, int srcPos, int dstPos, int width, int height, int dstRemainder, int srcRemainder) {
      // The counters run up from negative values to 0. For example, width 7 gives one group of
      // four pixels and three single pixels per row.
      int groups = -(width >> 2);
      int remainder = -(width & 3);

      for (int row = -height; row < 0; row++) {
         for (int group = groups; group < 0; group++) {
            byte b0 = src[srcPos++];
            if (b0 != 0) {
               dst[dstPos++] = palette[b0 & 255];
            } else {
               // Index 0 leaves the raster pixel unchanged.
               dstPos++;
            }

            byte b1 = src[srcPos++];
            if (b1 != 0) {
               dst[dstPos++] = palette[b1 & 255];
            } else {
               dstPos++;
            }

            byte b2 = src[srcPos++];
            if (b2 != 0) {
               dst[dstPos++] = palette[b2 & 255];
            } else {
               dstPos++;
            }

            byte b3 = src[srcPos++];
            if (b3 != 0) {
               dst[dstPos++] = palette[b3 & 255];
            } else {
               dstPos++;
            }
         }

         for (int index = remainder; index < 0; index++) {
            byte b0 = src[srcPos++];
            if (b0 != 0) {
               dst[dstPos++] = palette[b0 & 255];
            } else {
               dstPos++;
            }
         }

         dstPos += dstRemainder;
         srcPos += srcRemainder;
      }
   }

   public void shiftColor(int redShift, int greenShift, int blueShift) {
      for (int i = 0; i < this.palette.length; ++i) {
         // Each channel gets its shift and is clamped to 0..255; for example, red 250 with +20
         // becomes 255. Bits above the 24 colour bits are dropped when the entry is rebuilt.
         int j = (this.palette[i] >> 16 & 255) + redShift;
         if (j < 0) {
            j = 0;
         } else if (j > 255) {
            j = 255;
         }

         int k = (this.palette[i] >> 8 & 255) + greenShift;
         if (k < 0) {
            k = 0;
         } else if (k > 255) {
            k = 255;
         }

         int l = (this.palette[i] & 255) + blueShift;
         if (l < 0) {
            l = 0;
         } else if (l > 255) {
            l = 255;
         }

         this.palette[i] = (j << 16) + (k << 8) + l;
      }

   }

   public void expandToFull() {
      if (this.width != this.fullWidth || this.height != this.fullHeight) {
         // The new array starts at 0, so the margins around the copied box are transparent.
         byte[] expanded = new byte[this.fullWidth * this.fullHeight];
         int srcIndex = 0;

         for (int row = 0; row < this.height; ++row) {
            for (int column = 0; column < this.width; ++column) {
               expanded[column + this.offsetX + (row + this.offsetY) * this.fullWidth] = this.pixels[srcIndex++];
            }
         }

         this.pixels = expanded;
         this.width = this.fullWidth;
         this.height = this.fullHeight;
         // The box now fills the frame, so both offsets are 0 and the draw methods skip margin
         // handling.
         this.offsetX = 0;
         this.offsetY = 0;
      }
   }

   public void drawScaledClipped(int dx, int dy, int drawWidth, int drawHeight) {
      int width = this.width;
      int height = this.height;
      int srcX = 0;
      int srcY = 0;
      int fullWidth = this.fullWidth;
      int fullHeight = this.fullHeight;
      // 16.16 fixed-point source step per destination pixel
      int xScale = (fullWidth << 16) / drawWidth;
      int yScale = (fullHeight << 16) / drawHeight;
      if (this.offsetX > 0) {
         // skip counts the destination pixels that fall in the empty left margin, rounded up, and
         // srcX keeps the fraction past it. For example, fullWidth 64 drawn at 128 gives xScale
         // 0x8000, and offsetX 3 then gives skip 6 and srcX 0.
         int skip = ((this.offsetX << 16) + xScale - 1) / xScale;
         dx += skip;
         srcX += skip * xScale - (this.offsetX << 16);
      }

      if (this.offsetY > 0) {
         int skip = ((this.offsetY << 16) + yScale - 1) / yScale;
         dy += skip;
         srcY += skip * yScale - (this.offsetY << 16);
      }

      if (width < fullWidth) {
         // Limits the output to the stored columns. With xScale 0x8000, srcX 0 and width 10, the
         // result is 20.
         drawWidth = ((width << 16) - srcX + xScale - 1) / xScale;
      }

      if (height < fullHeight) {
         drawHeight = ((height << 16) - srcY + yScale - 1) / yScale;
      }

      int pixelOffset = dx + dy * RasterBuffer.width;
      int rowOffset = RasterBuffer.width - drawWidth;
      if (dy + drawHeight > RasterBuffer.clipBottom) {
         drawHeight -= dy + drawHeight - RasterBuffer.clipBottom;
      }

      if (dy < RasterBuffer.clipTop) {
         int clippedTop = RasterBuffer.clipTop - dy;
         drawHeight -= clippedTop;
         pixelOffset += clippedTop * RasterBuffer.width;
         // Each row cut at the top advances srcY by yScale, which keeps the visible rows on the
         // same source mapping.
         srcY += yScale * clippedTop;
      }

      if (dx + drawWidth > RasterBuffer.clipRight) {
         int clippedRight = dx + drawWidth - RasterBuffer.clipRight;
         drawWidth -= clippedRight;
         rowOffset += clippedRight;
      }

      if (dx < RasterBuffer.clipLeft) {
         int clippedLeft = RasterBuffer.clipLeft - dx;
         drawWidth -= clippedLeft;
         pixelOffset += clippedLeft;
         srcX += xScale * clippedLeft;
         rowOffset += clippedLeft;
      }

      // The last argument is the stored row width, which the row loop multiplies by the integer
      // source row.
      drawScaledRows(RasterBuffer.pixels, this.pixels, this.palette, srcX, srcY, pixelOffset, rowOffset, drawWidth, drawHeight, xScale, yScale, width);
   }

   static void drawScaledRows(int[] dst, byte[] src, int[] palette, int srcX, int srcY, int dstPos, int dstRemainder, int drawWidth, int drawHeight, int xScale, int yScale, int srcRemainder) {
      // Each row restarts at this source x; only srcY changes between rows.
      int centerX = srcX;

      for (int row = -drawHeight; row < 0; row++) {
         int rowOffset = (srcY >> 16) * srcRemainder;

         for (int column = -drawWidth; column < 0; column++) {
            byte texel = src[(srcX >> 16) + rowOffset];
            if (texel != 0) {
               dst[dstPos++] = palette[texel & 255];
            } else {
               dstPos++;
            }

            srcX += xScale;
         }

         srcY += yScale;
         srcX = centerX;
         dstPos += dstRemainder;
      }

   }
}
