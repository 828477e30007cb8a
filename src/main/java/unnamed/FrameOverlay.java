/*
 * Draws a plus shape centred on the click, with arms that shorten as client.clickCycle rises.
 */
package unnamed;

/**
 * Draws the cross at the last click in the view: yellow for a walk (click state 1), red for an
 * action (2). It shrinks over 400 click cycles, 20 a frame, and then clears.
 */
public class FrameOverlay {

    static void draw(byte unused) {
        if (client.clickState == 0) {
            return;
        }
        int color = client.clickState == 1 ? 0xffff00 : 0xff0000;
        int size = 8 - client.clickCycle / 100 * 2;
        RasterBuffer.drawHLine(client.clickX - size, client.clickY, size * 2 + 1, color);
        RasterBuffer.drawVLine(client.clickX, client.clickY - size, size * 2 + 1, color);
        client.clickCycle += 20;
        if (client.clickCycle >= 400) {
            client.clickState = 0;
        }
    }
}
