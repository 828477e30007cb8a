/*
 * Turns a list of points into a blurred intensity map. addPoint collects up to 2048 positions.
 * renderBlur stamps a Gaussian kernel at each point by adding it into a target Bundle's pixels,
 * then maps each accumulated sum through ParamDefinition.cachedIds to a colour. Kernels are built
 * on demand and kept per radius in kernelCache. Points persist between renders until clearPoints
 * resets the count. The class also carries unrelated static helpers: a tile lookup by id, a script
 * opcode handler that pushes widget fields onto ScriptStack, a login-screen state update, and a
 * table-driven CRC.
 */
package unnamed;

import java.util.HashMap;

public class BlurRenderer {

    /**
     * Reused for every point in renderBlur: its size is set to the kernel size once, and only its
     * position changes from point to point.
     */
    Rect2 bounds;
    int[] pointX;
    int[] pointY;
    int pointCount;
    /**
     * Maps an Integer radius to its kernel Bundle, so a radius is built once and reused on later
     * calls with the same radius.
     */
    final HashMap kernelCache;

    /**
     * Builds a (2r+1)×(2r+1) fixed-point kernel. It takes 1-D weights from Gaussian.density with
     * sigma r/3, multiplies them as an outer product, and scales the result so the centre cell is
     * exactly 256. Example: r = 3 gives size 7 and sigma 1.0, making 49 cells with the centre at
     * index 24.
     */
    void buildKernel(int radius, byte unused) {
        int size = 1 + radius * 2;
        double sigma = (double)((float)radius / 3.0F);
        double[] weights = new double[1 + radius * 2];
        int offset = -radius;

        for(int index = 0; offset <= radius; ++index) {
            weights[index] = Gaussian.density((double)offset, 0.0D, sigma);
            ++offset;
        }

        double[] kernelWeights = weights;
        // Dividing by the square of the centre weight normalises the peak to 256, whatever sigma
        // is.
        double peak = kernelWeights[radius] * kernelWeights[radius];
        int[] kernel = new int[size * size];
        boolean nonZero = false;

        for(int y = 0; y < size; ++y) {
            for(int x = 0; x < size; ++x) {
                // The cast truncates toward zero, so very small tail products become 0 and those
                // cells add nothing.
                int value = (int)(kernelWeights[x] * kernelWeights[y] / peak * 256.0D);
                kernel[x + y * size] = value;
                if(!nonZero && value > 0) {
                    nonZero = true;
                }
            }
        }

        Bundle bundle = new Bundle(kernel, size, size);
        this.kernelCache.put(Integer.valueOf(radius), bundle);
    }

    /**
     * Returns the cached kernel, building it first on a miss; the int key is boxed the same way
     * buildKernel stores it, so lookups match.
     */
    Bundle getKernel(int radius, int unused) {
        if(!this.kernelCache.containsKey(radius)) {
            this.buildKernel(radius, (byte)39);
        }

        return (Bundle)this.kernelCache.get(radius);
    }

    /**
     * Stores the point in the next free slot; once pointCount reaches the 2048-slot capacity,
     * further points are dropped until clearPoints.
     */
    public final void addPoint(int x, int y, int unused) {
        if(this.pointCount >= this.pointX.length) {
            ;
        } else {
            this.pointX[this.pointCount] = x;
            this.pointY[this.pointCount] = y;
            ++this.pointCount;
        }
    }

    /**
     * Adds each source value into dest over the region, so overlapping kernels accumulate. The
     * region is given in dest coordinates. When it starts at column 0 or row 0, reading begins
     * that far into the kernel on that side. Example: a 7-wide kernel with left = 0 and width 4
     * starts at srcX = 3 and reads its last four columns.
     */
    void blendRegion(Bundle source, Bundle dest, Rect2 region, int unused) {
        if(0 == region.width || region.height == 0) {
            return;
        }

        int srcX = 0;
        int srcY = 0;
        if(0 == region.left) {
            srcX = source.width - region.width;
        }

        if(region.top == 0) {
            srcY = source.height - region.height;
        }

        int srcIndex = srcX + source.width * srcY;
        int dstIndex = region.top * dest.width + region.left;

        for(int row = 0; row < region.height; ++row) {
            for(int col = 0; col < region.width; ++col) {
                int[] pixels = dest.pixels;
                int index = dstIndex++;
                pixels[index] += source.pixels[srcIndex++];
            }

            // Skips the part of each row that lies outside the region, so both indices land on the
            // first column of the next row.
            srcIndex += source.width - region.width;
            dstIndex += dest.width - region.width;
        }

    }

    /**
     * Looks up a Tile by id among six constants; an id with no match yields TYPE_NONE instead of
     * null.
     */
    static Tile resolveType(int id, int unused) {
        Tile tile = (Tile)ArrayUtil.findById(new Tile[]{Tile.TYPE_NONE, Tile.TYPE_ONE, Tile.TYPE_TWO, Tile.TYPE_THREE, Tile.TYPE_FOUR, Tile.TYPE_FIVE}, id, 151673724);
        if(null == tile) {
            tile = Tile.TYPE_NONE;
        }

        return tile;
    }

    public final void clearPoints(int unused) {
        this.pointCount = 0;
    }

    public BlurRenderer() {
        this.kernelCache = new HashMap();
        this.bounds = new Rect2(0, 0);
        this.pointX = new int[2048];
        this.pointY = new int[2048];
        this.pointCount = 0;
        SpotDefinition.initColorTable(-891167706);
    }

    /**
     * Stamps the kernel at every stored point, then converts the sums in target.pixels to colours
     * in place. Existing pixel values are added to, not replaced. The radius is scale * 18
     * truncated, so scale 0.5 gives radius 9 and a 19×19 kernel.
     */
    public final void renderBlur(int centerX, int centerY, Bundle target, float scale, int unused) {
        int radius = (int) (scale * 18.0F);
        Bundle kernel = this.getKernel(radius, 2123615497);
        int size = radius * 2 + 1;
        Rect2 targetRect = new Rect2(0, 0, target.width, target.height);
        Rect2 clipped = new Rect2(0, 0);
        this.bounds.setSize(size, size, (byte)6);
        // timing samples; the results are not used
        System.nanoTime();

        for (int i = 0; i < this.pointCount; ++i) {
            int px = this.pointX[i];
            int py = this.pointY[i];
            // Maps the point, relative to the centre, into target pixels and shifts it by radius
            // so the kernel centre lands on it; y is flipped by subtracting from target.height.
            // Example: scale 1, px - centerX = 10 and radius 18 give x = -8.
            int x = (int) (scale * (float) (px - centerX)) - radius;
            int y = (int) ((float) target.height - scale * (float) (py - centerY)) - radius;
            this.bounds.setPosition(x, y, (byte) 0);
            // clipped is then used as the blend region, which keeps writes inside the target
            // rectangle.
            this.bounds.intersect(targetRect, clipped, 114731737);
            this.blendRegion(kernel, target, clipped, -533727054);
        }

        System.nanoTime();
        System.nanoTime();

        // A sum of zero becomes -16777216 (0xFF000000). Otherwise level = (sum + 63) / 256, so
        // sums up to 192 also become that value, and sums from 193 to 448 pick cachedIds[0].
        // Levels past the end of the table use its last entry.
        for (int i = 0; i < target.pixels.length; ++i) {
            if (0 == target.pixels[i]) {
                target.pixels[i] = -16777216;
            } else {
                int level = (target.pixels[i] + 64 - 1) / 256;
                if (level <= 0) {
                    target.pixels[i] = -16777216;
                } else {
                    if (level > ParamDefinition.cachedIds.length) {
                        level = ParamDefinition.cachedIds.length;
                    }

                    int color = ParamDefinition.cachedIds[level - 1];
                    // OR-ing with 0xFF000000 sets the top byte to 0xFF, whatever the palette entry
                    // holds there.
                    target.pixels[i] = -16777216 | color;
                }
            }
        }

        System.nanoTime();

    }

    /**
     * Handles opcodes 1600–1614 and 1617–1634. Each reads a field of the chosen widget, or of its
     * animator, name search or texture, and pushes it onto ScriptStack. Returns 1 when the opcode
     * is handled and 2 for any other opcode, leaving the stacks untouched. alternate chooses
     * RadixParser.stringCache instead of SceneLoader.activeLoader as the widget.
     */
    static int handleClientOp(int opcode, Context context, boolean alternate, int unused) {
        Widget source;
        if(alternate) {
            source = RadixParser.stringCache;
        } else {
            source = SceneLoader.activeLoader;
        }

        Animator animator;
        NameSearch search;
        if(opcode == 1600) {
            // ++size - 1 grows the stack first and then writes at the new top; for example, size 4
            // becomes 5 and the value goes to index 4.
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.headerWidth;
            return 1;
        } else if(1601 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.boundsX;
            return 1;
        } else if(opcode == 1602) {
            // Only a type-12 widget that has an animator reports the animator's text; every other
            // case falls back to textA.
            if(12 == source.type) {
                animator = source.getAnimator(1162944168);
                if(animator != null) {
                    ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = animator.getText(-174585091).asString((byte)1);
                    return 1;
                }
            }

            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = source.textA;
            return 1;
        } else if(1603 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.flagA;
            return 1;
        } else if(opcode == 1604) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.maxCount;
            return 1;
        } else if(opcode == 1605) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.opacity;
            return 1;
        } else if(opcode == 1606) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.shadowColor;
            return 1;
        } else if(1607 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.dragMode;
            return 1;
        } else if(opcode == 1608) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.spriteId;
            return 1;
        } else if(1609 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.subType;
            return 1;
        } else if(opcode == 1610) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.transparencyBottom;
            return 1;
        } else if(1611 == opcode) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.modelId;
            return 1;
        } else if(opcode == 1612) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.fillColor;
            return 1;
        } else if(opcode == 1613) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.alignment.getValue((byte)-14);
            return 1;
        } else if(opcode == 1614) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = source.looping?1:0;
            return 1;
        } else if(1617 == opcode) {
            // When the widget has no name search, 0 is pushed, so the opcode still pushes exactly
            // one value.
            search = source.getNameSearch((byte)120);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != search?1940747343 * (search.minValue * 2140480175):0;
            return 1;
        } else if(1618 == opcode) {
            search = source.getNameSearch((byte)39);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != search?1875649367 * (search.stepSize * 50034791):0;
            return 1;
        } else if(1619 == opcode) {
            animator = source.getAnimator(1480862858);
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = animator != null?animator.getHint(-1028025765).asString((byte)1):"";
            return 1;
        } else if(1620 == opcode) {
            search = source.getNameSearch((byte)9);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = search != null?-10528687 * (search.maxValue * -37162831):0;
            return 1;
        } else if(1621 == opcode) {
            animator = source.getAnimator(1086346026);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = animator != null?animator.getMaxLength((short)-17768):0;
            return 1;
        } else if(opcode == 1622) {
            animator = source.getAnimator(1577951751);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != animator?animator.getMaxLines((byte)-40):0;
            return 1;
        } else if(1623 == opcode) {
            animator = source.getAnimator(1604398981);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != animator?animator.getLineHeight(-1076456010):0;
            return 1;
        } else if(1624 == opcode) {
            animator = source.getAnimator(1461684859);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != animator && animator.isMultiline(-509779835)?1:0;
            return 1;
        } else if(opcode == 1625) {
            animator = source.getAnimator(878798633);
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != animator && animator.isNumeric((byte)-3)?1:0;
            return 1;
        } else if(opcode == 1626) {
            animator = source.getAnimator(2022954799);
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = animator != null?animator.getStyle((byte)0).getName((byte)-8):"";
            return 1;
        } else {
            int selectionStart;
            int cursor;
            if(1627 == opcode) {
                animator = source.getAnimator(1049678818);
                selectionStart = null != animator?animator.getSelectionStart((byte)-79):0;
                cursor = null != animator?animator.getCursorPosition(1904955935):0;
                // Pushes the two ends of the selection, smaller first, whichever of selection
                // start and cursor comes first; this opcode pushes two ints.
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = Math.min(selectionStart, cursor);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = Math.max(selectionStart, cursor);
                return 1;
            } else if(1628 == opcode) {
                animator = source.getAnimator(1748346195);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = null != animator?animator.getCursorPosition(1904955935):0;
                return 1;
            } else if(1629 == opcode) {
                animator = source.getAnimator(919153038);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = animator != null?animator.getPaddingX(-1133819584):0;
                return 1;
            } else if(opcode == 1630) {
                animator = source.getAnimator(1221065808);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = animator != null?animator.getPaddingY(345065726):0;
                return 1;
            } else if(1631 == opcode) {
                animator = source.getAnimator(1933582454);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = animator != null?animator.getAlignX(-2061169778):0;
                return 1;
            } else if(opcode == 1632) {
                animator = source.getAnimator(1334777899);
                ScriptStack.intStack[++FileSystem.intStackSize - 1] = animator != null?animator.getAlignY(-1951131614):0;
                return 1;
            } else {
                Texture texture;
                if(1633 == opcode) {
                    texture = source.getTexture(406803698);
                    // Opcodes 1633 and 1634 take the top int as their argument and overwrite it
                    // with the result, so the stack size does not change.
                    ScriptStack.intStack[FileSystem.intStackSize - 1] = texture != null?texture.valueFor(ScriptStack.intStack[FileSystem.intStackSize - 1], (byte)32):0;
                    return 1;
                } else if(1634 == opcode) {
                    texture = source.getTexture(406803698);
                    ScriptStack.intStack[FileSystem.intStackSize - 1] = null != texture?texture.valueForChar((char)ScriptStack.intStack[FileSystem.intStackSize - 1], -1468094014):0;
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    /**
     * While the client is busy or connecting, only login page 10 is set. Otherwise the prompts are
     * reset, login page 2 is set, and entered text is cleared only when clearText is true.
     */
    static void updateLoginState(boolean clearText, int unused) {
        if(!SceneLocations.clientInstance.isBusy(854239934) && !SceneLocations.clientInstance.isConnecting(1394434953)) {
            LoginState.message1 = Strings.loginPrompt1;
            LoginState.message2 = Strings.loginPrompt2;
            LoginState.message3 = Strings.loginPrompt3;
            LoginScreen.setLoginIndex(2, 1486554529);
            if(clearText) {
                LoginState.enteredText = "";
            }

            WallObject.updateLoginState(395481445);
            Game.reset(68796479);
        } else {
            LoginScreen.setLoginIndex(10, 911890649);
        }

    }

    /**
     * Table-driven CRC over the first length bytes of data. The register starts at all ones. For
     * each byte, the byte is xored into the register's low byte to pick a PacketBuffer.crc32Table
     * entry; the register shifts right 8 and is xored with that entry. The complement of the
     * register is returned. length must not exceed data.length; length 0 returns ~(-1) = 0.
     */
    public static int crc32(byte[] data, int length, int unused) {
        int crc = -1;
        for (int i = 0; i < length; ++i) {
            // & 0xFF keeps the index within 0–255 even though negative bytes are sign-extended.
            crc = (crc >>> 8 ^ PacketBuffer.crc32Table[(crc ^ data[i]) & 0xFF]);
        }
        return ~crc;
    }
}
