/*
 * Describes a character's appearance as twelve worn-item slot codes, five palette indices, a
 * gender and an optional whole-model id, and turns it into renderable models. setLook, configure,
 * setGender, cyclePalette and cycleWorn change that state and then rebuild hashKey through
 * updateHash. getModel uses hashKey to look up or store a lit Model in the static modelCache,
 * while buildModel assembles unlit, uncached ModelData. wornItems and paletteIndices must be set
 * through setLook or configure before any method that reads them.
 */
package unnamed;

public class PlayerLook {
   /**
    * -1 means build from worn items; any other value is loaded through DefinitionLoader and
    * replaces them.
    */
   public int modelId;
   int[] paletteIndices;
   boolean dirty;
   public int gender;
   long hashKey;
   public int animId;
   /**
    * Key of the model most recently built here, reused while parts are still loading.
    */
   long fallbackKey;
   DefinitionProvider[] overrides;
   /**
    * Twelve slot codes: 0 is empty, 256 to 511 is a Stream entry id plus 256, and 512 and up is a
    * SceneObjectDef id plus 512.
    */
   int[] wornItems;
   static final int[] bodySlots;
   static EntryCache modelCache;

   /**
    * With modelId set, delegates to that definition and bypasses the cache. Otherwise it finds or
    * builds the lit model for the worn items under hashKey. It then applies whichever of the two
    * definitions is non-null, each with its own frame.
    */
   public Model getModel(ObjectDefinition definition, int frame, ObjectDefinition otherDefinition, int otherFrame, int dummy) {
      if(this.modelId != -1) {
         return DefinitionLoader.load(this.modelId, (byte)119).buildLitModel(definition, frame, otherDefinition, otherFrame, null, (byte)115);
      } else {
         long key = this.hashKey;
         int[] items = this.wornItems;
         // sizeX or sizeY at 0 or above replaces slot 5 or slot 3 in a copy, leaving wornItems
         // unchanged, and offsets the key by the difference from the worn item.
         if(definition != null && (definition.sizeX >= 0 || definition.sizeY >= 0)) {
            items = new int[12];

            for(int i = 0; i < 12; ++i) {
               items[i] = this.wornItems[i];
            }

            if(definition.sizeX >= 0) {
               key += (long)((definition.sizeX - this.wornItems[5]) << 40);
               items[5] = definition.sizeX;
            }

            if(definition.sizeY >= 0) {
               key += (long)((definition.sizeY - this.wornItems[3]) << 48);
               items[3] = definition.sizeY;
            }
         }

         Model model = (Model)modelCache.get(key);
         if(model == null) {
            boolean notReady = false;

            for(int i = 0; i < 12; ++i) {
               int item = items[i];
               if(item >= 256 && item < 512 && !Stream.loadCached(item - 256, 282095447).isReady(-1712752741)) {
                  notReady = true;
               }

               if(item >= 512 && !SceneObjectDef.loadSceneDef(item - 512, -664337463).hasModelData(this.gender, 187316858)) {
                  notReady = true;
               }
            }

            // while parts are still loading, fall back to the last model that was built
            if(notReady) {
               if(-1L != this.fallbackKey) {
                  model = (Model)modelCache.get(this.fallbackKey);
               }

               // With no earlier build, or if that entry is gone from the cache, the caller gets
               // null and must ask again later.
               if(null == model) {
                  return null;
               }
            }

            if(model == null) {
               ModelData[] parts = new ModelData[12];
               int partCount = 0;

               for(int slot = 0; slot < 12; ++slot) {
                  int item = items[slot];
                  if(item >= 256 && item < 512) {
                     ModelData part = Stream.loadCached(item - 256, -1739537478).loadModelData((byte)32);
                     if(null != part) {
                        parts[partCount++] = part;
                     }
                  }

                  if(item >= 512) {
                     ComponentDef component = SceneObjectDef.loadSceneDef(item - 512, -664337463);
                     ModelData part = component.getModelData(this.gender, -1234528867);
                     if(null != part) {
                        int j;
                        // Overrides recolor or retexture a part only when the override array
                        // length matches the component's source array.
                        if(null != this.overrides) {
                           DefinitionProvider override = this.overrides[slot];
                           if(override != null) {
                              if(null != override.colors && null != component.colorSlots && override.colors.length == component.colorSources.length) {
                                 for(j = 0; j < component.colorSlots.length; ++j) {
                                    part.recolor(component.colorSources[j], override.colors[j]);
                                 }
                              }

                              if(null != override.textures && null != component.textureSlots && component.textureSources.length == override.textures.length) {
                                 for(j = 0; j < component.textureSlots.length; ++j) {
                                    part.retexture(component.textureSources[j], override.textures[j]);
                                 }
                              }
                           }
                        }

                        parts[partCount++] = part;
                     }
                  }
               }

               ModelData combined = new ModelData(parts, partCount);

               // Each palette index recolors from two tables, and each use is skipped when the
               // index is past that table's end.
               for(int i = 0; i < 5; ++i) {
                  if(this.paletteIndices[i] < TriState.lookupTable[i].length) {
                     combined.recolor(ModeKind.shortTable[i], TriState.lookupTable[i][this.paletteIndices[i]]);
                  }

                  if(this.paletteIndices[i] < BitTables.tiles[i].length) {
                     combined.recolor(ModelCacheKey.defaultColors[i], BitTables.tiles[i][this.paletteIndices[i]]);
                  }
               }

               model = combined.light(64, 850, -30, -50, -30);
               // Recording the key as fallbackKey lets later calls reuse this model while a
               // changed look is still loading.
               modelCache.put(model, key);
               this.fallbackKey = key;
            }
         }

         Model result;
         // Without definitions, model.copy(true) is returned instead of the cached instance.
         if(definition == null && null == otherDefinition) {
            result = model.copy(true);
         } else if(null != definition && null != otherDefinition) {
            result = definition.buildMergedModel(model, frame, otherDefinition, otherFrame, (byte)28);
         } else if(definition != null) {
            result = definition.buildModel(model, frame, -292484261);
         } else {
            result = otherDefinition.buildModel(model, otherFrame, -292484261);
         }

         return result;
      }
   }

   /**
    * items and palette are kept by reference, not copied, so later changes by the caller reach
    * this look without rehashing. With null items, slots no part maps to stay 0, e.g. for gender 1
    * part 2 needs partIndex 9 and fills slot 4.
    */
   public void setLook(int[] items, int[] palette, int newGender, int newModelId, byte dummy) {
      if(items == null) {
         // pick the first visible part of each body slot for this gender
         items = new int[12];

         for(int part = 0; part < 7; ++part) {
            for(int id = 0; id < Components.count; ++id) {
               ArchiveRefs refs = Stream.loadCached(id, 1371636425);
               if(refs != null && (!refs.hidden && refs.partIndex == part + (newGender == 1?7:0))) {
                  items[bodySlots[part]] = 256 + id;
                  break;
               }
            }
         }
      }

      this.wornItems = items;
      this.paletteIndices = palette;
      this.gender = newGender;
      this.modelId = newModelId;
      this.updateHash((short)-19775);
   }

   /**
    * Wraps at both ends of the part's table and stops on the first index that
    * RenderableComparator.isAllowed accepts.
    */
   public void cyclePalette(int part, boolean forward, int dummy) {
      int index = this.paletteIndices[part];
      if(!forward) {
         do {
            --index;
            if(index < 0) {
               index = TriState.lookupTable[part].length - 1;
            }
         } while(!RenderableComparator.isAllowed(part, index, (byte)67));
      } else {
         do {
            ++index;
            if(index >= TriState.lookupTable[part].length) {
               index = 0;
            }
         } while(!RenderableComparator.isAllowed(part, index, (byte)87));
      }

      this.paletteIndices[part] = index;
      this.updateHash((short)-12792);
   }

   /**
    * Rebuilds default worn items for the new gender, keeps the palette and sets modelId to -1; the
    * same gender does nothing.
    */
   public void setGender(int newGender, int dummy) {
      if(this.gender != newGender) {
         this.setLook(null, this.paletteIndices, newGender, -1, (byte)8);
      }
   }

   /**
    * Writes 13 bytes: gender, each body part as item minus 256 or -1 when empty, then the five
    * palette indices.
    */
   public void write(PacketBuffer buffer, byte dummy) {
      buffer.writeByte(this.gender, -1612057603);

      for(int part = 0; part < 7; ++part) {
         int item = this.wornItems[bodySlots[part]];
         if(item == 0) {
            buffer.writeByte(-1, -2111279840);
         } else {
            buffer.writeByte(item - 256, -1260851298);
         }
      }

      for(int i = 0; i < 5; ++i) {
         buffer.writeByte(this.paletteIndices[i], -2018859924);
      }

   }

   /**
    * Packs twelve 4-bit slot fields, extra high bits of slots 0 and 1, five 3-bit palette fields
    * and a gender bit into 64 bits. Values are not masked, so large ones carry into neighbouring
    * fields. All slots empty, palette 0 and gender 1 gives 1.
    */
   void updateHash(short dummy) {
      long oldKey = this.hashKey;
      int slot5 = this.wornItems[5];
      int slot9 = this.wornItems[9];
      // slots 5 and 9 are swapped while the key is built
      this.wornItems[5] = slot9;
      this.wornItems[9] = slot5;
      this.hashKey = 0L;

      int i;
      for(i = 0; i < 12; ++i) {
         this.hashKey <<= 4;
         if(this.wornItems[i] >= 256) {
            this.hashKey += (long)(this.wornItems[i] - 256);
         }
      }

      if(this.wornItems[0] >= 256) {
         this.hashKey += (long)(this.wornItems[0] - 256 >> 4);
      }

      if(this.wornItems[1] >= 256) {
         this.hashKey += (long)(this.wornItems[1] - 256 >> 8);
      }

      for(i = 0; i < 5; ++i) {
         this.hashKey <<= 3;
         this.hashKey += (long)this.paletteIndices[i];
      }

      this.hashKey <<= 1;
      this.hashKey += (long)this.gender;
      this.wornItems[5] = slot5;
      this.wornItems[9] = slot9;
      // The old entry is dropped when the key changed from a nonzero value, or always when dirty
      // is set.
      if(oldKey != 0L && oldKey != this.hashKey || this.dirty) {
         modelCache.discard(oldKey);
      }

   }

   /**
    * Command 1 runs Bootstrap.initialize, command 2 sets login index 24 and three messages, and
    * any other value only refreshes.
    */
   static final void handleCommand(int command, int dummy) {
      Player.refresh(-2123371798);
      switch(command) {
      case 1:
         Bootstrap.initialize(1624169529);
         break;
      case 2:
         LoginScreen.setLoginIndex(24, 586943107);
         AssetManager.setMessages(Strings.MSG_A, Strings.MSG_B, Strings.MSG_C, 1713308135);
      }

   }

   /**
    * modelId stays 0 and the arrays stay null until setLook or configure runs.
    */
   public PlayerLook() {
      this.animId = -1;
      this.gender = 0;
      this.dirty = false;
   }

   /**
    * Without modelId, mixes slots 1, 0, 8 and 11 and palette indices 0 and 4 by shifts, e.g. only
    * slot 8 at 300 gives 307200; otherwise adds a constant to the definition's modelKey.
    */
   public int getHash(int dummy) {
      int hash;
      if(-1 == this.modelId) {
         hash = this.wornItems[1] + ((this.wornItems[8] << 10) + ((this.wornItems[0] << 15) + ((this.paletteIndices[0] << 25) + (this.paletteIndices[4] << 20))) + (this.wornItems[11] << 5));
      } else {
         hash = 305419896 + DefinitionLoader.load(this.modelId, (byte)114).modelKey;
      }

      return hash;
   }

   /**
    * dirty is set before setLook, so the updateHash it triggers already discards the old cache
    * entry.
    */
   public void configure(int[] items, DefinitionProvider[] overrides, boolean dirty, int[] palette, int newGender, int newModelId, int animId, int dummy) {
      this.overrides = overrides;
      this.dirty = dirty;
      this.animId = animId;
      this.setLook(items, palette, newGender, newModelId, (byte)9);
   }

   /**
    * Unlike getModel, this skips lighting, overrides, caching and fallback, and returns null if
    * any part is not ready.
    */
   ModelData buildModel(byte dummy) {
      if(-1 != this.modelId) {
         return DefinitionLoader.load(this.modelId, (byte)82).getModel(null, -820643591);
      } else {
         boolean notReady = false;

         for(int i = 0; i < 12; ++i) {
            int item = this.wornItems[i];
            if(item >= 256 && item < 512 && !Stream.loadCached(item - 256, -1762503725).isLoaded((byte)7)) {
               notReady = true;
            }

            if(item >= 512 && !SceneObjectDef.loadSceneDef(item - 512, -664337463).isModelReady(this.gender, (byte)9)) {
               notReady = true;
            }
         }

         if(notReady) {
            return null;
         } else {
            ModelData[] parts = new ModelData[12];
            int partCount = 0;

            for(int slot = 0; slot < 12; ++slot) {
               int item = this.wornItems[slot];
               if(item >= 256 && item < 512) {
                  ModelData part = Stream.loadCached(item - 256, 334110762).getModelData(1769518048);
                  if(null != part) {
                     parts[partCount++] = part;
                  }
               }

               if(item >= 512) {
                  ComponentDef component = SceneObjectDef.loadSceneDef(item - 512, -664337463);
                  ModelData part = component.loadModelData(this.gender, (byte)9);
                  if(part != null) {
                     parts[partCount++] = part;
                  }
               }
            }

            ModelData combined = new ModelData(parts, partCount);

            for(int i = 0; i < 5; ++i) {
               if(this.paletteIndices[i] < TriState.lookupTable[i].length) {
                  combined.recolor(ModeKind.shortTable[i], TriState.lookupTable[i][this.paletteIndices[i]]);
               }

               if(this.paletteIndices[i] < BitTables.tiles[i].length) {
                  combined.recolor(ModelCacheKey.defaultColors[i], BitTables.tiles[i][this.paletteIndices[i]]);
               }
            }

            return combined;
         }
      }
   }

   public void cycleWorn(int part, boolean forward, byte dummy) {
      // Part 1 is fixed for gender 1, and empty slots are left alone. Otherwise it steps through
      // ids with wraparound until one is visible and matches this part and gender.
      if(1 != part || 1 != this.gender) {
         int id = this.wornItems[bodySlots[part]];
         if(id != 0) {
            id -= 256;

            ArchiveRefs refs;
            do {
               if(!forward) {
                  --id;
                  if(id < 0) {
                     id = Components.count - 1;
                  }
               } else {
                  ++id;
                  if(id >= Components.count) {
                     id = 0;
                  }
               }

               refs = Stream.loadCached(id, -1354863248);
            } while(refs == null || refs.hidden || refs.partIndex != part + (this.gender == 1?7:0));

            this.wornItems[bodySlots[part]] = 256 + id;
            this.updateHash((short)2551);
         }
      }
   }

   static ArrayUtil initState(int dummy) {
      ArrayUtil.cursor = 0;
      return ItemComparator2.acquireRow(1060137222);
   }

   static {
      // Part 0 maps to slot 8, part 1 to 11, part 2 to 4, and so on, so default looks never fill
      // slots 0, 1, 2, 3 or 5.
      bodySlots = new int[]{8, 11, 4, 6, 9, 7, 10};
      modelCache = new EntryCache(260);
   }
}
