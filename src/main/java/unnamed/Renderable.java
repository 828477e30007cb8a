/*
 * Adds priority and order fields for sorting subclasses, plus a static routine that fills a thick
 * line segment as two triangles.
 */
package unnamed;

public class Renderable extends SortableItem
{
    public int priority;
    public int weight;
    public int order;

    void setPriorityAndOrder(int priority, int order, int dummy)
    {
        this.priority = priority;
        this.order = order;
    }

    /**
     * Starts at -1, which hasPriority treats as no priority, as it does 0.
     */
    Renderable()
    {
        this.priority = -1;
    }
    
    public boolean hasPriority(int dummy)
    {
        if (this.priority > 0)
        {
            return true;
        }
        
        return false;
    }

    public int getPriority(int dummy)
    {
        return this.priority;
    }

    // Fills the segment (x1, y1)-(x2, y2), widened by textureWidth, as two triangles.
    final static void drawTexturedTriangle(int x1, int y1, int x2, int y2, int color, int textureWidth, int dummy)
    {
        int width = x2 - x1;
        int height = y2 - y1;
        int absWidth = width >= 0 ? width : -width;
        int absHeight = height >= 0 ? height : -height;
        int span = absWidth;

        if (span < absHeight)
        {
            span = absHeight;
        }

        // A zero-length segment has no direction and would divide by zero below.
        if (span == 0)
        {
            return;
        }

        // Direction in 16.16 fixed point, with the longer axis at plus or minus 65536. Negating
        // one component turns it into a perpendicular, which is scaled by textureWidth and shifted
        // by 17 to give half-width offsets. Example: a horizontal segment with textureWidth 4
        // spans y1-2 to y1+2.
        int normalizedX = (width << 16) / span;
        int normalizedY = (height << 16) / span;
        int xLong;

        if (normalizedY <= normalizedX)
        {
            normalizedX = -normalizedX;
        }
        else
        {
            normalizedY = -normalizedY;
        }

        xLong = normalizedY * textureWidth >> 17;
        int x3 = textureWidth * normalizedY + 1 >> 17;
        int y3 = textureWidth * normalizedX >> 17;
        int y4 = 1 + normalizedX * textureWidth >> 17;
        // Converts to raster-buffer coordinates before the corners are built.
        x1 -= RasterBuffer.offsetX;
        y1 -= RasterBuffer.offsetY;
        int a4 = x1 - x3;
        int c2 = x1 + width - x3;
        int d2 = width + x1 + xLong;
        int b1 = y1 - y4;
        int b3 = height + y1 - y4;
        int a2 = y3 + (height + y1);
        x1 += xLong;
        y1 += y3;
        Rasterizer.setTriangleBounds(x1, a4, c2);
        Rasterizer.drawTriangle(y1, b1, b3, x1, a4, c2, color);
        Rasterizer.setTriangleBounds(x1, c2, d2);
        Rasterizer.drawTriangle(y1, b3, a2, x1, c2, d2, color);
    }
}
