/*
 * Draws the overlays that sit above one on-screen actor: a player's name, health bars, prayer,
 * skull or hint icons for players or head icons for NPCs, queued overhead chat text, and up to
 * four hit splats. Before each group the code calls Canvas2.beginOverlay with the actor and a
 * height, then reads the shared client.projectedX and client.projectedY. It skips drawing whenever
 * projectedX is -1 or less. Running offsets (nameOffset, barOffset, overlayOffset) grow as each
 * element is drawn, so later elements stack higher above the actor. The index decides the branch:
 * values below ClientFlags.activeCount are treated as players, all others as NPCs.
 */
package unnamed;

public class EntityOverlayRenderer implements OverlayDrawer {
	static int overlayCount;

	/**
	 * x and y are the viewport origin added to every projected coordinate, and width and height
	 * rebuild the viewport clip after each sprite health bar; index picks the player or NPC path
	 * and looks up entries in ClientFlags.activeIndices or client.npcIndices.
	 */
	static final void drawEntityOverlays(Actor actor, int index, int x, int y, int width, int height, byte dummy) {
		if (actor != null && actor.isIdle(-803836292)) {
			if (actor instanceof Npc) {
				SceneObjectDef npcDef = ((Npc) actor).definition;
				// An NPC whose definition has child ids is resolved to its current child; if that
				// gives null, the call returns before anything is drawn.
				if (npcDef.childIds != null) {
					npcDef = npcDef.getChildDef(1566984593);
				}
				if (null == npcDef) {
					return;
				}
			}
			int renderLimit = ClientFlags.activeCount;
			// entityTags is indexed by the player index and compared with client.selectedTag for
			// the hint arrow further down.
			int[] entityTags = ClientFlags.activeIndices;
			int nameOffset = 0;
			// The name is drawn only on the cycle equal to sceneCycle. The Player cast relies on
			// index being below renderLimit.
			if (index < renderLimit && client.cycle == actor.sceneCycle) {
				Player player = (Player) actor;
				boolean showName;
				// Overlay mode 0 hides every name. For other players, bit 4 of overlayMode shows
				// all names; otherwise a name shows when the modifier is held and the player is
				// attackable, or when the flag is set and the player is friendly. The local player
				// depends only on ObjectSprite.isDisplayed.
				if (client.overlayMode == 0) {
					showName = false;
				} else if (player != LocalPlayerHolder.localPlayer) {
					showName = (0 != (client.overlayMode & 4) ? 1 : 0) != 0 || Input.isModifierDown((byte) -1) && player.isAttackable(-1431179597) || ModelBounds.isFlagSet(-912452366) && player.isFriendly(1766455870);
				} else {
					showName = ObjectSprite.isDisplayed(-1124455620);
				}
				if (showName) {
					Player namedPlayer = (Player) actor;
					if (index < renderLimit) {
						Canvas2.beginOverlay(actor, 15 + actor.defaultHeight, -935643958);
						((BitmapFont) client.loadedFonts.get(WidgetIds.fontId)).drawText(namedPlayer.username.getName(-1788894577), x + client.projectedX, y + client.projectedY - 9, 16777215, 0);
						// The name is drawn at a fixed 9 pixels above the anchor, so its 18 pixels
						// are added only to the later overlayOffset, pushing icons and chat above
						// the name.
						nameOffset = 18;
					}
				}
			}
			// barOffset starts at -2 and gains the bar height plus 2 for each sprite bar, or 5
			// plus 2 for each rectangle bar.
			int barOffset = -2;
			if (!actor.healthBars.isEmpty()) {
				Canvas2.beginOverlay(actor, actor.defaultHeight + 15, -17928849);
				// Entries whose getBounds returns null for this cycle are not drawn, and those
				// that also report finished are expired.
				for (AnimationIndex entry = (AnimationIndex) actor.healthBars.getFirst(); entry != null; entry = (AnimationIndex) actor.healthBars.next()) {
					Bounds bounds = entry.getBounds(client.cycle, -1494424352);
					if (bounds != null) {
						HealthBarDef healthBar = entry.def;
						Bundle frontSprite = healthBar.getFrontSprite(-2117406619);
						Bundle backSprite = healthBar.getBackSprite(-1477397901);
						int padding = 0;
						int barWidth;
						// With both sprites present, padding is used only if twice its value is
						// less than the back sprite's width; for example back width 30 and padding
						// 1 gives barWidth 28, while padding 15 is dropped and gives 30.
						if (frontSprite != null && null != backSprite) {
							if (healthBar.padding * 2 < backSprite.width) {
								padding = healthBar.padding;
							}
							barWidth = backSprite.width - padding * 2;
						} else {
							barWidth = healthBar.width;
						}
						int alpha = 255;
						int defaultValue = -1;
						// fullFill rescales bounds.right from the definition width to barWidth,
						// e.g. right 15, barWidth 28 and definition width 30 give 15*28/30 = 14.
						int elapsed = client.cycle - bounds.left;
						int fullFill = bounds.right * barWidth / healthBar.width;
						int fill;
						// While elapsed is less than bounds.bottom, fill moves from the scaled
						// bounds.top toward fullFill in stepSize steps; e.g. startFill 28,
						// fullFill 14, bottom 10, stepSize 2 and elapsed 5 give stepped 4 and fill
						// (14-28)*4/10+28 = 23.
						if (bounds.bottom > elapsed) {
							int steppedElapsed = healthBar.stepSize == 0 ? 0 : healthBar.stepSize * (elapsed / healthBar.stepSize);
							int startFill = barWidth * bounds.top / healthBar.width;
							fill = (fullFill - startFill) * steppedElapsed / bounds.bottom + startFill;
						} else {
							fill = fullFill;
							// After the transition, alpha scales the cycles left against maxValue
							// minus minValue; e.g. maxValue 50, minValue 0, bottom 10 and elapsed
							// 35 leave 25, and 25*256/50 = 128.
							int remaining = healthBar.maxValue + bounds.bottom - elapsed;
							if (healthBar.minValue >= 0) {
								alpha = (remaining << 8) / (healthBar.maxValue - healthBar.minValue);
							}
						}
						// A positive bounds.right always shows at least one pixel of fill, even
						// when integer scaling rounds it to zero.
						if (bounds.right > 0 && fill < 1) {
							fill = 1;
						}
						if (null != frontSprite && null != backSprite) {
							int clipWidth;
							// The front sprite is drawn whole and the back sprite is then drawn
							// over it only inside this clip. The clip covers the left padding plus
							// the fill, and both paddings once the bar is full.
							if (fill == barWidth) {
								clipWidth = fill + padding * 2;
							} else {
								clipWidth = fill + padding;
							}
							int spriteHeight = frontSprite.height;
							barOffset += spriteHeight;
							int barX = client.projectedX + x - (barWidth >> 1);
							int barY = client.projectedY + y - barOffset;
							int drawX = barX - padding;
							if (alpha >= 0 && alpha < 255) {
								frontSprite.drawAlpha(drawX, barY, alpha);
								RasterBuffer.setClipRect(drawX, barY, drawX + clipWidth, barY + spriteHeight);
								backSprite.drawAlpha(drawX, barY, alpha);
							} else {
								frontSprite.draw(drawX, barY);
								RasterBuffer.setClipRect(drawX, barY, drawX + clipWidth, barY + spriteHeight);
								backSprite.draw(drawX, barY);
							}
							// The clip is reset to the viewport rectangle, so later bars and icons
							// are not cut to this bar's clip.
							RasterBuffer.setClip(x, y, x + width, y + height);
							barOffset += 2;
						} else {
							// Without both sprites, the bar is two 5-pixel-high rectangles: one
							// fill pixels wide and the other covering the rest of barWidth.
							barOffset += 5;
							if (client.projectedX > -1) {
								int rectX = client.projectedX + x - (barWidth >> 1);
								int rectY = y + client.projectedY - barOffset;
								RasterBuffer.fillRect(rectX, rectY, fill, 5, 65280);
								RasterBuffer.fillRect(rectX + fill, rectY, barWidth - fill, 5, 16711680);
							}
							barOffset += 2;
						}
					} else if (entry.isFinished(-1047690816)) {
						entry.expire();
					}
				}
			}
			// If no bar was drawn, barOffset becomes 5, leaving a gap above the actor.
			if (-2 == barOffset) {
				barOffset += 7;
			}
			int overlayOffset = barOffset + nameOffset;
			// Indices below the limit are players, the rest are NPCs.
			if (index < renderLimit) {
				Player overlayPlayer = (Player) actor;
				// A player with overlaysHidden returns here, so the overhead text and hit splats
				// below are skipped for that player too.
				if (overlayPlayer.overlaysHidden) {
					return;
				}
				// Prayer and skull icons each raise the offset by 25 and are drawn 12 pixels left
				// of centre, with the skull stacked above the prayer icon.
				if (overlayPlayer.prayerIcon != -1 || -1 != overlayPlayer.skullIcon) {
					Canvas2.beginOverlay(actor, 15 + actor.defaultHeight, -1259720860);
					if (client.projectedX > -1) {
						if (-1 != overlayPlayer.prayerIcon) {
							overlayOffset += 25;
							ArrayUtil.prayerSprites[overlayPlayer.prayerIcon].draw(client.projectedX + x - 12, client.projectedY + y - overlayOffset);
						}
						if (-1 != overlayPlayer.skullIcon) {
							overlayOffset += 25;
							HeadIconHolder.headIconsPk[overlayPlayer.skullIcon].draw(client.projectedX + x - 12, client.projectedY + y - overlayOffset);
						}
					}
				}
				// The player hint arrow needs hint type 10 and this player's tag equal to
				// client.selectedTag; it is stacked using the arrow sprite's height.
				if (index >= 0 && (10 == client.hintType && entityTags[index] == client.selectedTag)) {
					Canvas2.beginOverlay(actor, actor.defaultHeight + 15, -1715684096);
					if (client.projectedX > -1) {
						overlayOffset += HitmarkSprites.headIconsHint[1].height;
						HitmarkSprites.headIconsHint[1].draw(x + client.projectedX - 12, client.projectedY + y - overlayOffset);
					}
				}
			} else {
				Npc npc = (Npc) actor;
				// modelIds and variants are parallel arrays; the loop runs to variants.length, and
				// slots where either entry is negative are skipped.
				int[] modelIds = npc.getModelIds((byte) 114);
				short[] variants = npc.getModelVariants((byte) 79);
				if (null != variants && modelIds != null) {
					for (int modelIndex = 0; modelIndex < variants.length; modelIndex++) {
						if (variants[modelIndex] >= 0 && modelIds[modelIndex] >= 0) {
							// Cache key combines the group id with the sprite index.
							long cacheKey = (long) modelIds[modelIndex] << 8 | variants[modelIndex];
							Bundle sprite = (Bundle) client.spriteCache.get(cacheKey);
							if (sprite == null) {
								Bundle[] sprites = ObjectDefinition.loadModelGroup(Canvas2.archiveStore, modelIds[modelIndex], 0, 1402778962);
								// A variant outside the loaded group leaves sprite null and stores
								// nothing in the cache, so the group is loaded again on the next
								// call.
								if (null != sprites && variants[modelIndex] < sprites.length) {
									sprite = sprites[variants[modelIndex]];
									client.spriteCache.put(sprite, cacheKey);
								}
							}
							if (null != sprite) {
								Canvas2.beginOverlay(actor, 15 + actor.defaultHeight, -397656163);
								if (client.projectedX > -1) {
									// This raises overlayOffset, so the icons stack above the
									// bars and the name entry later in this call sits above
									// these icons.
									overlayOffset += sprite.height;
									sprite.draw(x + client.projectedX - (sprite.width >> 1), client.projectedY + y - overlayOffset);
									overlayOffset += 2;
								}
							}
						}
					}
				}
				// The NPC hint arrow needs hint type 1 and this NPC's index equal to
				// client.targetId. It shows during 10 of every 20 cycles and sits at a fixed 28
				// pixels instead of the running offset.
				if (client.hintType == 1 && client.npcIndices[index - renderLimit] == client.targetId && client.cycle % 20 < 10) {
					Canvas2.beginOverlay(actor, 15 + actor.defaultHeight, 754769946);
					if (client.projectedX > -1) {
						HitmarkSprites.headIconsHint[0].draw(client.projectedX + x - 12, client.projectedY + y - 28);
					}
				}
			}
			// NPCs show any overhead text. Players must not be dead, and either name mode is 4, or
			// they are not hidden and the mode is 0 or 3, or the mode is 1 and they are
			// attackable.
			if (actor.overheadText != null && (index >= renderLimit || !actor.dead && (4 == client.nameMode || !actor.hidden && (client.nameMode == 0 || 3 == client.nameMode || 1 == client.nameMode && ((Player) actor).isAttackable(715031795))))) {
				Canvas2.beginOverlay(actor, actor.defaultHeight + 15, -2118655443);
				// Text is queued into the client's parallel overhead arrays instead of being drawn
				// here, and once overheadTextCount reaches overlayCapacity further text is dropped
				// for that call.
				if (client.projectedX > -1 && client.overheadTextCount < client.overlayCapacity) {
					client.overheadTextHalfWidth[client.overheadTextCount] = FontCache.font.textWidth(actor.overheadText) / 2;
					client.overheadTextHeight[client.overheadTextCount] = FontCache.font.height;
					client.overheadTextX[client.overheadTextCount] = client.projectedX;
					client.overheadTextY[client.overheadTextCount] = client.projectedY - overlayOffset;
					client.overheadTextColors[client.overheadTextCount] = actor.overheadTextColor;
					client.overheadTextEffects[client.overheadTextCount] = actor.overheadTextEffect;
					client.overheadTextCyclesRemaining[client.overheadTextCount] = actor.overheadTextCycle;
					client.overheadTexts[client.overheadTextCount] = actor.overheadText;
					client.overheadTextCount++;
					overlayOffset += 12;
				}
			}
			// Each actor holds four hit splat slots, read from parallel arrays of expiry cycle,
			// type, value and secondary type and value.
			for (int slot = 0; slot < 4; slot++) {
				int expiry = actor.hitSplatCycles[slot];
				int type = actor.hitSplatTypes[slot];
				ItemDefinition definition = null;
				int duration = 0;
				// A typed slot whose expiry has passed is skipped. If its definition resolves to a
				// null variant, the slot is cleared by setting its cycle to -1. A slot with a
				// negative type is skipped only when its cycle is negative.
				if (type >= 0) {
					if (expiry <= client.cycle) {
						continue;
					}
					definition = HeapNode.getDefinition(actor.hitSplatTypes[slot], -2134222419);
					duration = definition.zoom;
					if (null != definition && definition.modelIds != null) {
						definition = definition.resolveVariant((byte) -80);
						if (definition == null) {
							actor.hitSplatCycles[slot] = -1;
							continue;
						}
					}
				} else if (expiry < 0) {
					continue;
				}
				int secondaryType = actor.hitSplatTypes2[slot];
				ItemDefinition secondaryDefinition = null;
				if (secondaryType >= 0) {
					secondaryDefinition = HeapNode.getDefinition(secondaryType, -2065330549);
					if (secondaryDefinition != null && null != secondaryDefinition.modelIds) {
						secondaryDefinition = secondaryDefinition.resolveVariant((byte) -25);
					}
				}
				// A splat shows only during the last duration cycles before expiry, e.g. expiry
				// 150 and duration 70 show from cycle 80; a slot reaching here without a
				// definition is cleared.
				if (expiry - duration <= client.cycle) {
					if (null == definition) {
						actor.hitSplatCycles[slot] = -1;
					} else {
						// Hit splats are anchored at half the actor's height, not above its head.
						Canvas2.beginOverlay(actor, actor.defaultHeight / 2, -1798982736);
						if (client.projectedX > -1) {
							int gap = 2;
							// Slots 1 to 3 are moved away from the centre position.
							if (slot == 1) {
								client.projectedY -= 20;
							}
							if (2 == slot) {
								client.projectedX -= 15;
								client.projectedY -= 10;
							}
							if (slot == 3) {
								client.projectedX += 15;
								client.projectedY -= 10;
							}
							Object firstObject = null;
							Object secondObject = null;
							Object thirdObject = null;
							Object fourthObject = null;
							int firstWidth = 0;
							int secondWidth = 0;
							int fourthWidth = 0;
							int thirdWidth = 0;
							int firstOffset = 0;
							int secondOffset = 0;
							int fourthOffset = 0;
							int thirdOffset = 0;
							int maxHeight = 0;
							Bundle otherFirstSprite = null;
							Bundle otherSecondSprite = null;
							Bundle otherFourthSprite = null;
							Bundle otherThirdSprite = null;
							int otherFirstWidth = 0;
							int otherSecondWidth = 0;
							int otherFirstOffset = 0;
							int otherSecondOffset = 0;
							int otherFourthWidth = 0;
							int otherThirdWidth = 0;
							int otherFourthOffset = 0;
							int otherThirdOffset = 0;
							// Each definition supplies up to four part sprites; each found part
							// records its width and offsetX, and the tallest part sets maxHeight.
							Bundle firstSprite = definition.getFirstModel((short) -31390);
							if (firstSprite != null) {
								firstWidth = firstSprite.width;
								int partHeight = firstSprite.height;
								if (partHeight > maxHeight) {
									maxHeight = partHeight;
								}
								firstOffset = firstSprite.offsetX;
							}
							Bundle secondSprite = definition.getSecondModel((short) 14281);
							if (null != secondSprite) {
								secondWidth = secondSprite.width;
								int partHeight = secondSprite.height;
								if (partHeight > maxHeight) {
									maxHeight = partHeight;
								}
								secondOffset = secondSprite.offsetX;
							}
							Bundle fourthSprite = definition.getFourthModel(1577011085);
							if (null != fourthSprite) {
								fourthWidth = fourthSprite.width;
								int partHeight = fourthSprite.height;
								if (partHeight > maxHeight) {
									maxHeight = partHeight;
								}
								fourthOffset = fourthSprite.offsetX;
							}
							Bundle thirdSprite = definition.getThirdModel((byte) 0);
							if (thirdSprite != null) {
								thirdWidth = thirdSprite.width;
								int partHeight = thirdSprite.height;
								if (partHeight > maxHeight) {
									maxHeight = partHeight;
								}
								thirdOffset = thirdSprite.offsetX;
							}
							if (secondaryDefinition != null) {
								otherFirstSprite = secondaryDefinition.getFirstModel((short) -1014);
								if (otherFirstSprite != null) {
									otherFirstWidth = otherFirstSprite.width;
									int partHeight = otherFirstSprite.height;
									if (partHeight > maxHeight) {
										maxHeight = partHeight;
									}
									otherFirstOffset = otherFirstSprite.offsetX;
								}
								otherSecondSprite = secondaryDefinition.getSecondModel((short) 20788);
								if (otherSecondSprite != null) {
									otherSecondWidth = otherSecondSprite.width;
									int partHeight = otherSecondSprite.height;
									if (partHeight > maxHeight) {
										maxHeight = partHeight;
									}
									otherSecondOffset = otherSecondSprite.offsetX;
								}
								otherFourthSprite = secondaryDefinition.getFourthModel(51513942);
								if (null != otherFourthSprite) {
									otherFourthWidth = otherFourthSprite.width;
									int partHeight = otherFourthSprite.height;
									if (partHeight > maxHeight) {
										maxHeight = partHeight;
									}
									otherFourthOffset = otherFourthSprite.offsetX;
								}
								otherThirdSprite = secondaryDefinition.getThirdModel((byte) 0);
								if (otherThirdSprite != null) {
									otherThirdWidth = otherThirdSprite.width;
									int partHeight = otherThirdSprite.height;
									if (partHeight > maxHeight) {
										maxHeight = partHeight;
									}
									otherThirdOffset = otherThirdSprite.offsetX;
								}
							}
							// When a definition gives no font, ArchiveIndex.defaultRasterizer is
							// used.
							BitmapFont font = definition.getSprite((byte) 15);
							if (null == font) {
								font = ArchiveIndex.defaultRasterizer;
							}
							BitmapFont otherFont;
							if (secondaryDefinition != null) {
								otherFont = secondaryDefinition.getSprite((byte) -121);
								if (null == otherFont) {
									otherFont = ArchiveIndex.defaultRasterizer;
								}
							} else {
								otherFont = ArchiveIndex.defaultRasterizer;
							}
							Object fifthObject = null;
							String otherText = null;
							int extraWidth = 0;
							int otherTextWidth = 0;
							String text = definition.formatText(actor.hitSplatValues[slot], 633340831);
							int textWidth = font.textWidth(text);
							if (null != secondaryDefinition) {
								otherText = secondaryDefinition.formatText(actor.hitSplatValues2[slot], 1618770408);
								otherTextWidth = otherFont.textWidth(otherText);
							}
							int repeatCount = 0;
							int otherRepeatCount = 0;
							// The middle part is tiled to cover the text. Without either end part
							// one tile is used; otherwise the count is textWidth/secondWidth+1,
							// e.g. text 20 wide with 8-pixel tiles gives 3 tiles.
							if (secondWidth > 0) {
								if (fourthSprite == null && null == thirdSprite) {
									repeatCount = 1;
								} else {
									repeatCount = textWidth / secondWidth + 1;
								}
							}
							if (null != secondaryDefinition && otherSecondWidth > 0) {
								if (otherFourthSprite == null && otherThirdSprite == null) {
									otherRepeatCount = 1;
								} else {
									otherRepeatCount = otherTextWidth / otherSecondWidth + 1;
								}
							}
							// The layout runs left to right: first part, a 2-pixel gap, fourth
							// part, middle tiles with the text centred over them, then third part.
							// For example, widths 5, 0, 3x8 with text 20, and 5 give firstX 0,
							// fourthX 7, textX 9, thirdX 31 and a total of 36.
							int totalWidth = 0;
							int firstX = totalWidth;
							if (firstWidth > 0) {
								totalWidth += firstWidth;
							}
							totalWidth += 2;
							int fourthX = totalWidth;
							if (fourthWidth > 0) {
								totalWidth += fourthWidth;
							}
							int secondX = totalWidth;
							int textX = totalWidth;
							int repeatedWidth;
							if (secondWidth > 0) {
								repeatedWidth = repeatCount * secondWidth;
								totalWidth += repeatedWidth;
								textX += (repeatedWidth - textWidth) / 2;
							} else {
								totalWidth += textWidth;
							}
							int thirdX = totalWidth;
							if (thirdWidth > 0) {
								totalWidth += thirdWidth;
							}
							int otherFirstX = 0;
							int otherFourthX = 0;
							int otherSecondX = 0;
							int otherThirdX = 0;
							int otherTextX = 0;
							// The secondary splat follows the primary after another 2-pixel gap,
							// laid out the same way, so totalWidth covers both.
							if (null != secondaryDefinition) {
								totalWidth += 2;
								otherFirstX = totalWidth;
								if (otherFirstWidth > 0) {
									totalWidth += otherFirstWidth;
								}
								totalWidth += 2;
								otherFourthX = totalWidth;
								if (otherFourthWidth > 0) {
									totalWidth += otherFourthWidth;
								}
								otherSecondX = totalWidth;
								otherTextX = totalWidth;
								if (otherSecondWidth > 0) {
									repeatedWidth = otherRepeatCount * otherSecondWidth;
									totalWidth += repeatedWidth;
									otherTextX += (repeatedWidth - otherTextWidth) / 2;
								} else {
									totalWidth += otherTextWidth;
								}
								otherThirdX = totalWidth;
								if (otherThirdWidth > 0) {
									totalWidth += otherThirdWidth;
								}
							}
							// As remainingTime drops from zoom to 0, the splat slides right from 0
							// to definition.width and up from 0 to rotation; e.g. width 10, zoom
							// 70 and 35 left give shiftX 10-5 = 5.
							int remainingTime = actor.hitSplatCycles[slot] - client.cycle;
							int shiftX = definition.width - definition.width * remainingTime / definition.zoom;
							int shiftY = -definition.rotation + remainingTime * definition.rotation / definition.zoom;
							// The combined row is centred on the projected point by subtracting
							// half of totalWidth.
							int baseX = x + client.projectedX - (totalWidth >> 1) + shiftX;
							int baseY = shiftY + (client.projectedY + y - 12);
							int top = baseY;
							int bottom = baseY + maxHeight;
							// Text baselines sit 15 pixels below baseY plus each definition's own
							// offset.
							int textY = definition.offset + (15 + baseY);
							int textTop = textY - font.maxAscent;
							int textBottom = textY + font.maxDescent;
							if (textTop < top) {
								top = textTop;
							}
							if (textBottom > bottom) {
								bottom = textBottom;
							}
							int otherTextY = 0;
							if (secondaryDefinition != null) {
								otherTextY = 15 + baseY + secondaryDefinition.offset;
								int otherTextTop = otherTextY - otherFont.maxAscent;
								int otherTextBottom = otherFont.maxDescent + otherTextY;
								if (otherTextTop < top) {
									int newTop = otherTextTop;
								}
								if (otherTextBottom > bottom) {
									int newBottom = otherTextBottom;
								}
							}
							// With a non-negative ambient value, alpha is remainingTime*256
							// divided by zoom minus ambient; e.g. zoom 70, ambient 30 and 20
							// cycles left give 128, and results of 255 or more use the opaque
							// branch.
							int splatAlpha = 255;
							if (definition.ambient >= 0) {
								splatAlpha = (remainingTime << 8) / (definition.zoom - definition.ambient);
							}
							// Both branches draw the same parts in the same order, first, fourth,
							// tiles, third, then text, with the secondary splat after the primary.
							if (splatAlpha >= 0 && splatAlpha < 255) {
								if (firstSprite != null) {
									firstSprite.drawAlpha(baseX + firstX - firstOffset, baseY, splatAlpha);
								}
								if (null != fourthSprite) {
									fourthSprite.drawAlpha(fourthX + baseX - fourthOffset, baseY, splatAlpha);
								}
								if (secondSprite != null) {
									for (int repeat = 0; repeat < repeatCount; repeat++) {
										secondSprite.drawAlpha(baseX + secondX - secondOffset + repeat * secondWidth, baseY, splatAlpha);
									}
								}
								if (null != thirdSprite) {
									thirdSprite.drawAlpha(baseX + thirdX - thirdOffset, baseY, splatAlpha);
								}
								font.drawText(text, textX + baseX, textY, definition.colour, 0, splatAlpha);
								if (secondaryDefinition != null) {
									if (otherFirstSprite != null) {
										otherFirstSprite.drawAlpha(otherFirstX + baseX - otherFirstOffset, baseY, splatAlpha);
									}
									if (otherFourthSprite != null) {
										otherFourthSprite.drawAlpha(otherFourthX + baseX - otherFourthOffset, baseY, splatAlpha);
									}
									if (null != otherSecondSprite) {
										for (int repeat = 0; repeat < otherRepeatCount; repeat++) {
											otherSecondSprite.drawAlpha(baseX + otherSecondX - otherSecondOffset + repeat * otherSecondWidth, baseY, splatAlpha);
										}
									}
									if (otherThirdSprite != null) {
										otherThirdSprite.drawAlpha(otherThirdX + baseX - otherThirdOffset, baseY, splatAlpha);
									}
									otherFont.drawText(otherText, otherTextX + baseX, otherTextY, secondaryDefinition.colour, 0, splatAlpha);
								}
							} else {
								if (null != firstSprite) {
									firstSprite.draw(firstX + baseX - firstOffset, baseY);
								}
								if (null != fourthSprite) {
									fourthSprite.draw(fourthX + baseX - fourthOffset, baseY);
								}
								if (null != secondSprite) {
									for (int repeat = 0; repeat < repeatCount; repeat++) {
										secondSprite.draw(secondX + baseX - secondOffset + repeat * secondWidth, baseY);
									}
								}
								if (null != thirdSprite) {
									thirdSprite.draw(thirdX + baseX - thirdOffset, baseY);
								}
								// The opaque path sets the top byte of the text colour, while the
								// alpha path passes the colour unchanged and supplies splatAlpha
								// separately.
								font.drawText(text, textX + baseX, textY, definition.colour | 0xFF000000, 0);
								if (secondaryDefinition != null) {
									if (otherFirstSprite != null) {
										otherFirstSprite.draw(otherFirstX + baseX - otherFirstOffset, baseY);
									}
									if (null != otherFourthSprite) {
										otherFourthSprite.draw(otherFourthX + baseX - otherFourthOffset, baseY);
									}
									if (otherSecondSprite != null) {
										for (int repeat = 0; repeat < otherRepeatCount; repeat++) {
											otherSecondSprite.draw(otherSecondWidth * repeat + (baseX + otherSecondX - otherSecondOffset), baseY);
										}
									}
									if (null != otherThirdSprite) {
										otherThirdSprite.draw(otherThirdX + baseX - otherThirdOffset, baseY);
									}
									otherFont.drawText(otherText, otherTextX + baseX, otherTextY, secondaryDefinition.colour | 0xFF000000, 0);
								}
							}
						}
					}
				}
			}
		}
	}
}
