/*
 * Decodes an item definition from an opcode stream, resolves its linked forms, and builds its
 * models and icon. decode reads opcodes until 0, each setting fields; postDecode then hides linked
 * items from search, and an applyLink method takes looks from a template and identity from a
 * source. The model builders load parts from CacheFiles.archive, join several into one and apply
 * colour and texture swaps; the lit ground model and the icon are cached by item id in modelCache
 * and spriteCache.
 */
package unnamed;

/**
 * Item definition, decoded from group 10 of the config archive by SceneObjectDef.loadSceneDef.
 * Worn models are joined per gender; the head models are used for chat heads.
 */
public class ComponentDef extends Linkable {

    static IndexedArchive archive;
    static int fileCount;
    /**
     * Caches keyed by item id: definitions, lit ground models, icons; fontCache is not used in
     * this class.
     */
    static EntryCache cache = new EntryCache(64);
    static EntryCache modelCache = new EntryCache(50);
    static EntryCache spriteCache = new EntryCache(200);
    static EntryCache fontCache = new EntryCache(100);

    public int id;
    /**
     * An item with no name opcode keeps the literal string "null".
     */
    public String name = "null";
    int modelId;
    /**
     * Camera distance for the icon; getIcon scales its view offsets by it.
     */
    public int zoom = 2000;
    public int angleX = 0;
    public int angleY = 0;
    public int angleZ = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * 1 when stackable, else 0; opcode 11 and the note link set it.
     */
    public int stackable = 0;
    public int cost = 1;
    public boolean restricted = false;
    public boolean available = true;
    public boolean searchable = true;
    /**
     * Id of the source item when this item was built from a link, else -1.
     */
    public int parentId = -1;
    /**
     * Index into secondaryActions for a shift click, or -1.
     */
    public int mode = -1;
    /**
     * Five actions each, filled by opcodes 30-34 and 35-39.
     */
    public String[] primaryActions = new String[5];
    public String[] secondaryActions = new String[5];
    /**
     * Parallel arrays: colorSources[i] is replaced by colorSlots[i], and the texture pair works
     * the same way.
     */
    public short[] colorSources;
    public short[] colorSlots;
    public short[] textureSources;
    public short[] textureSlots;
    /**
     * Up to three worn model ids per gender, -1 for none; indices 0 and 1 come from opcodes 23-26
     * and index 2 from opcodes 78 and 79.
     */
    int[] maleModels = {-1, -1, -1};
    int[] femaleModels = {-1, -1, -1};
    /**
     * Shift along y applied to the worn model, read as an unsigned byte together with the first
     * model id.
     */
    int maleOffset;
    int femaleOffset;
    /**
     * Up to two chat-head model ids per gender, from opcodes 90-93.
     */
    int[] maleHeads = {-1, -1};
    int[] femaleHeads = {-1, -1};
    public NodeTable paramList;
    /**
     * Each link pairs a template id with a source id; any set link id makes postDecode hide the
     * item from search.
     */
    public int firstLinkId = -1;
    public int firstLinkSourceId = -1;
    public int secondLinkId = -1;
    public int secondLinkSourceId = -1;
    public int thirdLinkId = -1;
    public int thirdLinkSourceId = -1;

    ComponentDef() {
    }

    void decode(PacketBuffer buffer, int unused) {
        while (true) {
            // Opcode 0 ends the definition; an opcode that appears twice leaves the later value.
            int opcode = buffer.readUByte((byte) 0);
            if (opcode == 0) {
                return;
            }
            decodeOpcode(buffer, opcode);
        }
    }

    /**
     * An opcode not listed here is passed over without reading any bytes.
     */
    void decodeOpcode(PacketBuffer buffer, int opcode) {
        if (opcode == 1) {
            modelId = buffer.readUShort((byte) 0);
        } else if (opcode == 2) {
            name = buffer.readCString(0);
        } else if (opcode == 4) {
            zoom = buffer.readUShort((byte) 0);
        } else if (opcode == 5) {
            angleX = buffer.readUShort((byte) 0);
        } else if (opcode == 6) {
            angleY = buffer.readUShort((byte) 0);
        } else if (opcode == 7) {
            // The unsigned short is cast to short, so offsets are signed: 0xFFFE reads as -2.
            offsetX = (short) buffer.readUShort((byte) 0);
        } else if (opcode == 8) {
            offsetY = (short) buffer.readUShort((byte) 0);
        } else if (opcode == 11) {
            // Opcode 11 carries no data; its presence alone makes the item stackable.
            stackable = 1;
        } else if (opcode == 12) {
            // The cost takes four bytes, unlike most fields here.
            cost = buffer.readInt((byte) 0);
        } else if (opcode == 16) {
            restricted = true;
        } else if (opcode == 23) {
            maleModels[0] = buffer.readUShort((byte) 0);
            // Opcodes 23 and 25 carry the offset byte after the model id; 24, 26, 78 and 79 do
            // not.
            maleOffset = buffer.readUByte((byte) 0);
        } else if (opcode == 24) {
            maleModels[1] = buffer.readUShort((byte) 0);
        } else if (opcode == 25) {
            femaleModels[0] = buffer.readUShort((byte) 0);
            femaleOffset = buffer.readUByte((byte) 0);
        } else if (opcode == 26) {
            femaleModels[1] = buffer.readUShort((byte) 0);
        } else if (opcode >= 30 && opcode < 35) {
            primaryActions[opcode - 30] = buffer.readCString(0);
            // An action equal to Strings.hiddenAction, ignoring case, is stored as null.
            if (primaryActions[opcode - 30].equalsIgnoreCase(Strings.hiddenAction)) {
                primaryActions[opcode - 30] = null;
            }
        } else if (opcode >= 35 && opcode < 40) {
            secondaryActions[opcode - 35] = buffer.readCString(0);
        } else if (opcode == 40) {
            // A count byte, then that many source and replacement pairs; count 0 leaves empty
            // arrays rather than null, so recolorAll loops zero times.
            int count = buffer.readUByte((byte) 0);
            colorSources = new short[count];
            colorSlots = new short[count];
            for (int i = 0; i < count; i++) {
                colorSources[i] = (short) buffer.readUShort((byte) 0);
                colorSlots[i] = (short) buffer.readUShort((byte) 0);
            }
        } else if (opcode == 41) {
            int count = buffer.readUByte((byte) 0);
            textureSources = new short[count];
            textureSlots = new short[count];
            for (int i = 0; i < count; i++) {
                textureSources[i] = (short) buffer.readUShort((byte) 0);
                textureSlots[i] = (short) buffer.readUShort((byte) 0);
            }
        } else if (opcode == 42) {
            // Read as a signed byte, so 0xFF gives -1, meaning no shift-click action.
            mode = buffer.readByte(0);
        } else if (opcode == 78) {
            maleModels[2] = buffer.readUShort((byte) 0);
        } else if (opcode == 79) {
            femaleModels[2] = buffer.readUShort((byte) 0);
        } else if (opcode == 90) {
            maleHeads[0] = buffer.readUShort((byte) 0);
        } else if (opcode == 91) {
            femaleHeads[0] = buffer.readUShort((byte) 0);
        } else if (opcode == 92) {
            maleHeads[1] = buffer.readUShort((byte) 0);
        } else if (opcode == 93) {
            femaleHeads[1] = buffer.readUShort((byte) 0);
        } else if (opcode == 95) {
            angleZ = buffer.readUShort((byte) 0);
        } else if (opcode == 97) {
            firstLinkSourceId = buffer.readUShort((byte) 0);
        } else if (opcode == 98) {
            firstLinkId = buffer.readUShort((byte) 0);
        } else if (opcode == 139) {
            secondLinkSourceId = buffer.readUShort((byte) 0);
        } else if (opcode == 140) {
            secondLinkId = buffer.readUShort((byte) 0);
        } else if (opcode == 148) {
            thirdLinkSourceId = buffer.readUShort((byte) 0);
        } else if (opcode == 149) {
            thirdLinkId = buffer.readUShort((byte) 0);
        } else if (opcode == 249) {
            // The current list is passed in, so the params read here can be added to any read
            // before.
            paramList = SpotAnimation.readOpList(buffer, paramList, 0);
        }
    }

    public int getIntParam(int id, int defaultValue, int unused) {
        return ComponentSorter.getParamInt(paramList, id, defaultValue, 0);
    }

    public String getStringParam(int id, String defaultValue, int unused) {
        // A missing list or id gives defaultValue; a found value is cast to String, so asking this
        // for an int param throws ClassCastException.
        ParamValue value = paramList == null ? null : (ParamValue) paramList.find(id);
        return value == null ? defaultValue : (String) value.value;
    }

    /**
     * Items built from a template (notes, lent and placeholder items) are left out of name
     * searches.
     */
    void postDecode(int unused) {
        if (firstLinkId != -1 || secondLinkId != -1 || thirdLinkId != -1) {
            searchable = false;
        }
    }

    /**
     * Takes the looks of template and the name, cost and membership of source; the result is a
     * stackable copy (a note) with its source as parent.
     */
    void applyFirstLink(ComponentDef template, ComponentDef source, byte unused) {
        // Looks come from the template while name and price come from the source, so every note
        // can share one model.
        copyLooks(template);
        name = source.name;
        cost = source.cost;
        restricted = source.restricted;
        stackable = 1;
        parentId = source.id;
    }

    /**
     * Takes the looks and actions of source on the template's model.
     */
    void applySecondLink(ComponentDef template, ComponentDef source, int unused) {
        copyLooks(template);
        name = source.name;
        restricted = source.restricted;
        // This link form is always worth 0.
        cost = 0;
        stackable = source.stackable;
        // The model, head and primary action arrays are assigned by reference, so they are shared
        // with source.
        maleModels = source.maleModels;
        femaleModels = source.femaleModels;
        maleOffset = source.maleOffset;
        femaleOffset = source.femaleOffset;
        maleHeads = source.maleHeads;
        femaleHeads = source.femaleHeads;
        primaryActions = source.primaryActions;
        // Secondary actions go into a fresh array; only the first four are taken, and the fifth
        // stays null.
        secondaryActions = new String[5];
        System.arraycopy(source.secondaryActions, 0, secondaryActions, 0, 4);
        paramList = source.paramList;
        parentId = source.id;
    }

    /**
     * A placeholder: the template's looks with the source's name, and nothing to do with it.
     */
    void applyThirdLink(ComponentDef template, ComponentDef source, byte unused) {
        copyLooks(template);
        name = source.name;
        // Not stackable, worth 0 and not restricted, whatever the source is.
        stackable = 0;
        cost = 0;
        restricted = false;
        parentId = source.id;
    }

    private void copyLooks(ComponentDef template) {
        // The colour and texture arrays are shared with the template by reference.
        modelId = template.modelId;
        zoom = template.zoom;
        angleX = template.angleX;
        angleY = template.angleY;
        angleZ = template.angleZ;
        offsetX = template.offsetX;
        offsetY = template.offsetY;
        colorSources = template.colorSources;
        colorSlots = template.colorSlots;
        textureSources = template.textureSources;
        textureSlots = template.textureSlots;
    }

    /**
     * The secondary action picked by a shift click, or -1 when the item names none.
     */
    int getActionIndex(byte unused) {
        // mode must lie in 0..4 and name a non-null action; anything else, including -1, gives -1.
        if (mode >= 0 && mode < secondaryActions.length && secondaryActions[mode] != null) {
            return mode;
        }
        return -1;
    }

    /**
     * The inventory model with this item's colours and textures applied.
     */
    ModelData buildModel(int quantity, byte unused) {
        ModelData data = ModelData.load(CacheFiles.archive, modelId, 0);
        if (data == null) {
            return null;
        }
        // The swaps are applied to the freshly loaded data before it is returned.
        recolorAll(data);
        return data;
    }

    private void recolorAll(ModelData data) {
        if (colorSources != null) {
            for (int i = 0; i < colorSources.length; i++) {
                data.recolor(colorSources[i], colorSlots[i]);
            }
        }
        if (textureSources != null) {
            for (int i = 0; i < textureSources.length; i++) {
                data.retexture(textureSources[i], textureSlots[i]);
            }
        }
    }

    /**
     * The item's model as it lies on the ground, lit once and kept in modelCache.
     */
    Model getModel(int quantity, int unused) {
        // On a miss the model is built and lit; a null build is not cached, so it is tried again
        // on the next call.
        Model model = (Model) modelCache.get(id);
        if (model == null) {
            ModelData data = buildModel(quantity, (byte) 0);
            if (data == null) {
                return null;
            }
            model = data.light(64, 768, -50, -10, -50);
            modelCache.put(model, id);
        }
        return model;
    }

    /**
     * The item's 32x32 icon, drawn once through the plain renderer and kept in spriteCache: a copy
     * of its model turned by angleZ and angleY, seen from angleX above at zoom's distance and moved by
     * offsetX and offsetY. The raster and the 3D view's centre are put back after.
     */
    Bundle getIcon(int unused) {
        // A hit returns the cached icon without touching the raster state.
        Bundle icon = (Bundle) spriteCache.get(id);
        if (icon != null) {
            return icon;
        }
        Model model = getModel(1, 0);
        if (model == null) {
            return null;
        }
        // Vertices are turned on the result of copy(true), not on the model fetched from
        // modelCache.
        model = model.copy(true);
        int rollSin = Rasterizer.sinTable[angleZ & 2047];
        int rollCos = Rasterizer.cosTable[angleZ & 2047];
        for (int v = 0; v < model.vertexCount; v++) {
            // x is saved first because verticesX is overwritten before verticesY uses the old
            // value.
            int x = model.verticesX[v];
            // Turns each vertex about the z axis by angleZ; the tables are scaled by 65536, hence
            // the shift by 16.
            model.verticesX[v] = model.verticesY[v] * rollSin + x * rollCos >> 16;
            model.verticesY[v] = model.verticesY[v] * rollCos - x * rollSin >> 16;
        }
        int[] pixels = RasterBuffer.pixels;
        int width = RasterBuffer.width;
        int height = RasterBuffer.height;
        int[] clip = new int[4];
        Rasterizer.getClip(clip);
        int centerX = Rasterizer.centerX;
        int centerY = Rasterizer.centerY;
        icon = new Bundle(32, 32);
        icon.clear();
        // Centring at (16, 16) puts the model's origin in the middle of the 32 by 32 icon.
        Rasterizer.centerX = 16;
        Rasterizer.centerY = 16;
        int sin = Rasterizer.sinTable[angleX & 2047];
        int cos = Rasterizer.cosTable[angleX & 2047];
        // The model is pushed back along the pitched view by zoom: y offset sin*zoom >> 16 plus
        // offsetY, depth cos*zoom >> 16; the yaw pair 0 and 65536 means no yaw turn.
        model.draw(angleY, sin, cos, 0, 65536, offsetX, (sin * zoom >> 16) + offsetY, cos * zoom >> 16, -1L);
        RasterBuffer.setRaster(pixels, width, height);
        Rasterizer.setClip(clip);
        Rasterizer.centerX = centerX;
        Rasterizer.centerY = centerY;
        spriteCache.put(icon, id);
        return icon;
    }

    boolean hasModelData(int gender, int unused) {
        // Gender 1 reads the female ids and any other value the male ones; a gender with no models
        // at all counts as ready.
        return allLoaded(gender == 1 ? femaleModels : maleModels);
    }

    /**
     * The worn model for the gender, raised by its decoded offset; null when it has none.
     */
    ModelData getModelData(int gender, int unused) {
        ModelData data = join(gender == 1 ? femaleModels : maleModels);
        if (data == null) {
            return null;
        }
        int offset = gender == 1 ? femaleOffset : maleOffset;
        // The offset is an unsigned byte, so the model moves along y by 0 to 255 units.
        if (offset != 0) {
            data.translate(0, offset, 0);
        }
        recolorAll(data);
        return data;
    }

    /**
     * The readiness check for the chat-head ids, the counterpart of hasModelData.
     */
    boolean isModelReady(int gender, byte unused) {
        return allLoaded(gender == 1 ? femaleHeads : maleHeads);
    }

    /**
     * The same join and colour swaps as the worn model, but with no offset.
     */
    ModelData loadModelData(int gender, byte unused) {
        ModelData data = join(gender == 1 ? femaleHeads : maleHeads);
        if (data != null) {
            recolorAll(data);
        }
        return data;
    }

    private static boolean allLoaded(int[] ids) {
        boolean ready = true;
        for (int id : ids) {
            if (id != -1 && !CacheFiles.archive.isFileLoaded(id, 0, (byte) 1)) {
                ready = false;
            }
        }
        return ready;
    }

    private static ModelData join(int[] ids) {
        ModelData[] parts = new ModelData[ids.length];
        int count = 0;
        for (int id : ids) {
            if (id != -1) {
                // Parts are packed in order with the -1 gaps removed: ids {-1, 7, 9} give parts[0]
                // from 7 and parts[1] from 9, so count is 2.
                parts[count++] = ModelData.load(CacheFiles.archive, id, 0);
            }
        }
        if (count == 0) {
            return null;
        }
        // A single part is returned as it is; two or three are merged into a new ModelData.
        return count == 1 ? parts[0] : new ModelData(parts, count);
    }

    /**
     * The x of an object's corner inside an 8x8 chunk after the chunk is turned rotation quarter
     * turns; odd orientations swap the object's sides first.
     */
    static int rotatedChunkX(int x, int y, int rotation, int sizeX, int sizeY, int orientation, byte unused) {
        // An odd orientation turns the object a quarter, so its x and y sizes trade places before
        // the chunk rotation.
        if ((orientation & 1) == 1) {
            int swap = sizeX;
            sizeX = sizeY;
            sizeY = swap;
        }
        // Masking keeps the rotation in 0..3, so 5 acts as 1 and -1 acts as 3.
        rotation &= 3;
        if (rotation == 0) {
            return x;
        } else if (rotation == 1) {
            // After a quarter turn the new x is the old y.
            return y;
        } else if (rotation == 2) {
            // A half turn mirrors x within the 0..7 chunk and steps back by the object's width: x
            // 2 with sizeX 3 gives 7 - 2 - 2 = 3.
            return 7 - x - (sizeX - 1);
        }
        // Three quarter turns mirror y and step back by the height: y 1 with sizeY 2 gives 7 - 1 -
        // 1 = 5.
        return 7 - y - (sizeY - 1);
    }
}
