/*
 * Draws one 64×64-tile map chunk into a cached image and places its markers and labels over it on
 * screen. Tile data comes either from one RegionData in source or, when source is null, from the
 * 8×8-tile RegionKey sections in layers, and most methods branch on that choice. A caller picks
 * the data with reset or setLayers, which also collect entities; render then runs loadLayers,
 * which rebuilds markers through processArea and addMarker, draws fills and then walls and icons,
 * uploads the image and flushes the data. layoutMarkers must run before drawHighlights, because
 * that method reads the baseX and baseY values it sets.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChunkRenderer {
   public static RecordCache defaultBudget = new RecordCache(37748736, 256);
   /**
    * Maps a label type to the ClippedRasterizer that measures and draws its text; measureLabel
    * copes with it being null.
    */
   final HashMap renderers;
   /**
    * When non-null, the whole chunk comes from this one source and layers is not read by any
    * branch.
    */
   RegionData source;
   int chunkY;
   /**
    * Fill color for tiles with neither underlay nor overlay; the constructor forces it opaque.
    */
   int backgroundColor;
   int chunkX;
   /**
    * Keys are PackedPositions with plane 0 and chunk-local tile coordinates, so a tile holds at
    * most one marker and a later put replaces an earlier one.
    */
   HashMap markers;
   /**
    * Pixels per tile once render sets it; tile (x, y) is drawn at (x*zLevel, (63-y)*zLevel), so
    * higher y appears higher in the image.
    */
   int zLevel;
   List entities;
   LinkedList layers;

   /**
    * Looks up the image render stored under the same chunk and zLevel key and does nothing if
    * there is none yet. At the natural size zLevel*64 it is drawn unscaled; any other height draws
    * it scaled to height×height.
    */
   void drawTile(int x, int y, int height, byte verb) {
      Bundle bundle = ObjectNode.lookupNode(this.chunkX, this.chunkY, this.zLevel, (byte)-68);
      if(null != bundle) {
         if(height == this.zLevel * 64) {
            bundle.draw(x, y);
         } else {
            bundle.draw(x, y, height, height);
         }

      }
   }

   /**
    * Switches to single-source data and clears markers; addEntities appends to entities, which
    * this method does not clear.
    */
   void reset(RegionData source, List origins, int alsoOnlyOneValueUsed) {
      this.markers.clear();
      this.source = source;
      this.addEntities(origins, (byte)69);
   }

   /**
    * Scans a width×height window of the tile grid. For each tile, planes are tried from 0 upward,
    * and the first cell whose definition has a visible model makes the tile's only marker. A
    * single source scans (0,0,64,64); a region scans its own 8×8 block.
    */
   void processArea(int localX, int localY, int arrayWidth, int arrayHeight, ArchiveHeader sourceArchive, int edx) {
      for(int x = localX; x < arrayWidth + localX; ++x) {
         for(int y = localY; y < localY + arrayHeight; ++y) {
            // Breaking this label ends the plane loop as well, so the scan moves straight on to
            // the next tile.
            layer_loop:
            for(int layer = 0; layer < sourceArchive.planeCount; ++layer) {
               TileCell[] cell = sourceArchive.cells[layer][x][y];
               if(null != cell && 0 != cell.length) {
                  TileCell[] stack = cell;
                  int stackLength = cell.length;

                  for(int index = 0; index < stackLength; ++index) {
                     TileCell def = stack[index];
                     ObjectDefinition2 objectDef = DefinitionLoader2.get(def.id, 835004227);
                     if(IntBox.hasVisibleModel(objectDef, 970496704)) {
                        this.addMarker(objectDef, layer, x, y, sourceArchive, -1481118072);
                        break layer_loop;
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * span is the tile in this chunk's world grid; for chunkX=3 and tileX=5 its x is 3*64+5=197.
    * origin is the tile in the source map: the source origin times 64 plus the tile, with the
    * plane shifted by minPlane; a region also adds its local offset times 8. Definitions with
    * childIds become ModelAreas, all others LabelAreas with a measured label.
    */
   void addMarker(ObjectDefinition2 def, int layer, int tileX, int tileY, ArchiveHeader header, int varg) {
      PackedPosition span = new PackedPosition(layer, tileX + this.chunkX * 64, tileY + this.chunkY * 64);
      Object posI = null;
      PackedPosition origin;
      if(null != this.source) {
         origin = new PackedPosition(layer + this.source.minPlane, this.source.originX * 64 + tileX, tileY + this.source.originY * 64);
      } else {
         RegionKey region = (RegionKey)header;
         origin = new PackedPosition(region.minPlane + layer, region.originX * 64 + tileX + region.getLocalX(-1726020547) * 8, tileY + region.originY * 64 + region.getLocalY(660980173) * 8);
      }

      AreaShape shape;
      if(def.childIds != null) {
         shape = new ModelArea(origin, span, def.id, this);
      } else {
         EventQueue2 event = ShapeLookup.lookup(def.mapIconId, -2146885824);
         shape = new LabelArea(origin, span, event.id, this.measureLabel(event, -1414051263));
      }

      // Only shapes whose looked-up definition is visible are kept; the others are built and
      // dropped.
      if(ShapeLookup.lookup(shape.getDefinitionId(1489005107), -2106285052).visible) {
         this.markers.put(new PackedPosition(0, tileX, tileY), shape);
      }

   }

   /**
    * Each item is cast to LabelArea, so the list may hold nothing else. An item is kept when its
    * definition is visible and posB lies in this chunk: x>>6 is floor(x/64), so x=200 gives chunk
    * 3. A new LabelArea is made with posB as both positions and a freshly built label.
    */
   void addEntities(List origins, byte verb) {
      Iterator it = origins.iterator();

      while(it.hasNext()) {
         LabelArea item = (LabelArea)it.next();
         if(ShapeLookup.lookup(item.id, -2109893706).visible && item.posB.x >> 6 == this.chunkX && this.chunkY == item.posB.y >> 6) {
            LabelArea entity = new LabelArea(item.posB, item.posB, item.id, this.buildLabel(item.id, -1016818948));
            this.entities.add(entity);
         }
      }

   }

   /**
    * Clears markers and returns false while the data is still loading, so a caller can simply call
    * again. Markers are rebuilt only once every needed archive reports loaded.
    */
   boolean loadLayers(IndexedArchive archive, byte verb) {
      this.markers.clear();
      boolean allLoaded;
      if(null != this.source) {
         this.source.prepare(archive, 1014997119);
         if(this.source.isLoaded(2145704000)) {
            this.processArea(0, 0, 64, 64, this.source, 469885005);
            return true;
         } else {
            return false;
         }
      } else {
         allLoaded = true;

         RegionKey key;
         // The &= in the update clause runs after each prepare and does not short-circuit, so
         // every key is prepared even after one reports not loaded.
         for(Iterator it = this.layers.iterator(); it.hasNext(); allLoaded &= key.isLoaded(1915937715)) {
            key = (RegionKey)it.next();
            key.prepare(archive, 1026322829);
         }

         if(allLoaded) {
            Iterator it = this.layers.iterator();

            while(it.hasNext()) {
               RegionKey region = (RegionKey)it.next();
               // Each region covers the 8×8 tiles starting at its chunk coordinates times 8 within
               // the 64×64 grid.
               this.processArea(region.getChunkX(-1808236663) * 8, region.getChunkZ(-1429277578) * 8, 8, 8, region, 1934449075);
            }
         }

         return allLoaded;
      }
   }

   /**
    * zLevel is set first because all drawing reads it. Nothing happens when there is no data or
    * when an image for this chunk and zLevel is already cached. If loading is incomplete nothing
    * is stored, so a later call retries.
    */
   void render(int zLevel, CollisionMap3 map, ScaledSprite[] sprites, IndexedArchive origin, IndexedArchive colorArchive, byte verb) {
      this.zLevel = zLevel;
      if(null != this.source || !this.layers.isEmpty()) {
         if(null == ObjectNode.lookupNode(this.chunkX, this.chunkY, zLevel, (byte)-109)) {
            boolean loaded = true;
            loaded &= this.loadLayers(origin, (byte)21);
            int group;
            if(null != this.source) {
               group = this.source.groupId;
            } else {
               // The check above guarantees layers is non-empty whenever source is null, so
               // getFirst cannot fail here.
               group = ((ArchiveHeader)this.layers.getFirst()).groupId;
            }

            loaded &= colorArchive.isGroupReady(group, 1045470180);
            if(loaded) {
               byte[] data = colorArchive.getSoleFileBytes(group, -1915042978);
               CollisionMap4 colors;
               // With no bytes for the group, a default CollisionMap4 is used; otherwise its
               // colors come from the pixels of the sprite decoded from the bytes.
               if(data == null) {
                  colors = new CollisionMap4();
               } else {
                  colors = new CollisionMap4(Registry.createSprite(data, (byte)0).pixels);
               }

               // Sized for 64 tiles of zLevel pixels each way, matching the natural size drawTile
               // tests for.
               Bundle bundle = new Bundle(this.zLevel * 64, this.zLevel * 64);
               bundle.clear();
               if(null != this.source) {
                  this.renderBase(map, sprites, colors, (byte)3);
               } else {
                  this.renderLayers(map, sprites, colors, (byte)0);
               }

               BlendMode.uploadTexture(bundle, this.chunkX, this.chunkY, this.zLevel, -1925002094);
               // Flushing happens only after the upload.
               this.commitChanges(-1768631519);
            }
         }
      }
   }

   /**
    * A null selection counts as empty. kimage and ky are the chunk's on-screen left and top, and
    * ksrc its size in pixels, for both placement passes.
    */
   void layoutMarkers(int kimage, int ky, int ksrc, HashSet selectedEntities, short verb) {
      if(selectedEntities == null) {
         selectedEntities = new HashSet();
      }

      this.placeMarkers(kimage, ky, selectedEntities, ksrc, 1350959975);
      this.placeEntities(kimage, ky, selectedEntities, ksrc, (byte)106);
   }

   /**
    * Every tile's fills are drawn before any walls or icons. Icons span two tiles, so in a single
    * pass a later tile's fill would paint over them.
    */
   void renderBase(CollisionMap3 map, ScaledSprite[] sprites, CollisionMap4 collision, byte verb) {
      int x;
      int y;
      for(x = 0; x < 64; ++x) {
         for(y = 0; y < 64; ++y) {
            this.renderBaseTile(x, y, this.source, map, collision, 2001748822);
            this.renderUpperTiles(x, y, this.source, map, -1969198767);
         }
      }

      for(x = 0; x < 64; ++x) {
         for(y = 0; y < 64; ++y) {
            this.renderOverlay(x, y, this.source, map, sprites, 1436785545);
         }
      }

   }

   /**
    * Only ModelArea markers are marked dirty; label markers are skipped.
    */
   void updateMarkers(int varg) {
      Collection values = this.markers.values();
      Iterator it = values.iterator();

      while(true) {
         AreaShape shape;
         do {
            if(!it.hasNext()) {
               return;
            }

            shape = (AreaShape)it.next();
         } while(!(shape instanceof ModelArea));

         ((ModelArea)shape).markDirty((byte)-100);
      }
   }

   void renderOverlay(int x, int y, ArchiveHeader archive, CollisionMap3 map, ScaledSprite[] sprites, int varg) {
      this.drawEdges(x, y, archive, -731314133);
      this.drawIcons(x, y, archive, sprites, (byte)1);
   }

   /**
    * Underlay and overlay ids are stored plus one, so 0 becomes -1, meaning none; only plane 0 is
    * read. Neither gives the background fill, an overlay with shape 0 fills the whole tile, no
    * overlay fills with the underlay color, and a shaped overlay is handed to map.addObject with
    * both colors, its shape and its rotation.
    */
   void renderBaseTile(int x, int y, ArchiveHeader archive, CollisionMap3 map, CollisionMap4 collision, int varg) {
      int underlay = archive.underlays[0][x][y] - 1;
      int overlay = archive.overlays[0][x][y] - 1;
      if(underlay == -1 && overlay == -1) {
         RasterBuffer.fillRect(x * this.zLevel, this.zLevel * (63 - y), this.zLevel, this.zLevel, this.backgroundColor);
      }

      // Every draw that uses this value has an overlay, so it is always replaced before use.
      int overlayColor = 16711935;
      if(-1 != overlay) {
         overlayColor = ScriptStack.colorOf(overlay, this.backgroundColor, -1706343111);
      }

      if(overlay > -1 && 0 == archive.shapes[0][x][y]) {
         RasterBuffer.fillRect(x * this.zLevel, (63 - y) * this.zLevel, this.zLevel, this.zLevel, overlayColor);
      } else {
         int underlayColor = this.tileColor(x, y, archive, collision, -1742874756);
         if(-1 == overlay) {
            RasterBuffer.fillRect(x * this.zLevel, this.zLevel * (63 - y), this.zLevel, this.zLevel, underlayColor);
         } else {
            map.addObject(x * this.zLevel, (63 - y) * this.zLevel, underlayColor, overlayColor, this.zLevel, this.zLevel, archive.shapes[0][x][y], archive.rotations[0][x][y], 744717933);
         }

      }
   }

   /**
    * Upper planes contribute overlays only; shaped ones are passed with 0 as the underlay color.
    */
   void renderUpperTiles(int x, int y, ArchiveHeader archive, CollisionMap3 map, int varg) {
      for(int layer = 1; layer < archive.planeCount; ++layer) {
         int overlay = archive.overlays[layer][x][y] - 1;
         if(overlay > -1) {
            int color = ScriptStack.colorOf(overlay, this.backgroundColor, 1920611885);
            if(archive.shapes[layer][x][y] == 0) {
               RasterBuffer.fillRect(x * this.zLevel, (63 - y) * this.zLevel, this.zLevel, this.zLevel, color);
            } else {
               map.addObject(x * this.zLevel, (63 - y) * this.zLevel, 0, color, this.zLevel, this.zLevel, archive.shapes[layer][x][y], archive.rotations[layer][x][y], 1633473022);
            }
         }
      }

   }

   ChunkRenderer(int chunkX, int chunkY, int color, HashMap renderers) {
      this.chunkX = chunkX;
      this.chunkY = chunkY;
      this.layers = new LinkedList();
      this.entities = new LinkedList();
      this.markers = new HashMap();
      // force an opaque alpha channel
      this.backgroundColor = color | 255 << 24;
      this.renderers = renderers;
   }

   /**
    * An underlay of 0 (none) gives the background color; otherwise the per-tile value comes from
    * the color map built in render.
    */
   int tileColor(int x, int y, ArchiveHeader header, CollisionMap4 collision, int alsoVarG) {
      return 0 == header.underlays[0][x][y]?this.backgroundColor:collision.flagAt(x, y, 77614709);
   }

   /**
    * Draws wall-type cells on every plane. Interactive definitions get the first stroke color, all
    * others the second. WALL draws one edge, and WALL_CORNER draws its variant edge in the
    * non-interactive color plus the next edge in the cell's color. WALL_SIDE sets one corner
    * pixel, variants 0 to 3 going top-left, top-right, bottom-right, bottom-left. WALL_DIAGONAL
    * runs bottom-left to top-right for even variants and top-left to bottom-right for odd ones.
    */
   void drawEdges(int localX, int localY, ArchiveHeader sourceArchive, int edx) {
      for(int layer = 0; layer < sourceArchive.planeCount; ++layer) {
         TileCell[] tileStack = sourceArchive.cells[layer][localX][localY];
         if(null == tileStack || 0 == tileStack.length) {
            continue;
         }

         TileCell[] tileStackRef = tileStack;
         int tileStackLength = tileStack.length;

         for(int tileStackIter = 0; tileStackIter < tileStackLength; ++tileStackIter) {
            TileCell cell = tileStackRef[tileStackIter];
            int typeCode = cell.type;
            boolean isWallType = typeCode >= OverlayTypes.WALL.id && typeCode <= OverlayTypes.WALL_SIDE.id || typeCode == OverlayTypes.WALL_DIAGONAL.id;
            if(isWallType) {
               ObjectDefinition2 cellDef = DefinitionLoader2.get(cell.id, -2079176462);
               int strokeColor = cellDef.interactive != 0?-3407872:-3355444;
               if(OverlayTypes.WALL.id == cell.type) {
                  this.drawEdgeLine(localX, localY, cell.variant, strokeColor, 350887459);
               }

               if(cell.type == OverlayTypes.WALL_CORNER.id) {
                  this.drawEdgeLine(localX, localY, cell.variant, -3355444, 350887459);
                  this.drawEdgeLine(localX, localY, 1 + cell.variant, strokeColor, 350887459);
               }

               if(OverlayTypes.WALL_SIDE.id == cell.type) {
                  if(0 == cell.variant) {
                     RasterBuffer.drawVLine(this.zLevel * localX, (63 - localY) * this.zLevel, 1, strokeColor);
                  }

                  if(cell.variant == 1) {
                     RasterBuffer.drawVLine(localX * this.zLevel + this.zLevel - 1, this.zLevel * (63 - localY), 1, strokeColor);
                  }

                  if(2 == cell.variant) {
                     RasterBuffer.drawVLine(this.zLevel + localX * this.zLevel - 1, this.zLevel + (63 - localY) * this.zLevel - 1, 1, strokeColor);
                  }

                  if(cell.variant == 3) {
                     RasterBuffer.drawVLine(localX * this.zLevel, this.zLevel * (63 - localY) + this.zLevel - 1, 1, strokeColor);
                  }
               }

               if(cell.type == OverlayTypes.WALL_DIAGONAL.id) {
                  if(0 == cell.variant % 2) {
                     for(int k = 0; k < this.zLevel; ++k) {
                        RasterBuffer.drawVLine(k + this.zLevel * localX, (64 - localY) * this.zLevel - 1 - k, 1, strokeColor);
                     }
                  } else {
                     for(int k = 0; k < this.zLevel; ++k) {
                        RasterBuffer.drawVLine(k + localX * this.zLevel, k + (63 - localY) * this.zLevel, 1, strokeColor);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * ky is the left edge, kx the top edge and k the chunk size in pixels. Markers land on tile
    * centers: with k=256 the scale is 4, so tile (10,5) at origin (0,0) gives x=40-2=38 and
    * y=256-20-2=234. baseX and baseY are set even when the marker's key is in places, so only
    * drawing is skipped.
    */
   void placeMarkers(int ky, int kx, HashSet places, int k, int kwidth) {
      // pixels per tile
      float height = (float)k / 64.0F;
      float halfTile = height / 2.0F;
      Iterator it = this.markers.entrySet().iterator();

      while(it.hasNext()) {
         Map.Entry e = (Map.Entry)it.next();
         PackedPosition pos = (PackedPosition)e.getKey();
         int x = (int)((float)pos.x * height + (float)ky - halfTile);
         int y = (int)((float)(kx + k) - height * (float)pos.y - halfTile);
         AreaShape shape = (AreaShape)e.getValue();
         if(shape != null && shape.hasSize((short)29885)) {
            shape.baseX = x;
            shape.baseY = y;
            EventQueue2 items = ShapeLookup.lookup(shape.getDefinitionId(1500438664), -2105502014);
            if(!places.contains(items.getKey((byte)-125))) {
               this.placeMarker(shape, x, y, height, 314321366);
            }
         }
      }

   }

   /**
    * Code 0 puts the image's top at the anchor, code 2 centers it, and any other code puts its
    * bottom at the anchor.
    */
   int verticalOffset(Bundle bundle, BlendMode mode, byte verb) {
      switch(mode.code) {
      case 0:
         return 0;
      case 2:
         return -bundle.height / 2;
      default:
         return -bundle.height;
      }
   }

   /**
    * Draws the image centered on (x, y), with rings only in the first half of each period; for
    * period 40, world values 0 to 19 show them. A period of 0 makes the modulo throw
    * ArithmeticException.
    */
   void drawSelection(EventQueue2 event, int x, int y, int world, int period, byte verb) {
      Bundle bundle = event.render(false, -36987014);
      if(null != bundle) {
         bundle.draw(x - bundle.width / 2, y - bundle.height / 2);
         // blink during the first half of each period
         if(world % period < period / 2) {
            RasterBuffer.drawCircle(x, y, 15, 16776960, 128);
            RasterBuffer.drawCircle(x, y, 7, 16777215, 256);
         }

      }
   }

   /**
    * Returns without drawing when the marker has no label or its type is not visible at this zoom.
    * ORing the color with the top byte set makes the text opaque.
    */
   void drawMarkerText(AreaShape marker, EventQueue2 event, int centerX, int centerY, float zoom, int varg) {
      NamedOption option = marker.getDefinition(849546905);
      if(null != option) {
         if(!option.parent.isVisibleAt(zoom, -1921654209)) {
            return;
         }

         ClippedRasterizer instance = (ClippedRasterizer)this.renderers.get(option.parent);
         instance.drawText(option.name, centerX - option.flags / 2, centerY, option.flags, option.index, event.color | -16777216, 0, 1, 0, instance.height / 2);
      }

   }

   /**
    * posB % 64 gives the chunk-local tile, and entities are anchored at the tile's top-left, not
    * its center. With zoom 4 and posB (200,70), the local tile is (8,6), so baseX=kx+32 and
    * baseY=ky+228.
    */
   void placeEntities(int kx, int ky, HashSet places, int k, byte verb) {
      float zoom = (float)k / 64.0F;
      Iterator it = this.entities.iterator();

      while(it.hasNext()) {
         AreaShape shape = (AreaShape)it.next();
         if(shape.hasSize((short)32437)) {
            int x = shape.posB.x % 64;
            int y = shape.posB.y % 64;
            shape.baseX = (int)((float)kx + zoom * (float)x);
            shape.baseY = (int)((float)ky + zoom * (float)(63 - y));
            if(!places.contains(shape.getDefinitionId(2128608578))) {
               this.placeMarker(shape, shape.baseX, shape.baseY, zoom, 1423559321);
            }
         }
      }

   }

   /**
    * Markers here are matched on their definition id, whereas drawSelectedEntities matches
    * entities on the looked-up item's key. world and period feed drawSelection's blink.
    */
   void drawHighlights(HashSet selection, int würstchen, int vig, int chacharangatang) {
      Collection values = this.markers.values();
      Iterator it = values.iterator();

      while(it.hasNext()) {
         AreaShape marker = (AreaShape)it.next();
         if(marker.hasSize((short)25306)) {
            int itemId = marker.getDefinitionId(1617658499);
            if(selection.contains(itemId)) {
               EventQueue2 item = ShapeLookup.lookup(itemId, -2134194727);
               this.drawSelection(item, marker.baseX, marker.baseY, würstchen, vig, (byte)-8);
            }
         }
      }

      this.drawSelectedEntities(selection, würstchen, vig, 1289511837);
   }

   /**
    * Resolves the id to its event and measures that event's label.
    */
   NamedOption buildLabel(int eventId, int ebx) {
      EventQueue2 event = ShapeLookup.lookup(eventId, -2123561439);
      return this.measureLabel(event, -1134890852);
   }

   /**
    * The icon index is the definition's map scene id, and -1 means no icon. Icons cover two tiles
    * from the tile's top-left; indices 46 and 52 get one extra pixel each way.
    */
   void drawIcons(int localX, int localY, ArchiveHeader sourceArchive, ScaledSprite[] icons, byte verb) {
      for(int layer = 0; layer < sourceArchive.planeCount; ++layer) {
         TileCell[] tileStack = sourceArchive.cells[layer][localX][localY];
         if(tileStack == null || tileStack.length == 0) {
            continue;
         }

         TileCell[] tileStackRef = tileStack;
         int tileStackLength = tileStack.length;

         for(int tileStackIter = 0; tileStackIter < tileStackLength; ++tileStackIter) {
            TileCell cell = tileStackRef[tileStackIter];
            int typeCode = cell.type;
            boolean inTitleDecorRange = typeCode >= OverlayTypes.DECOR_START.id && typeCode <= OverlayTypes.DECOR_END.id;
            // A cell qualifies when its type is in the decor range or when
            // IntNode.matchesCurrentMode accepts it; every qualifying cell on every plane is
            // drawn, later ones on top.
            if(inTitleDecorRange || IntNode.matchesCurrentMode(cell.type, (byte)48)) {
               ObjectDefinition2 cellDef = DefinitionLoader2.get(cell.id, -2071258055);
               if(-1 != cellDef.mapSceneId) {
                  if(46 != cellDef.mapSceneId && cellDef.mapSceneId != 52) {
                     // mapSceneId indexes icons directly, so it must be below icons.length.
                     icons[cellDef.mapSceneId].drawScaledClipped(this.zLevel * localX, this.zLevel * (63 - localY), this.zLevel * 2, this.zLevel * 2);
                  } else {
                     icons[cellDef.mapSceneId].drawScaledClipped(this.zLevel * localX, (63 - localY) * this.zLevel, this.zLevel * 2 + 1, this.zLevel * 2 + 1);
                  }
               }
            }
         }
      }

   }

   /**
    * Returns a new list, entities first and then markers; the elements themselves are shared with
    * this renderer.
    */
   List getAllEntities(byte verb) {
      LinkedList result = new LinkedList();
      result.addAll(this.entities);
      result.addAll(this.markers.values());
      return result;
   }

   /**
    * Only edgeIndex % 4 matters, so a corner wall's variant+1 wraps from 3 to 0. Indices 0 and 1
    * draw the tile's top and left edges.
    */
   void drawEdgeLine(int localX, int localY, int edgeIndex, int strokeColor, int chwed) {
      int edgeType = edgeIndex % 4;
      if(0 == edgeType) {
         RasterBuffer.drawHLine(this.zLevel * localX, this.zLevel * (63 - localY), this.zLevel, strokeColor);
      }

      if(edgeType == 1) {
         RasterBuffer.drawVLine(this.zLevel * localX, this.zLevel * (63 - localY), this.zLevel, strokeColor);
      }

      if(2 == edgeType) {
         RasterBuffer.drawHLine(this.zLevel * localX + this.zLevel - 1, (63 - localY) * this.zLevel, this.zLevel, strokeColor);
      }

      if(edgeType == 3) {
         RasterBuffer.drawVLine(this.zLevel * localX, (63 - localY) * this.zLevel + this.zLevel - 1, this.zLevel, strokeColor);
      }

   }

   /**
    * Same two-pass order as renderBase: every region's fills are drawn before any region's walls
    * and icons.
    */
   void renderLayers(CollisionMap3 map, ScaledSprite[] sprites, CollisionMap4 collision, byte verb) {
      Iterator it = this.layers.iterator();

      while(it.hasNext()) {
         RegionKey region = (RegionKey)it.next();

         for(int x = region.getChunkX(-1719879962) * 8; x < region.getChunkX(-2106037596) * 8 + 8; ++x) {
            for(int y = region.getChunkZ(-2101209318) * 8; y < region.getChunkZ(-1294775593) * 8 + 8; ++y) {
               this.renderBaseTile(x, y, region, map, collision, 688113712);
               this.renderUpperTiles(x, y, region, map, -1969198767);
            }
         }
      }

      it = this.layers.iterator();

      while(it.hasNext()) {
         RegionKey region = (RegionKey)it.next();

         for(int x = region.getChunkX(-1952359276) * 8; x < region.getChunkX(-1879850306) * 8 + 8; ++x) {
            for(int y = region.getChunkZ(-1312979424) * 8; y < region.getChunkZ(-1722064759) * 8 + 8; ++y) {
               this.renderOverlay(x, y, region, map, sprites, 1755721464);
            }
         }
      }

   }

   void drawSelectedEntities(HashSet selection, int worldz, int vig, int chachtangi) {
      Iterator items = this.entities.iterator();

      while(items.hasNext()) {
         AreaShape marker = (AreaShape)items.next();
         if(marker.hasSize((short)10107)) {
            int itemId = marker.getDefinitionId(1189196389);
            EventQueue2 item = ShapeLookup.lookup(itemId, -2130674289);
            // Entities whose item lookup returns null are skipped.
            if(item != null && selection.contains(item.getKey((byte)1))) {
               this.drawSelection(item, marker.baseX, marker.baseY, worldz, vig, (byte)48);
            }
         }
      }

   }

   /**
    * The point (kimage, ky) must lie in the square from (kminX, kminY) of side ksrc, upper bounds
    * excluded; with kminX=100 and ksrc=256, x values 100 to 355 pass. Matching markers come first
    * in the result, then matching entities.
    */
   List pickEntities(int kminX, int kminY, int ksrc, int kimage, int ky, short verb) {
      LinkedList result = new LinkedList();
      if(kimage < kminX || ky < kminY) {
         return result;
      }

      if(kimage >= kminX + ksrc || ky >= kminY + ksrc) {
         return result;
      }

      Iterator marker = this.markers.values().iterator();

      while(marker.hasNext()) {
         AreaShape shape = (AreaShape)marker.next();
         if(shape.hasSize((short)3416) && shape.containsPoint(kimage, ky, -587750672)) {
            result.add(shape);
         }
      }

      marker = this.entities.iterator();

      while(marker.hasNext()) {
         AreaShape shape = (AreaShape)marker.next();
         if(shape.hasSize((short)9940) && shape.containsPoint(kimage, ky, -554131385)) {
            result.add(shape);
         }
      }

      return result;
   }

   /**
    * The definition's image is aligned at (sx, sy), and the label text is drawn at the same
    * anchor.
    */
   void placeMarker(AreaShape marker, int sx, int sy, float zoom, int varg) {
      EventQueue2 def = ShapeLookup.lookup(marker.getDefinitionId(1560166627), -2141491018);
      this.positionLabel(def, sx, sy, -1811455271);
      this.drawMarkerText(marker, def, sx, sy, zoom, -1717501749);
   }

   /**
    * Adds every region whose regionX and regionY match this chunk. Neither layers nor entities is
    * cleared, and source is left as it is, so a source set earlier still takes precedence.
    */
   void setLayers(HashSet archivesPartOfThisChunk, List label, byte verb) {
      this.markers.clear();
      Iterator it = archivesPartOfThisChunk.iterator();

      while(it.hasNext()) {
         RegionKey archive = (RegionKey)it.next();
         if(archive.regionX == this.chunkX && archive.regionY == this.chunkY) {
            this.layers.add(archive);
         }
      }

      this.addEntities(label, (byte)69);
   }

   /**
    * Code 1 centers the image, code 2 puts its left edge at the anchor, and any other code puts
    * its right edge there. The codes differ from verticalOffset's.
    */
   int horizontalOffset(Bundle bundle, BlendMode mode, int verb) {
      switch(mode.code) {
      case 1:
         return -bundle.width / 2;
      case 2:
         return 0;
      default:
         return -bundle.width;
      }
   }

   /**
    * With a 20-pixel-wide image and horizontal code 1, the image is drawn from sx-10.
    */
   void positionLabel(EventQueue2 event, int sx, int sy, int kxyz) {
      Bundle bundle = event.render(false, -36987014);
      if(null != bundle) {
         int x = this.horizontalOffset(bundle, event.horizontalAlign, 2040136984);
         int y = this.verticalOffset(bundle, event.verticalAlign, (byte)-74);
         x += sx;
         y += sy;
         bundle.draw(x, y);
      }

   }

   void commitChanges(int kstarted) {
      if(this.source != null) {
         this.source.flush(-1690828901);
      } else {
         Iterator it = this.layers.iterator();

         while(it.hasNext()) {
            RegionKey region = (RegionKey)it.next();
            region.flush(-1480276347);
         }
      }

   }

   /**
    * Returns null when the event has no text, when renderers is null or has no DEFAULT entry, or
    * when no LabelType matches the event's fontKey or the match has no rasterizer. The first
    * matching type wins. The text is wrapped into getLineCount lines; the height is lines times
    * the rasterizer height over 2, so 3 lines at height 12 give 18.
    */
   NamedOption measureLabel(EventQueue2 event, int textLengthEh) {
      if(event.text != null && this.renderers != null && this.renderers.get(LabelType.DEFAULT) != null) {
         LabelType option6 = null;
         LabelType[] types = LabelType.all(-1709132598);
         int typeCount = types.length;

         for(int index = 0; index < typeCount; ++index) {
            LabelType i = types[index];
            if(event.fontKey == i.fontKey) {
               option6 = i;
               break;
            }
         }

         if(null == option6) {
            return null;
         } else {
            ClippedRasterizer rasterizer = (ClippedRasterizer)this.renderers.get(option6);
            if(rasterizer == null) {
               return null;
            } else {
               String[] text = new String[rasterizer.getLineCount(event.text, 1000000)];
               rasterizer.wrapInto(event.text, (int[])null, text);
               int overallHeight = text.length * rasterizer.height / 2;
               int overallWidth = 0;
               String[] line = text;
               int type = text.length;

               // widest wrapped line determines the label width
               for(int lIdx = 0; lIdx < type; ++lIdx) {
                  String lineText = line[lIdx];
                  int width = rasterizer.textWidth(lineText);
                  if(width > overallWidth) {
                     overallWidth = width;
                  }
               }

               return new NamedOption(event.text, overallWidth, overallHeight, option6);
            }
         }
      } else {
         return null;
      }
   }
}
