/*
 * Model data enters through load or decode, through the constructor that joins parts, or as a copy
 * for changing. The transform methods then edit the vertex, colour and texture arrays in place.
 * light builds normals and hands a new Model its own vertex copies but this model's index arrays.
 * getChild lights with the stored ambient and contrast, so every call builds a fresh Model.
 */
package unnamed;

/**
 * An unlit model as decoded from the model archive: vertices, triangles with 16-bit HSL colours,
 * and the optional per-face priority, alpha and texture and the animation labels. light() turns it
 * into a drawable Model.
 *
 * Layout read by decode: vertex count and face count (ushort each) and a flags byte (1
 * priorities, 2 alphas, 4 textures, 8 labels); each vertex as x, y and z deltas from the previous
 * vertex (signed smarts); each face as three vertex indices and a colour (ushort each); then per
 * the flags a priority byte per face, an alpha byte per face, a texture ushort per face (65535 for
 * none), and a label byte per vertex followed by one per face.
 */
public class ModelData extends RenderNode {
    /**
     * Length of the verticesX/Y/Z and vertexLabels arrays; face indices must stay below it.
     */
    int vertexCount;
    int[] verticesX;
    int[] verticesY;
    int[] verticesZ;
    int faceCount;
    /**
     * Each face's three corners, as indices into the vertex arrays; their order sets the winding
     * that faceNormal and mirror depend on.
     */
    int[] indices1;
    int[] indices2;
    int[] indices3;
    /**
     * Read back as unsigned with & 65535 in light, since values above 32767 are stored as negative
     * shorts.
     */
    short[] faceColors;
    /**
     * -1, which is 65535 cast to short, marks a face with no texture.
     */
    short[] faceTextures;
    byte[] faceAlphas;
    byte[] facePriorities;
    int[] vertexLabels;
    int[] faceLabels;
    /**
     * Null until computeNormals runs; shade reads them, so light always fills them first.
     */
    int[] normalsX;
    int[] normalsY;
    int[] normalsZ;
    /**
     * decode never sets these, so a decoded model keeps 0 for both; only the copy constructor
     * carries them over.
     */
    short ambient;
    short contrast;

    ModelData() {
    }

    /**
     * Joins the first count parts into one model; null parts are skipped.
     */
    ModelData(ModelData[] parts, int count) {
        // A first counting pass lets allocate size every array once before anything is copied.
        for (int i = 0; i < count; i++) {
            if (parts[i] != null) {
                vertexCount += parts[i].vertexCount;
                faceCount += parts[i].faceCount;
            }
        }
        allocate();
        int vertexBase = 0;
        int faceBase = 0;
        for (int i = 0; i < count; i++) {
            ModelData part = parts[i];
            if (part == null) {
                continue;
            }
            for (int v = 0; v < part.vertexCount; v++) {
                verticesX[vertexBase + v] = part.verticesX[v];
                verticesY[vertexBase + v] = part.verticesY[v];
                verticesZ[vertexBase + v] = part.verticesZ[v];
                // A part with no labels, alphas, priorities or textures gets the allocate defaults
                // (0, or -1 for textures).
                vertexLabels[vertexBase + v] = part.vertexLabels == null ? 0 : part.vertexLabels[v];
            }
            for (int f = 0; f < part.faceCount; f++) {
                int to = faceBase + f;
                // Indices are offset by the vertices already copied; e.g. after a 4-vertex part,
                // the next part's face (0, 1, 2) becomes (4, 5, 6).
                indices1[to] = part.indices1[f] + vertexBase;
                indices2[to] = part.indices2[f] + vertexBase;
                indices3[to] = part.indices3[f] + vertexBase;
                faceColors[to] = part.faceColors[f];
                faceTextures[to] = part.faceTextures == null ? -1 : part.faceTextures[f];
                faceAlphas[to] = part.faceAlphas == null ? 0 : part.faceAlphas[f];
                facePriorities[to] = part.facePriorities == null ? 0 : part.facePriorities[f];
                faceLabels[to] = part.faceLabels == null ? 0 : part.faceLabels[f];
            }
            vertexBase += part.vertexCount;
            faceBase += part.faceCount;
        }
    }

    /**
     * A copy that shares the arrays whose share flag is set and copies the others, so they can be
     * changed without touching the source.
     */
    ModelData(ModelData source, boolean shareVertices, boolean shareColors, boolean shareTextures, boolean shareAlphas) {
        vertexCount = source.vertexCount;
        faceCount = source.faceCount;
        verticesX = shareVertices ? source.verticesX : source.verticesX.clone();
        verticesY = shareVertices ? source.verticesY : source.verticesY.clone();
        verticesZ = shareVertices ? source.verticesZ : source.verticesZ.clone();
        faceColors = shareColors ? source.faceColors : source.faceColors.clone();
        faceTextures = shareTextures || source.faceTextures == null ? source.faceTextures : source.faceTextures.clone();
        faceAlphas = shareAlphas || source.faceAlphas == null ? source.faceAlphas : source.faceAlphas.clone();
        // Indices, priorities and labels are always shared, so changing them in place also changes
        // the source.
        indices1 = source.indices1;
        indices2 = source.indices2;
        indices3 = source.indices3;
        facePriorities = source.facePriorities;
        vertexLabels = source.vertexLabels;
        faceLabels = source.faceLabels;
        ambient = source.ambient;
        contrast = source.contrast;
    }

    private void allocate() {
        verticesX = new int[vertexCount];
        verticesY = new int[vertexCount];
        verticesZ = new int[vertexCount];
        vertexLabels = new int[vertexCount];
        indices1 = new int[faceCount];
        indices2 = new int[faceCount];
        indices3 = new int[faceCount];
        faceColors = new short[faceCount];
        faceTextures = new short[faceCount];
        faceAlphas = new byte[faceCount];
        facePriorities = new byte[faceCount];
        faceLabels = new int[faceCount];
        // Leaves every face untextured unless texture data is read or copied in later.
        java.util.Arrays.fill(faceTextures, (short) -1);
    }

    /**
     * Returns null when the archive has no bytes for the model yet.
     */
    static ModelData load(IndexedArchive archive, int id, int unused) {
        byte[] bytes = archive.getFileBytes(id, 0, (byte) 1);
        return bytes == null ? null : decode(bytes);
    }

    static ModelData decode(byte[] bytes) {
        PacketBuffer buf = new PacketBuffer(bytes);
        ModelData data = new ModelData();
        data.vertexCount = buf.readUShort((byte) 0);
        data.faceCount = buf.readUShort((byte) 0);
        int flags = buf.readUByte((byte) 0);
        data.allocate();
        int x = 0;
        int y = 0;
        int z = 0;
        for (int v = 0; v < data.vertexCount; v++) {
            // Each value is a delta from the previous vertex; e.g. x deltas 10 and -4 give x = 10,
            // then 6.
            x += buf.readSmartOffsetByte((byte) 0);
            y += buf.readSmartOffsetByte((byte) 0);
            z += buf.readSmartOffsetByte((byte) 0);
            data.verticesX[v] = x;
            data.verticesY[v] = y;
            data.verticesZ[v] = z;
        }
        for (int f = 0; f < data.faceCount; f++) {
            data.indices1[f] = buf.readUShort((byte) 0);
            data.indices2[f] = buf.readUShort((byte) 0);
            data.indices3[f] = buf.readUShort((byte) 0);
            // The cast keeps the low 16 bits; the sign it may add is masked off again when
            // lighting.
            data.faceColors[f] = (short) buf.readUShort((byte) 0);
        }
        if ((flags & 1) != 0) {
            for (int f = 0; f < data.faceCount; f++) {
                data.facePriorities[f] = buf.readByte(0);
            }
        }
        if ((flags & 2) != 0) {
            for (int f = 0; f < data.faceCount; f++) {
                data.faceAlphas[f] = buf.readByte(0);
            }
        }
        if ((flags & 4) != 0) {
            for (int f = 0; f < data.faceCount; f++) {
                // 65535 becomes -1, the same no-texture value that allocate fills in.
                data.faceTextures[f] = (short) buf.readUShort((byte) 0);
            }
        }
        if ((flags & 8) != 0) {
            // Each vertex label comes before every face label, so both loops must keep this order.
            for (int v = 0; v < data.vertexCount; v++) {
                data.vertexLabels[v] = buf.readUByte((byte) 0);
            }
            for (int f = 0; f < data.faceCount; f++) {
                data.faceLabels[f] = buf.readUByte((byte) 0);
            }
        }
        return data;
    }

    ModelData duplicate() {
        // Only the vertex arrays are copied; colours, textures and alphas stay shared, so recolor
        // or retexture on the result also changes this model.
        return new ModelData(this, false, true, true, true);
    }

    void recolor(short from, short to) {
        for (int f = 0; f < faceCount; f++) {
            // Exact match on the 16-bit value, and every face that matches is changed.
            if (faceColors[f] == from) {
                faceColors[f] = to;
            }
        }
    }

    void retexture(short from, short to) {
        if (faceTextures == null) {
            return;
        }
        for (int f = 0; f < faceCount; f++) {
            if (faceTextures[f] == from) {
                faceTextures[f] = to;
            }
        }
    }

    void translate(int dx, int dy, int dz) {
        for (int v = 0; v < vertexCount; v++) {
            verticesX[v] += dx;
            verticesY[v] += dy;
            verticesZ[v] += dz;
        }
    }

    /**
     * Scales by x/128, y/128 and z/128, so 128 keeps the size.
     */
    void scale(int x, int y, int z) {
        Model.scale(verticesX, verticesY, verticesZ, vertexCount, x, y, z);
    }

    /**
     * Turns about the vertical axis by angle, in 2048ths of a turn.
     */
    void rotate(int angle) {
        // The & 2047 wraps any angle, negative ones too, into the table range; e.g. -512 becomes
        // 1536.
        int sin = Rasterizer.sinTable[angle & 2047];
        int cos = Rasterizer.cosTable[angle & 2047];
        for (int v = 0; v < vertexCount; v++) {
            int x = verticesX[v];
            int z = verticesZ[v];
            // Both new coordinates are worked out from the saved x and z, so neither uses a value
            // already overwritten.
            verticesX[v] = x * cos + z * sin >> 16;
            verticesZ[v] = z * cos - x * sin >> 16;
        }
    }

    void rotate90() {
        Model.rotateQuarters(verticesX, verticesZ, vertexCount, 1);
    }

    void rotate180() {
        Model.rotateQuarters(verticesX, verticesZ, vertexCount, 2);
    }

    void rotate270() {
        Model.rotateQuarters(verticesX, verticesZ, vertexCount, 3);
    }

    /**
     * Reflects across the x axis (z negated); faces are rewound so they still face outwards.
     */
    void mirror() {
        for (int v = 0; v < vertexCount; v++) {
            verticesZ[v] = -verticesZ[v];
        }
        // Negating z alone would reverse each face's winding; swapping the first and third corners
        // restores it.
        for (int f = 0; f < faceCount; f++) {
            int tmp = indices1[f];
            indices1[f] = indices3[f];
            indices3[f] = tmp;
        }
    }

    /**
     * Sums each vertex's face normals (each scaled to length 256) into normalsX/Y/Z.
     */
    void computeNormals() {
        // Fresh arrays on every call, so normals from earlier vertex positions are dropped.
        normalsX = new int[vertexCount];
        normalsY = new int[vertexCount];
        normalsZ = new int[vertexCount];
        for (int f = 0; f < faceCount; f++) {
            int[] n = faceNormal(f);
            int[] corners = {indices1[f], indices2[f], indices3[f]};
            // A corner shared by several faces gets the sum of their normals, each weighted
            // equally because faceNormal scales all of them to 256.
            for (int v : corners) {
                normalsX[v] += n[0];
                normalsY[v] += n[1];
                normalsZ[v] += n[2];
            }
        }
    }

    int[] faceNormal(int f) {
        int a = indices1[f];
        int b = indices2[f];
        int c = indices3[f];
        // The differences are held as longs so the cross products below cannot overflow int.
        long ux = verticesX[b] - verticesX[a];
        long uy = verticesY[b] - verticesY[a];
        long uz = verticesZ[b] - verticesZ[a];
        long vx = verticesX[c] - verticesX[a];
        long vy = verticesY[c] - verticesY[a];
        long vz = verticesZ[c] - verticesZ[a];
        // Cross product of edges a→b and a→c; e.g. u = (1, 0, 0), v = (0, 0, 1) gives (0, -1, 0),
        // scaled to (0, -256, 0).
        long nx = uy * vz - vy * uz;
        long ny = uz * vx - vz * ux;
        long nz = ux * vy - vx * uy;
        double length = Math.sqrt((double) (nx * nx + ny * ny + nz * nz));
        // A face with zero area gets a zero normal and adds nothing to its corners.
        if (length == 0.0) {
            return new int[] {0, 0, 0};
        }
        return new int[] {(int) (nx * 256 / length), (int) (ny * 256 / length), (int) (nz * 256 / length)};
    }

    /**
     * Lights the model from direction (x, y, z): each corner's intensity is ambient plus an
     * eighth of contrast times the cosine between its normal and the light, and scales the
     * colour's lightness (128 keeps it).
     */
    Model light(int ambient, int contrast, int x, int y, int z) {
        computeNormals();
        double length = Math.sqrt(x * x + y * y + z * z);
        Model model = new Model();
        model.vertexCount = vertexCount;
        // Vertices are cloned so the Model can move them without touching this data; indices,
        // priorities and textures are shared.
        model.verticesX = verticesX.clone();
        model.verticesY = verticesY.clone();
        model.verticesZ = verticesZ.clone();
        model.faceCount = faceCount;
        model.indices1 = indices1;
        model.indices2 = indices2;
        model.indices3 = indices3;
        // Alphas are cloned when present, otherwise all faces get alpha 0.
        model.faceAlphas = faceAlphas == null ? new byte[faceCount] : faceAlphas.clone();
        model.facePriorities = facePriorities;
        model.faceTextures = faceTextures;
        model.faceColors1 = new int[faceCount];
        model.faceColors2 = new int[faceCount];
        model.faceColors3 = new int[faceCount];
        for (int f = 0; f < faceCount; f++) {
            // The mask turns the stored short back into an unsigned 0..65535 colour.
            int color = faceColors[f] & 65535;
            model.faceColors1[f] = shade(color, ambient, contrast, indices1[f], x, y, z, length);
            model.faceColors2[f] = shade(color, ambient, contrast, indices2[f], x, y, z, length);
            model.faceColors3[f] = shade(color, ambient, contrast, indices3[f], x, y, z, length);
        }
        model.setLabels(vertexLabels, faceLabels);
        model.finish();
        return model;
    }

    private int shade(int hsl, int ambient, int contrast, int vertex, int x, int y, int z, double length) {
        int nx = normalsX[vertex];
        int ny = normalsY[vertex];
        int nz = normalsZ[vertex];
        double norm = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero normal or a zero light vector gives cos 0, so the corner gets ambient alone.
        double cos = norm == 0.0 || length == 0.0 ? 0.0 : (x * nx + y * ny + z * nz) / (norm * length);
        // E.g. ambient 64, contrast 768 and cos 1 give 64 + 96 = 160; a light from behind (cos <
        // 0) lowers the value below ambient.
        return ScreenMode.scaleValue(hsl, ambient + (int) (contrast * cos / 8.0), 0);
    }

    /**
     * Moves each vertex up or down with the ground under it. heights is the plane's height grid
     * (tiles of 128 units), (x, z) the model's place and y the height it was built for. A contour
     * of 0 moves every vertex; a positive one moves only vertices less than that far above the
     * base, less the higher they are. With copy set, the changes go to a copy.
     */
    ModelData contourGround(int[][] heights, int x, int y, int z, boolean copy, int contour) {
        ModelData target = copy ? new ModelData(this, false, true, true, true) : this;
        // Positions are read from this model and new heights go to target.verticesY, which is a
        // cloned array when copy is set.
        Model.contour(heights, x, y, z, contour, verticesX, verticesY, verticesZ, vertexCount, target.verticesY);
        return target;
    }

    @Override
    protected Model getChild(int unused) {
        // Lights from a fixed direction (-50, -10, -50) with this model's own ambient and
        // contrast.
        return light(ambient, contrast, -50, -10, -50);
    }
}
