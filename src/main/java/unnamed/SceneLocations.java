/*
 * Sorts Renderable entries by weight, and places or replaces located objects on scene tiles.
 * addLocation first asks SceneHolder.scene for the tag in one of four tile slots, clears that slot
 * and undoes its collision in client.collisionMaps. Then, for a non-negative object id, it builds
 * either a static model or a SpotAnimation and hands it to the scene method for its shape type,
 * adding the matching collision. The tile heights, block flags and direction tables it reads come
 * from ClientLoader.
 */
package unnamed;

/**
 * A {@link ChainedComparator} that orders {@link Renderable} entries by weight,
 * ascending or descending, falling back to the chained comparison on ties.
 */
public class SceneLocations extends ChainedComparator {
   /**
    * IntConstant.resetSession queries this instance with isReady and isBusy.
    */
   public static client clientInstance;
   final boolean ascending;
   static IndexedArchive archive;

   public SceneLocations(boolean ascending) {
      this.ascending = ascending;
   }

   /**
    * Returns the weight difference. For weights 5 and 3, ascending gives 2, which puts first after
    * second, and descending gives -2. Equal weights fall to compareWith.
    */
   int compareEntries(Renderable first, Renderable second, byte iArg) {      
	  if (second.weight != first.weight) {
         return this.ascending ? first.weight - second.weight : second.weight - first.weight;
      } else {
         return this.compareWith(first, second, -1118086828);
      }
   }

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareEntries((Renderable) o1, (Renderable) o2, (byte) 2);
	}
   
	/**
	 * Removes whatever sits in slot _startX (0 to 3) at (_axis, _endX, _locID), then, when _idx is
	 * non-negative, builds object _idx with shape _modelType and orientation _y and adds it to the
	 * scene and to client.collisionMaps[_axis].
	 */
	static final void addLocation(int _axis, int _startX, int _endX, int _locID, int _idx, int _y, int _modelType, byte unused) {
	      // Only tiles 1 to 102 on both axes are handled; edge tiles are ignored silently, so
	      // nothing is removed or placed there.
	      if (_endX >= 1 && _locID >= 1 && _endX <= 102 && _locID <= 102) {
	         // With client.bl set, only the _axis equal to ValueComparator.sharedValue is changed.
	         if (client.bl && _axis != ValueComparator.sharedValue) {
	            return;
	         }

	         // A tag of 0 means the slot is empty. Any _startX outside 0 to 3 leaves it 0, so
	         // nothing is removed.
	         long _loc_0CollisionLocTag = 0L;
	         int _collisionMapToLocTag = -1;
	         int _iDK = 0;
	         int _tDK = 0;

	         if (0 == _startX) {
	            _loc_0CollisionLocTag = SceneHolder.scene.getWallTag(_axis, _endX, _locID);
	         }

	         if (1 == _startX) {
	            _loc_0CollisionLocTag = SceneHolder.scene.getDecorationTag(_axis, _endX, _locID);
	         }

	         if (_startX == 2) {
	            _loc_0CollisionLocTag = SceneHolder.scene.getGameObjectTag(_axis, _endX, _locID);
	         }

	         if (3 == _startX) {
	            _loc_0CollisionLocTag = SceneHolder.scene.getGroundDecorationTag(_axis, _endX, _locID);
	         }

	         // Remove the existing object of this kind from the tile
	         if (0L != _loc_0CollisionLocTag) {
	            // The config is unpacked with the same layout that hashCakeSun uses below: the low
	            // five bits are the shape type and bits 6 and 7 are the orientation. For example,
	            // 197 gives type 5 and orientation 3.
	            _collisionMapToLocTag = SceneHolder.scene.getObjectConfig(_axis, _endX, _locID, _loc_0CollisionLocTag);
	            // The upper bits of the tag identify the old object, whose definition supplies
	            // clipType, size and blocksProjectiles for undoing its collision.
	            int oldObjectId = ResourceLoader2.upperBits(_loc_0CollisionLocTag);
	            int _tagInfoModelID = _collisionMapToLocTag &31;
	            int _uniqueCnt = _collisionMapToLocTag >> 6 &3;
	            if (_startX == 0) {
	               SceneHolder.scene.clearType0(_axis, _endX, _locID);
	               ObjectDefinition2 def = DefinitionLoader2.get(oldObjectId, -2144595668);
	               // Walls only touch collision when their clipType is non-zero, matching the
	               // addWall calls made on placement.
	               if (0 != def.clipType) {
	                  client.collisionMaps[_axis].removeWall(_endX, _locID, _tagInfoModelID, _uniqueCnt, def.blocksProjectiles, (byte) 10);
	               }
	            }

	            if (1 == _startX) {
	               SceneHolder.scene.clearType1(_axis, _endX, _locID);
	            }

	            if (_startX == 2) {
	               SceneHolder.scene.clearType2(_axis, _endX, _locID);
	               ObjectDefinition2 def = DefinitionLoader2.get(oldObjectId, -1774278474);
	               // If the old object's footprint would run past tile 103, the method returns
	               // here and the new object is not placed either. For example, _endX 100 with
	               // sizeX 4 gives 104 and stops. Both sizes are checked against both coordinates.
	               if (_endX + def.sizeX > 103 || def.sizeX + _locID > 103 || _endX + def.sizeY > 103 || def.sizeY + _locID > 103) {
	                  return;
	               }

	               if (def.clipType != 0) {
	                  client.collisionMaps[_axis].clearRect(_endX, _locID, def.sizeX, def.sizeY, _uniqueCnt, def.blocksProjectiles, (byte) -21);
	               }
	            }

	            if (_startX == 3) {
	               SceneHolder.scene.clearType3(_axis, _endX, _locID);
	               ObjectDefinition2 def = DefinitionLoader2.get(oldObjectId, 471745542);
	               // Only clipType 1 clears the corner flag, mirroring markCornerFlag for type 22
	               // placements.
	               if (1 == def.clipType) {
	                  client.collisionMaps[_axis].clearCornerFlag(_endX, _locID, 649174852);
	               }
	            }
	         }

	         // Place the new object, if any
	         if (_idx >= 0) {
	            // When the tile on plane 1 has block flag bit 2, heights and animations use the
	            // next plane up. Collision and the scene level still use _axis.
	            int renderPlane = _axis;
	            if (_axis < 3 && (ClientLoader.tileBlockFlags[1][_endX][_locID] & 2) == 2) {
	               renderPlane = _axis + 1;
	            }

	            CollisionMap2 sceneMap = SceneHolder.scene;
	            CollisionMap planeCollision = client.collisionMaps[_axis];
	            ObjectDefinition2 objectDef = DefinitionLoader2.get(_idx, 969708431);
	         
	            int _locSizeX = 0;
	            int _locSizeY = 0;
	            
	            // Orientations 1 and 3 turn the object a quarter, so the sizes swap: a 2 by 3
	            // object placed with _y 1 covers 3 by 2 tiles.
	            if (_y == 1 || 3 == _y) {
	               _locSizeX = objectDef.sizeY;
	               _locSizeY = objectDef.sizeX;
	            } else {
	               _locSizeX = objectDef.sizeX;
	               _locSizeY = objectDef.sizeY;
	            }

	            int minTileX;
	            int maxTileX;
	            // Samples heights around the footprint centre, at start + floor(size/2) and start
	            // + ceil(size/2). With _endX 10 and size 3 that is 11 and 12; with size 1 it is 10
	            // and 11. If the footprint passes 104, the tile and its neighbour are used
	            // instead.
	            if (_endX + _locSizeX <= 104) {
	               minTileX = _endX + (_locSizeX >> 1);
	               maxTileX = _endX + (_locSizeX + 1 >> 1);
	            } else {
	               minTileX = _endX;
	               maxTileX = 1 + _endX;
	            }

	            int minTileY;
	            int maxTileY;
	            if (_locID + _locSizeY <= 104) {
	               minTileY = (_locSizeY >> 1) + _locID;
	               maxTileY = _locID + (1 + _locSizeY >> 1);
	            } else {
	               minTileY = _locID;
	               maxTileY = _locID + 1;
	            }

	            int[][] heights = ClientLoader.tileHeights[renderPlane];
	            // Averages the four sampled corner heights with a shift; for 100, 104, 96 and 100
	            // the sum 400 gives 100.
	            int averageHeight = heights[maxTileX][maxTileY]
	                  + heights[minTileX][minTileY] 
	                  + heights[maxTileX][minTileY] 
	                  + heights[minTileX][maxTileY] 
	                  >> 2;
	            // Converts to fine units of 128 per tile and adds half the footprint to reach its
	            // centre: _endX 10 with size 3 gives 1280 + 192 = 1472.
	            int worldX = (_endX << 7) + (_locSizeX << 6);
	            int worldY = (_locSizeY << 6) + (_locID << 7);
	            // Packs the tile, the constant 2, whether interactive is 0, and _idx into the tag
	            // stored with the object.
	            long _loc_1Hash = GameApplet.packParams(_endX, _locID, 2, 0 == objectDef.interactive, _idx, (byte) 22);
	            // The shape type sits in the low bits, the orientation times 64 above it, and 256
	            // is added for occluders. For example, type 10 with _y 2 gives 138, or 394 when it
	            // occludes.
	            int hashCakeSun = _modelType + (_y << 6);
	            if (objectDef.occludes) {
	               hashCakeSun += 256;
	            }

	            RenderNode renderable;
	            // In every branch, a static model is built only when there is no animationId (-1)
	            // and no childIds; otherwise a SpotAnimation is created so it can animate or
	            // change form.
	            if (_modelType == 22) {
	               if (-1 == objectDef.animationId && null == objectDef.childIds) {
	                  renderable = objectDef.buildTransformedModel(22, _y, heights, worldX, averageHeight, worldY, -1857578461);
	               } else {
	                  renderable = new SpotAnimation(_idx, 22, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addObject(_axis, _endX, _locID, averageHeight, renderable, _loc_1Hash, hashCakeSun);
	               if (objectDef.clipType == 1) {
	                  planeCollision.markCornerFlag(_endX, _locID, 352173417);
	               }
	            } else if (10 == _modelType || 11 == _modelType) {
	               // Types 10 and 11 both build the type 10 model over the full footprint; 11
	               // passes 256 as an extra value. A null model is not added, but collision still
	               // is.
	               if (objectDef.animationId == -1 && objectDef.childIds == null) {
	                  renderable = objectDef.buildTransformedModel(10, _y, heights, worldX, averageHeight, worldY, -488057678);
	               } else {
	                  renderable = new SpotAnimation(_idx, 10, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               if (null != renderable) {
	                  sceneMap.addObjectMulti(_axis, _endX, _locID, averageHeight, _locSizeX, _locSizeY, renderable, 11 == _modelType ? 256 : 0, _loc_1Hash, hashCakeSun);
	               }

	               if (0 != objectDef.clipType) {
	                  planeCollision.addRect(_endX, _locID, _locSizeX, _locSizeY, objectDef.blocksProjectiles, 606945134);
	               }
	            } else if (_modelType >= 12) {
	               // Types 12 and above take one tile in the scene, while their collision still
	               // covers the whole rotated footprint.
	               if (objectDef.animationId == -1 && null == objectDef.childIds) {
	                  renderable = objectDef.buildTransformedModel(_modelType, _y, heights, worldX, averageHeight, worldY, -1109358879);
	               } else {
	                  renderable = new SpotAnimation(_idx, _modelType, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addObjectMulti(_axis, _endX, _locID, averageHeight, 1, 1, renderable, 0, _loc_1Hash, hashCakeSun);
	               if (0 != objectDef.clipType) {
	                  planeCollision.addRect(_endX, _locID, _locSizeX, _locSizeY, objectDef.blocksProjectiles, 421489513);
	               }
	            } else if (_modelType == 0) {
	               // Type 0 goes in as a wall decoration using sideBits for its orientation, with
	               // wall collision when clipped.
	               if (objectDef.animationId == -1 && null == objectDef.childIds) {
	                  renderable = objectDef.buildTransformedModel(0, _y, heights, worldX, averageHeight, worldY, -1713735629);
	               } else {
	                  renderable = new SpotAnimation(_idx, 0, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addDecoration(_axis, _endX, _locID, averageHeight, renderable, null, ClientLoader.sideBits[_y], 0, _loc_1Hash, hashCakeSun);
	               if (objectDef.clipType != 0) {
	                  planeCollision.addWall(_endX, _locID, _modelType, _y, objectDef.blocksProjectiles, 1746124243);
	               }
	            } else if (1 == _modelType) {
	               // Type 1 differs from type 0 in taking its flag from wallFlags instead of
	               // sideBits.
	               if (objectDef.animationId == -1 && null == objectDef.childIds) {
	                  renderable = objectDef.buildTransformedModel(1, _y, heights, worldX, averageHeight, worldY, -1676585406);
	               } else {
	                  renderable = new SpotAnimation(_idx, 1, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addDecoration(_axis, _endX, _locID, averageHeight, renderable, null, ClientLoader.wallFlags[_y], 0, _loc_1Hash, hashCakeSun);
	               if (0 != objectDef.clipType) {
	                  planeCollision.addWall(_endX, _locID, _modelType, _y, objectDef.blocksProjectiles, 1019661919);
	               }
	            } else if (2 == _modelType) {
	               // Type 2 places two pieces: the first with orientation _y + 4, and the second
	               // turned a quarter, (_y + 1) & 3. For example, _y 3 gives a second orientation
	               // of 0.
	               int secondOrientation = 1 + _y & 3;
	               RenderNode firstRenderable;
	               RenderNode secondRenderable;
	               if (-1 == objectDef.animationId && null == objectDef.childIds) {
	                  firstRenderable = objectDef.buildTransformedModel(2, 4 + _y, heights, worldX, averageHeight, worldY, -712480811);
	                  secondRenderable = objectDef.buildTransformedModel(2, secondOrientation, heights, worldX, averageHeight, worldY, -541600207);
	               } else {
	                  firstRenderable = new SpotAnimation(_idx, 2, _y + 4, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                  secondRenderable = new SpotAnimation(_idx, 2, secondOrientation, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addDecoration(_axis, _endX, _locID, averageHeight, firstRenderable, secondRenderable, ClientLoader.sideBits[_y], ClientLoader.sideBits[secondOrientation], _loc_1Hash, hashCakeSun);
	               if (objectDef.clipType != 0) {
	                  planeCollision.addWall(_endX, _locID, _modelType, _y, objectDef.blocksProjectiles, 1389568930);
	               }
	            } else if (_modelType == 3) {
	               // Type 3 is placed like type 1, using wallFlags.
	               if (objectDef.animationId == -1 && objectDef.childIds == null) {
	                  renderable = objectDef.buildTransformedModel(3, _y, heights, worldX, averageHeight, worldY, -2135110375);
	               } else {
	                  renderable = new SpotAnimation(_idx, 3, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addDecoration(_axis, _endX, _locID, averageHeight, renderable, null, ClientLoader.wallFlags[_y], 0, _loc_1Hash, hashCakeSun);
	               if (objectDef.clipType != 0) {
	                  planeCollision.addWall(_endX, _locID, _modelType, _y, objectDef.blocksProjectiles, 650097391);
	               }
	            } else if (_modelType == 9) {
	               // Type 9 is handled like types 12 and above: one scene tile and full-footprint
	               // collision.
	               if (objectDef.animationId == -1 && objectDef.childIds == null) {
	                  renderable = objectDef.buildTransformedModel(_modelType, _y, heights, worldX, averageHeight, worldY, -697373918);
	               } else {
	                  renderable = new SpotAnimation(_idx, _modelType, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	               }

	               sceneMap.addObjectMulti(_axis, _endX, _locID, averageHeight, 1, 1, renderable, 0, _loc_1Hash, hashCakeSun);
	               if (objectDef.clipType != 0) {
	                  planeCollision.addRect(_endX, _locID, _locSizeX, _locSizeY, objectDef.blocksProjectiles, -183335877);
	               }
	            } else {
	               int decorationArg;
	               // Types 4 to 8 go through addFixedObject and add no collision; any other type
	               // is ignored.
	               if (4 == _modelType) {
	                  if (-1 == objectDef.animationId && null == objectDef.childIds) {
	                     renderable = objectDef.buildTransformedModel(4, _y, heights, worldX, averageHeight, worldY, -637755696);
	                  } else {
	                     renderable = new SpotAnimation(_idx, 4, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                  }

	                  sceneMap.addFixedObject(_axis, _endX, _locID, averageHeight, renderable, null, ClientLoader.sideBits[_y], 0, 0, 0, _loc_1Hash, hashCakeSun);
	               } else if (5 == _modelType) {
	                  // The offset scales the dirDx/dirDy step by the decorDisplacement of a wall
	                  // already on this tile, or by 16 when there is none.
	                  decorationArg = 16;
	                  long wallTag = SceneHolder.scene.getWallTag(_axis, _endX, _locID);
	                  if (wallTag != 0L) {
	                     decorationArg = DefinitionLoader2.get(ResourceLoader2.upperBits(wallTag), -317700407).decorDisplacement;
	                  }

	                  if (objectDef.animationId == -1 && null == objectDef.childIds) {
	                     renderable = objectDef.buildTransformedModel(4, _y, heights, worldX, averageHeight, worldY, -1570545923);
	                  } else {
	                     renderable = new SpotAnimation(_idx, 4, _y, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                  }

	                  sceneMap.addFixedObject(_axis, _endX, _locID, averageHeight, renderable, null, ClientLoader.sideBits[_y], 0, decorationArg * ClientLoader.dirDx[_y], decorationArg * ClientLoader.dirDy[_y], _loc_1Hash, hashCakeSun);
	               } else if (6 == _modelType) {
	                  // Type 6 uses half the wall's displacement (default 8) with the corner
	                  // direction tables, and builds the model with orientation _y + 4.
	                  decorationArg = 8;
	                  long wallTag = SceneHolder.scene.getWallTag(_axis, _endX, _locID);
	                  if (wallTag != 0L) {
	                     decorationArg = DefinitionLoader2.get(ResourceLoader2.upperBits(wallTag), 784384372).decorDisplacement / 2;
	                  }

	                  if (objectDef.animationId == -1 && null == objectDef.childIds) {
	                     renderable = objectDef.buildTransformedModel(4, _y + 4, heights, worldX, averageHeight, worldY, -1189895568);
	                  } else {
	                     renderable = new SpotAnimation(_idx, 4, _y + 4, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                  }

	                  sceneMap.addFixedObject(_axis, _endX, _locID, averageHeight, renderable, null, 256, _y, decorationArg * ClientLoader.cornerDx[_y], decorationArg * ClientLoader.cornerDy[_y], _loc_1Hash, hashCakeSun);
	               } else if (7 == _modelType) {
	                  // Type 7 faces the opposite way, (_y + 2) & 3, and has no offset; _y 1 gives
	                  // 3.
	                  decorationArg = 2 + _y & 3;
	                  if (-1 == objectDef.animationId && objectDef.childIds == null) {
	                     renderable = objectDef.buildTransformedModel(4, decorationArg + 4, heights, worldX, averageHeight, worldY, -1739563901);
	                  } else {
	                     renderable = new SpotAnimation(_idx, 4, decorationArg + 4, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                  }

	                  sceneMap.addFixedObject(_axis, _endX, _locID, averageHeight, renderable, null, 256, decorationArg, 0, 0, _loc_1Hash, hashCakeSun);
	               } else if (8 == _modelType) {
	                  // Type 8 combines type 6's corner offset with a second piece facing the
	                  // opposite corner.
	                  decorationArg = 8;
	                  long wallTag = SceneHolder.scene.getWallTag(_axis, _endX, _locID);
	                  if (0L != wallTag) {
	                     decorationArg = DefinitionLoader2.get(ResourceLoader2.upperBits(wallTag), 1469587884).decorDisplacement / 2;
	                  }

	                  int secondOrientation = 2 + _y & 3;
	                  RenderNode secondRenderable;
	                  RenderNode firstRenderable;
	                  if (objectDef.animationId == -1 && null == objectDef.childIds) {
	                     firstRenderable = objectDef.buildTransformedModel(4, _y + 4, heights, worldX, averageHeight, worldY, -1589476803);
	                     secondRenderable = objectDef.buildTransformedModel(4, 4 + secondOrientation, heights, worldX, averageHeight, worldY, -499371645);
	                  } else {
	                     firstRenderable = new SpotAnimation(_idx, 4, _y + 4, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                     secondRenderable = new SpotAnimation(_idx, 4, secondOrientation + 4, renderPlane, _endX, _locID, objectDef.animationId, objectDef.randomizeAnimation, null);
	                  }

	                  sceneMap.addFixedObject(_axis, _endX, _locID, averageHeight, firstRenderable, secondRenderable, 256, _y, decorationArg * ClientLoader.cornerDx[_y], decorationArg * ClientLoader.cornerDy[_y], _loc_1Hash, hashCakeSun);
	               }
	            }
	         }
	      }
	   }
}
