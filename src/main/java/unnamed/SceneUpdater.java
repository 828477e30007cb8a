/*
 * updateCamera runs as one pass per call, for the local player or for everyone else;
 * handleClickMove turns a minimap click into a walk.
 */
package unnamed;

/**
 * Adds the players to the scene for the frame, and walks on a click in the minimap.
 */
public class SceneUpdater {
    static Resampler sceneState;

    /**
     * Adds the local player when local is set, else every other player, to the scene for this
     * frame; the others may be drawn simplified in a crowd.
     */
    static void updateCamera(boolean local, short unused) {
        for (int i = 0; i < ClientFlags.activeCount; i++) {
            int index = ClientFlags.activeIndices[i];
            // Other players are passed true, the local player false.
            if (local == (index == client.localPlayerIndex)) {
                SceneState.updateActorMovement(client.players[index], !local, (byte) 0);
            }
        }
    }

    /**
     * A left click inside the round minimap drawn at (x, y) walks to the tile under it. The map
     * turns with the camera and shows 32 scene units per pixel around the camera focus.
     */
    static void handleClickMove(Widget widget, int x, int y, byte unused) {
        if (CursorState.clickButton != 1) {
            return;
        }
        // widget.scrollPos and widget.stepCount act as the minimap's width and height here, so dx
        // and dy are offsets from its centre.
        int dx = CursorState.clickX - x - widget.scrollPos / 2;
        int dy = CursorState.clickY - y - widget.stepCount / 2;
        int radius = Math.min(widget.scrollPos, widget.stepCount) / 2;
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        int yaw = client.cameraYaw & 2047;
        int sin = Rasterizer.sinTable[yaw];
        int cos = Rasterizer.cosTable[yaw];
        // Rotates the offset by the camera yaw; the table values are scaled by 65536, which >> 16
        // removes.
        int east = dy * sin + dx * cos >> 16;
        int north = dy * cos - dx * sin >> 16;
        // The addition binds before the shift, so OriginX.x is in scene units: 8 pixels east add
        // 256 units, which is 2 tiles of 128.
        int tileX = OriginX.x + east * 32 >> 7;
        // Screen y grows downwards, so at yaw 0 a click below the centre lowers the tile y.
        int tileY = OriginZ.z - north * 32 >> 7;
        SceneHolder.scene.walkTo(ValueComparator.sharedValue, tileX, tileY, true);
    }
}
