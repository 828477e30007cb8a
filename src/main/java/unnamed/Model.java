/*
 * Keeps a mesh as parallel per-vertex and per-face arrays and changes it in place. Frame
 * transforms move the label groups built by setLabels, applyMaskedAnimation moves vertices by
 * posed bones, and the rotate, scale, pitch and contour methods reshape the mesh directly. After
 * vertices move, finish brings height, depth and radius up to date. draw turns, projects and culls
 * the mesh, records a picking tag under the mouse, and paints faces far to near. The origin for a
 * frame's transforms lives in statics, so those transforms depend on running in their stored
 * order.
 */
package unnamed;

/**
 * A lit model ready to draw: vertices, triangles with an HSL colour at each corner, face alphas
 * and the label groups that animation frames move. Copies share the face arrays and get their own
 * vertices, so a cached model can be animated through a copy.
 */
public class Model extends RenderNode {
    int vertexCount;
    /**
     * Model space has y pointing down: finish takes height from the most negative y.
     */
    int[] verticesX;
    int[] verticesY;
    int[] verticesZ;
    int faceCount;
    /**
     * Face f is the triangle of vertices indices1[f], indices2[f] and indices3[f].
     */
    int[] indices1;
    int[] indices2;
    int[] indices3;
    int[] faceColors1;
    int[] faceColors2;
    /**
     * A -1 here marks a flat face coloured by the palette entry of faceColors1, and -2 hides the
     * face. Any other value makes the three arrays corner colours shaded across the face.
     */
    int[] faceColors3;
    /**
     * Per face, 0 to 255, handed to Rasterizer.alpha when drawing; may be null.
     */
    byte[] faceAlphas;
    /**
     * Used only to break depth ties in draw's sort; null gives no tie order.
     */
    byte[] facePriorities;
    /**
     * -1, or a null array, means untextured; otherwise the low 12 bits pick a texture.
     */
    short[] faceTextures;
    int[] vertexLabels;
    /**
     * groups[label] lists the vertex or face indices that carry that label.
     */
    int[][] vertexGroups;
    int[][] faceGroups;
    int bottomY;
    int radius;
    /**
     * The origin for rotate and scale transforms, set by type 0 and reset at the start of each
     * frame.
     */
    static int originX;
    static int originY;
    static int originZ;
    /**
     * Average colour per texture. 0 marks one not yet averaged, so computed entries carry bit 24
     * to stay non-zero even for black.
     */
    static final int[] textureColors = new int[4096];

    void setLabels(int[] vertexLabels, int[] faceLabels) {
        this.vertexLabels = vertexLabels;
        vertexGroups = group(vertexLabels);
        faceGroups = group(faceLabels);
    }

    private static int[][] group(int[] labels) {
        if (labels == null) {
            return null;
        }
        // A counting sort in two passes: count each label, then fill. Labels 3, 0, 3 give
        // groups[3] = {0, 2} and groups[0] = {1}. Every label from 0 to 255 gets an array,
        // possibly empty.
        int[] counts = new int[256];
        for (int label : labels) {
            counts[label & 255]++;
        }
        int[][] groups = new int[256][];
        for (int label = 0; label < 256; label++) {
            groups[label] = new int[counts[label]];
            // Counts are reset here so they serve as fill positions in the next loop.
            counts[label] = 0;
        }
        for (int i = 0; i < labels.length; i++) {
            int label = labels[i] & 255;
            groups[label][counts[label]++] = i;
        }
        return groups;
    }

    /**
     * A copy with its own vertices; with shareAlpha clear it also gets its own face alphas.
     */
    Model derive(boolean shareAlpha) {
        // Vertices are cloned, so transforming the copy leaves the original alone. Faces, colours,
        // priorities, textures and label groups stay shared, so editing them through the copy
        // edits the original.
        Model copy = new Model();
        copy.vertexCount = vertexCount;
        copy.verticesX = verticesX.clone();
        copy.verticesY = verticesY.clone();
        copy.verticesZ = verticesZ.clone();
        copy.faceCount = faceCount;
        copy.indices1 = indices1;
        copy.indices2 = indices2;
        copy.indices3 = indices3;
        copy.faceColors1 = faceColors1;
        copy.faceColors2 = faceColors2;
        copy.faceColors3 = faceColors3;
        // Type 5 transforms write face alphas, so a copy that shares them changes the original's
        // alphas when animated.
        copy.faceAlphas = shareAlpha || faceAlphas == null ? faceAlphas : faceAlphas.clone();
        copy.facePriorities = facePriorities;
        copy.faceTextures = faceTextures;
        copy.vertexLabels = vertexLabels;
        copy.vertexGroups = vertexGroups;
        copy.faceGroups = faceGroups;
        copy.modelHeight = modelHeight;
        copy.bottomY = bottomY;
        copy.radius = radius;
        return copy;
    }

    /**
     * A derived copy reflected across the x axis, with its faces rewound.
     */
    Model deriveMirrored(boolean shareAlpha) {
        Model copy = derive(shareAlpha);
        // Negates z on the copy's cloned vertices, so the original keeps its shape.
        for (int v = 0; v < vertexCount; v++) {
            copy.verticesZ[v] = -copy.verticesZ[v];
        }
        // Swapping the first and third corners reverses the winding, so draw's area test still
        // keeps the outward faces after the reflection.
        copy.indices1 = indices3;
        copy.indices3 = indices1;
        // Cloned before swapping so the original's colours stay as they are; faceColors2, the
        // middle corner, needs no change.
        copy.faceColors1 = faceColors1.clone();
        copy.faceColors3 = faceColors3.clone();
        for (int f = 0; f < faceCount; f++) {
            // Flat (-1) and hidden (-2) faces keep faceColors1 as it is, since only shaded faces
            // carry a colour per corner.
            if (faceColors3[f] != -1 && faceColors3[f] != -2) {
                copy.faceColors1[f] = faceColors3[f];
                copy.faceColors3[f] = faceColors1[f];
            }
        }
        return copy;
    }

    Model copy(boolean shareAlpha) {
        // Same as derive, as are copyForObject and copyForSpot.
        return derive(shareAlpha);
    }

    Model copyForObject(boolean shareAlpha) {
        return derive(shareAlpha);
    }

    Model copyForSpot(boolean shareAlpha) {
        return derive(shareAlpha);
    }

    /**
     * Applies every transform of one frame.
     */
    void applyFrame(FileIndexLoader loader, int frameId) {
        applyMaskedFrame(loader, frameId, null, false);
    }

    /**
     * The first frame moves the labels outside mask and the second those inside it.
     */
    void applyBlendedFrames(FileIndexLoader first, int firstId, FileIndexLoader second, int secondId, int[] mask) {
        applyMaskedFrame(first, firstId, mask, false);
        applyMaskedFrame(second, secondId, mask, true);
    }

    /**
     * With a mask, applies only the transforms whose labels all lie inside it (inside set) or
     * all outside it (inside clear). Origin transforms always run, since later ones measure from
     * them.
     */
    void applyMaskedFrame(FileIndexLoader loader, int frameId, int[] mask, boolean inside) {
        // No loader, no labels, an id outside the loader's entries or an empty entry leaves the
        // model as it is.
        if (loader == null || vertexGroups == null || frameId < 0 || frameId >= loader.entries.length) {
            return;
        }
        InstructionSet frame = loader.entries[frameId];
        if (frame == null) {
            return;
        }
        // Each frame starts its origin at zero, so a frame without a type 0 transform turns and
        // scales about the model origin.
        originX = 0;
        originY = 0;
        originZ = 0;
        for (int i = 0; i < frame.count; i++) {
            int slot = frame.slots[i];
            int type = frame.group.types[slot];
            int[] labels = frame.group.labels[slot];
            // With inside clear, a transform runs unless all its labels are in the mask, so a
            // transform with labels on both sides goes with the first frame of a blend. With
            // inside set, it runs only when all its labels are in the mask.
            if (mask != null && type != 0 && matches(labels, mask) != inside) {
                continue;
            }
            transform(type, labels, frame.deltaX[i], frame.deltaY[i], frame.deltaZ[i]);
        }
    }

    private static boolean matches(int[] labels, int[] mask) {
        // An empty label list counts as inside any mask.
        for (int label : labels) {
            boolean found = false;
            for (int m : mask) {
                found |= m == label;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Type 0 sets the origin to the centre of the labelled vertices plus the deltas, 1 moves
     * them, 2 turns them about the origin (deltas in 256ths of a turn, applied z, x, then y), 3
     * scales them about the origin (128 keeps the size) and 5 adds 8 times dx to the alpha of the
     * labelled faces.
     */
    void transform(int type, int[] labels, int dx, int dy, int dz) {
        // Type 5 adds 8 * dx to the alpha and clamps it: alpha 100 with dx 10 becomes 180.
        if (type == 5) {
            if (faceGroups == null) {
                return;
            }
            for (int label : labels) {
                if (label < faceGroups.length) {
                    for (int face : faceGroups[label]) {
                        faceAlphas[face] = (byte) Math.max(0, Math.min(255, (faceAlphas[face] & 255) + dx * 8));
                    }
                }
            }
            return;
        }
        // Types other than 0, 1, 2, 3 and 5 run the loop without changing anything.
        int count = 0;
        int sumX = 0;
        int sumY = 0;
        int sumZ = 0;
        for (int label : labels) {
            // Labels past the end of the groups array are skipped; group() makes 256 of them.
            if (label >= vertexGroups.length) {
                continue;
            }
            for (int v : vertexGroups[label]) {
                if (type == 0) {
                    sumX += verticesX[v];
                    sumY += verticesY[v];
                    sumZ += verticesZ[v];
                    count++;
                } else if (type == 1) {
                    verticesX[v] += dx;
                    verticesY[v] += dy;
                    verticesZ[v] += dz;
                } else if (type == 2) {
                    // Deltas in 256ths become 2048ths of a turn: dx 64 gives 512, a quarter turn.
                    rotateVertex(v, dx * 8 & 2047, dy * 8 & 2047, dz * 8 & 2047);
                } else if (type == 3) {
                    // Scaling is about the origin: dx 256 doubles each vertex's distance from it,
                    // with integer division.
                    verticesX[v] = originX + (verticesX[v] - originX) * dx / 128;
                    verticesY[v] = originY + (verticesY[v] - originY) * dy / 128;
                    verticesZ[v] = originZ + (verticesZ[v] - originZ) * dz / 128;
                }
            }
        }
        if (type == 0) {
            // Vertices at x 10 and 20 with dx 5 give origin x 20; with no vertices, the origin is
            // just the deltas.
            originX = dx + (count > 0 ? sumX / count : 0);
            originY = dy + (count > 0 ? sumY / count : 0);
            originZ = dz + (count > 0 ? sumZ / count : 0);
        }
    }

    private void rotateVertex(int v, int pitch, int yaw, int roll) {
        // Turns about the origin. The tables are fixed point, so each product is shifted right 16
        // to return to model units.
        int x = verticesX[v] - originX;
        int y = verticesY[v] - originY;
        int z = verticesZ[v] - originZ;
        int t;
        if (roll != 0) {
            t = y * Rasterizer.sinTable[roll] + x * Rasterizer.cosTable[roll] >> 16;
            y = y * Rasterizer.cosTable[roll] - x * Rasterizer.sinTable[roll] >> 16;
            x = t;
        }
        if (pitch != 0) {
            t = y * Rasterizer.cosTable[pitch] - z * Rasterizer.sinTable[pitch] >> 16;
            z = y * Rasterizer.sinTable[pitch] + z * Rasterizer.cosTable[pitch] >> 16;
            y = t;
        }
        if (yaw != 0) {
            t = z * Rasterizer.sinTable[yaw] + x * Rasterizer.cosTable[yaw] >> 16;
            z = z * Rasterizer.cosTable[yaw] - x * Rasterizer.sinTable[yaw] >> 16;
            x = t;
        }
        verticesX[v] = x + originX;
        verticesY[v] = y + originY;
        verticesZ[v] = z + originZ;
    }

    /**
     * Poses the skeleton of frames at frame and moves each vertex by the bone its label names.
     */
    void applyAnimation(AnimationFrames frames, int frame) {
        applyMaskedAnimation(frames.model, frames, frame, null, true, true);
    }

    /**
     * Poses the bones of group's skeleton whose mask entry equals include (all of them with no
     * mask); with move set, the vertices then follow the posed bones.
     */
    void applyMaskedAnimation(ParamGroup group, AnimationFrames frames, int frame, boolean[] mask, boolean include, boolean move) {
        // Bones come from group's trailer 0; no group or no trailer leaves everything as it is.
        EntryList bones = group == null ? null : group.getTrailer(0);
        if (bones == null) {
            return;
        }
        bones.writeEntries(frames, frame, mask, include, 0);
        // With move clear, only the bones are posed and the vertices stay put.
        if (!move || vertexLabels == null) {
            return;
        }
        int pose = frames.getFrameIndex(0);
        for (int v = 0; v < vertexCount; v++) {
            Skeleton bone = bones.getEntry(vertexLabels[v], 0);
            // A vertex whose label has no bone keeps its place.
            if (bone == null) {
                continue;
            }
            // A column-major 4 x 4 matrix: elements 12 to 14 hold the translation. The int cast
            // cuts the float results toward zero.
            float[] m = bone.getCombinedTransform(pose, 0).elements;
            float x = verticesX[v];
            float y = verticesY[v];
            float z = verticesZ[v];
            verticesX[v] = (int) (m[0] * x + m[4] * y + m[8] * z + m[12]);
            verticesY[v] = (int) (m[1] * x + m[5] * y + m[9] * z + m[13]);
            verticesZ[v] = (int) (m[2] * x + m[6] * y + m[10] * z + m[14]);
        }
    }

    /**
     * Recomputes the model height, depth below the base and radius after the vertices moved.
     */
    void finish() {
        modelHeight = 0;
        bottomY = 0;
        int farthest = 0;
        for (int v = 0; v < vertexCount; v++) {
            // y points down, so height is the most negative y and bottomY the most positive. Both
            // start at 0, so vertices at y -200 and 30 give 200 and 30.
            modelHeight = Math.max(modelHeight, -verticesY[v]);
            bottomY = Math.max(bottomY, verticesY[v]);
            // The radius is horizontal only, taken from x and z.
            farthest = Math.max(farthest, verticesX[v] * verticesX[v] + verticesZ[v] * verticesZ[v]);
        }
        radius = (int) Math.sqrt(farthest);
    }

    void rotate90() {
        rotateQuarters(verticesX, verticesZ, vertexCount, 1);
    }

    void rotate180() {
        rotateQuarters(verticesX, verticesZ, vertexCount, 2);
    }

    void rotate270() {
        rotateQuarters(verticesX, verticesZ, vertexCount, 3);
    }

    /**
     * Turns the first count vertices about the vertical axis by quarters (1 to 3) quarter turns.
     */
    static void rotateQuarters(int[] xs, int[] zs, int count, int quarters) {
        for (int v = 0; v < count; v++) {
            int x = xs[v];
            int z = zs[v];
            // x 10, z 0 turns to x 0, z -10 for one quarter turn; any value other than 1 and 2
            // turns three quarters.
            if (quarters == 1) {
                xs[v] = z;
                zs[v] = -x;
            } else if (quarters == 2) {
                xs[v] = -x;
                zs[v] = -z;
            } else {
                xs[v] = -z;
                zs[v] = x;
            }
        }
    }

    /**
     * Tilts the model about the x axis by pitch, in 2048ths of a turn.
     */
    void applyPitch(int pitch) {
        // Masking keeps any pitch, negative ones too, within 0 to 2047.
        int sin = Rasterizer.sinTable[pitch & 2047];
        int cos = Rasterizer.cosTable[pitch & 2047];
        for (int v = 0; v < vertexCount; v++) {
            int y = verticesY[v];
            int z = verticesZ[v];
            verticesY[v] = y * cos - z * sin >> 16;
            verticesZ[v] = y * sin + z * cos >> 16;
        }
    }

    void scale(int x, int y, int z) {
        scale(verticesX, verticesY, verticesZ, vertexCount, x, y, z);
    }

    /**
     * Scales the first count vertices by x/128, y/128 and z/128, so 128 keeps the size.
     */
    static void scale(int[] xs, int[] ys, int[] zs, int count, int x, int y, int z) {
        for (int v = 0; v < count; v++) {
            // Integer division truncates toward zero: -3 at factor 64 gives -1.
            xs[v] = xs[v] * x / 128;
            ys[v] = ys[v] * y / 128;
            zs[v] = zs[v] * z / 128;
        }
    }

    /**
     * Height of the ground at scene point (x, z), interpolated between the four tile corners.
     * Points off the grid take the nearest edge.
     */
    static int groundHeight(int[][] heights, int x, int z) {
        // Tiles are 128 units. Clamping to length - 2 keeps tileX + 1 in range, and clamping fx to
        // 0..128 holds off-grid points at the edge heights.
        int tileX = Math.max(0, Math.min(x >> 7, heights.length - 2));
        int tileZ = Math.max(0, Math.min(z >> 7, heights[0].length - 2));
        int fx = Math.max(0, Math.min(x - (tileX << 7), 128));
        int fz = Math.max(0, Math.min(z - (tileZ << 7), 128));
        int south = heights[tileX][tileZ] * (128 - fx) + heights[tileX + 1][tileZ] * fx >> 7;
        int north = heights[tileX][tileZ + 1] * (128 - fx) + heights[tileX + 1][tileZ + 1] * fx >> 7;
        // Corners 0 and 100 along x, with x 64 into the tile, give 50 on that edge; the same blend
        // then runs along z.
        return south * (128 - fz) + north * fz >> 7;
    }

    /**
     * Makes the model follow the ground, as ModelData.contourGround does.
     */
    Model contourGround(int[][] heights, int x, int y, int z, boolean copy, int contour) {
        // Reads this model's vertices and writes heights into the target, so copy false changes
        // this model; a copy shares faces and alphas with it.
        Model target = copy ? derive(true) : this;
        contour(heights, x, y, z, contour, verticesX, verticesY, verticesZ, vertexCount, target.verticesY);
        return target;
    }

    /**
     * Writes to targetYs the heights ys of the first count vertices moved with the ground under
     * them; see ModelData.contourGround. A vertex that stays is not written.
     */
    static void contour(int[][] heights, int x, int y, int z, int contour, int[] xs, int[] ys, int[] zs, int count, int[] targetYs) {
        for (int v = 0; v < count; v++) {
            // The offset is the ground height under the vertex minus the base height y.
            int offset = groundHeight(heights, x + xs[v], z + zs[v]) - y;
            if (contour > 0) {
                int above = -ys[v];
                // Vertices at least contour above the base stay put; lower ones move by a share.
                // With contour 100, a vertex 25 up and offset 40 moves 40 * 75 / 100 = 30. A
                // vertex below the base moves more than the full offset. A contour of 0 or less
                // moves every vertex by the full offset.
                if (above >= contour) {
                    continue;
                }
                offset = offset * (contour - above) / contour;
            }
            targetYs[v] = ys[v] + offset;
        }
    }

    /**
     * Draws the model turned by orientation (2048ths of a turn) with its base at (x, y, z)
     * relative to the camera, whose pitch and yaw come as sine and cosine. Faces are drawn far to
     * near; faces behind the near plane or turned away are skipped.
     */
    @Override
    void draw(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long tag) {
        // Fresh projection arrays on each call, one entry per vertex.
        int[] screenX = new int[vertexCount];
        int[] screenY = new int[vertexCount];
        int[] depth = new int[vertexCount];
        int orientSin = Rasterizer.sinTable[orientation & 2047];
        int orientCos = Rasterizer.cosTable[orientation & 2047];
        for (int v = 0; v < vertexCount; v++) {
            int vx = verticesX[v];
            int vy = verticesY[v];
            int vz = verticesZ[v];
            // Turns about the vertical axis before projecting, the same way rotateVertex's yaw
            // does.
            if (orientation != 0) {
                int t = vz * orientSin + vx * orientCos >> 16;
                vz = vz * orientCos - vx * orientSin >> 16;
                vx = t;
            }
            project(vx + x, vy + y, vz + z, pitchSin, pitchCos, yawSin, yawCos, screenX, screenY, depth, v);
        }
        Integer[] order = new Integer[faceCount];
        int visible = 0;
        for (int f = 0; f < faceCount; f++) {
            int a = indices1[f];
            int b = indices2[f];
            int c = indices3[f];
            // Skips hidden faces and faces with any corner nearer than 50, whose screen points
            // were never set.
            if (faceColors3[f] == -2 || depth[a] < 50 || depth[b] < 50 || depth[c] < 50) {
                continue;
            }
            // Twice the signed screen area. Only positive area, one winding, is kept, so back
            // faces and degenerate ones are dropped.
            long area = (long) (screenX[b] - screenX[a]) * (screenY[c] - screenY[a]) - (long) (screenX[c] - screenX[a]) * (screenY[b] - screenY[a]);
            if (area > 0) {
                order[visible++] = f;
            }
        }
        // Picking: a model with a tag that covers the mouse point in the view is recorded.
        if (MiscUtil.isInViewport && tag != -1L && MiscUtil.entityCount < MiscUtil.tags.length) {
            int mouseX = client.viewX + MiscUtil.mouseX;
            int mouseY = client.viewY + MiscUtil.mouseY;
            // Stops at the first covering face, so a model pushes its tag at most once per draw.
            // The sort below has not run yet, but any covering face will do.
            for (int i = 0; i < visible; i++) {
                int f = order[i];
                if (covers(mouseX, mouseY, screenX[indices1[f]], screenY[indices1[f]], screenX[indices2[f]], screenY[indices2[f]], screenX[indices3[f]], screenY[indices3[f]])) {
                    ArchiveLoader.pushLongStack(tag);
                    break;
                }
            }
        }
        // Orders faces far to near by the sum of their three corner depths; ties go to the lower
        // priority first.
        java.util.Arrays.sort(order, 0, visible, (p, q) -> {
            int dp = depth[indices1[p]] + depth[indices2[p]] + depth[indices3[p]];
            int dq = depth[indices1[q]] + depth[indices2[q]] + depth[indices3[q]];
            return dp != dq ? dq - dp : (facePriorities == null ? 0 : facePriorities[p] - facePriorities[q]);
        });
        for (int i = 0; i < visible; i++) {
            int f = order[i];
            int a = indices1[f];
            int b = indices2[f];
            int c = indices3[f];
            Rasterizer.alpha = faceAlphas == null ? 0 : faceAlphas[f] & 255;
            if (faceTextures != null && faceTextures[f] != -1) {
                // Rasterizer takes the three y values before the three x values. Textured faces
                // are drawn flat in the texture's average colour.
                Rasterizer.drawTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], textureColor(faceTextures[f] & 4095));
            } else if (faceColors3[f] == -1) {
                // Flat faces use the palette entry given by the low 16 bits of faceColors1.
                Rasterizer.drawTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], Rasterizer.palette[faceColors1[f] & 65535]);
            } else {
                Rasterizer.drawShadedTriangle(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], faceColors1[f], faceColors2[f], faceColors3[f]);
            }
        }
        // Reset so that later drawing is not blended with this model's last alpha.
        Rasterizer.alpha = 0;
    }

    /**
     * True when the point (x, y) lies inside the triangle (x1, y1), (x2, y2), (x3, y3) or on its
     * edge, whichever way the triangle is wound.
     */
    static boolean covers(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3) {
        // Takes the cross product of each edge with the point, in long to avoid overflow; all of
        // one sign, zero allowed, means inside. Triangle (0,0), (10,0), (0,10) with point (2,2)
        // gives 20, 60 and 20.
        long a = (long) (x2 - x1) * (y - y1) - (long) (y2 - y1) * (x - x1);
        long b = (long) (x3 - x2) * (y - y2) - (long) (y3 - y2) * (x - x2);
        long c = (long) (x1 - x3) * (y - y3) - (long) (y1 - y3) * (x - x3);
        return a >= 0 && b >= 0 && c >= 0 || a <= 0 && b <= 0 && c <= 0;
    }

    /**
     * Turns the camera-relative point (vx, vy, vz) by the camera's yaw and then pitch, puts its
     * depth in depth[i] and, when it lies at least 50 in front, its screen point in screenX[i]
     * and screenY[i].
     */
    static void project(int vx, int vy, int vz, int pitchSin, int pitchCos, int yawSin, int yawCos, int[] screenX, int[] screenY, int[] depth, int i) {
        int t = vz * yawSin + vx * yawCos >> 16;
        vz = vz * yawCos - vx * yawSin >> 16;
        vx = t;
        t = vy * pitchCos - vz * pitchSin >> 16;
        vz = vy * pitchSin + vz * pitchCos >> 16;
        vy = t;
        // Depth is stored even when the point is too near, so draw can reject faces that use the
        // vertex.
        depth[i] = vz;
        if (vz >= 50) {
            // Perspective divide: vx 100 at depth 500 with zoom 512 lands 102 pixels right of
            // centre.
            screenX[i] = Rasterizer.centerX + vx * Rasterizer.zoom / vz;
            screenY[i] = Rasterizer.centerY + vy * Rasterizer.zoom / vz;
        }
    }

    /**
     * Average colour of a texture, as drawn for textured faces; grey while the texture is not
     * loaded.
     */
    static int textureColor(int id) {
        // Nothing is cached while the provider is missing or gives no pixels, so the next call
        // tries again.
        if (textureColors[id] == 0 && Rasterizer.textureProvider != null) {
            int[] pixels = Rasterizer.textureProvider.getPixels(id, 0);
            if (pixels != null && pixels.length > 0) {
                long r = 0;
                long g = 0;
                long b = 0;
                for (int p : pixels) {
                    r += p >> 16 & 255;
                    g += p >> 8 & 255;
                    b += p & 255;
                }
                int n = pixels.length;
                // Each channel is averaged on its own, and bit 24 marks the entry as computed.
                textureColors[id] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n) | 0x1000000;
            }
        }
        return textureColors[id] == 0 ? 0x808080 : textureColors[id] & 0xffffff;
    }

    @Override
    protected Model getChild(int unused) {
        // Already a Model, so it stands for itself.
        return this;
    }
}
