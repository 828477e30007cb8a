/*
 * Pairs an id with a value for four fixed options, and hosts two static handlers that work on
 * global state. One rewrites widget fields by widget version. The other interprets script opcodes
 * 3100 to 3189 against the shared int and string stacks: it pops operands, updates client state or
 * queues packets through client.packetWriter, and pushes results back. The stack sizes must stay
 * consistent across every opcode, because each one reads where the previous one left off.
 */
package unnamed;

public class ModeOption implements ValueSelector {

      /**
       * The four instances have ids 0 to 3; value is what getValue reports, e.g. 2 for SMALL and
       * 10 for LARGE.
       */
      static final ModeOption SMALL = new ModeOption(0, 2);

      static final ModeOption MEDIUM = new ModeOption(1, 3);

      static final ModeOption DEFAULT = new ModeOption(2, 1);

      static final ModeOption LARGE = new ModeOption(3, 10);

      /**
       * id and value are set only in the constructor.
       */
      final int id;

      final int value;

      /**
       * Types 324 and 325 toggle cameraId between two angles stored on the client, with 325 taking
       * the opposite one from 324 for the same cameraMode. Types 327 and 328 show a look (model
       * kind 5) seen from above and turning to and fro, and differ only in which look (modelIdA).
       * Other types are left unchanged.
       */
      static final void handleCameraOpcode(Widget w, int ignored) {
            if (w.version == 324) {
                  // Both angles are captured once, from the first 324 or 325 widget handled while
                  // cameraAngleA is -1; later widgets only read them.
                  if (client.cameraAngleA == -1) {
                        client.cameraAngleA = w.primaryId;
                        client.cameraAngleB = w.secondaryId;
                  }
                  // cameraMode 1 picks angle A here and B otherwise; the 325 branch below inverts
                  // this choice.
                  if (ParamDefinition.sharedCache.cameraMode == 1) {
                        w.primaryId = client.cameraAngleA;
                  } else {
                        w.primaryId = client.cameraAngleB;
                  }
            } else if (w.version == 325) {
                  if (client.cameraAngleA == -1) {
                        client.cameraAngleA = w.primaryId;
                        client.cameraAngleB = w.secondaryId;
                  }
                  if (ParamDefinition.sharedCache.cameraMode == 1) {
                        w.primaryId = client.cameraAngleB;
                  } else {
                        w.primaryId = client.cameraAngleA;
                  }
            } else if (w.version == 327) {
                  w.shadowColor = 150;
                  // Traced: sin(cycleTick / 40.0) repeats about every 251 ticks and is scaled to
                  // -256..256. Masking with 0x7ff wraps negatives, so -256 becomes 1792 and 256
                  // stays 256.
                  w.spriteId = (int) (Math.sin(client.cycleTick / 40.0) * 256.0) & 0x7ff;
                  w.modelKindA = 5;
                  w.modelIdA = 0;
            } else if (w.version == 328) {
                  w.shadowColor = 150;
                  w.spriteId = (int) (Math.sin(client.cycleTick / 40.0) * 256.0) & 0x7ff;
                  w.modelKindA = 5;
                  w.modelIdA = 1;
            }
      }

      @Override
      public int getValue(byte i) {
            // The byte argument is ignored.
            return this.value;
      }

      /**
       * Runs one opcode against the shared stacks. intStack's top is tracked by FileSystem.intStackSize
       * and stringStack's by ScriptStack.stringStackSize. Returns 1 when the opcode belongs to this
       * set, including those that do nothing, and 2 otherwise. Each opcode must pop and push
       * exactly its own operands or every later opcode reads the wrong slots.
       */
      static int runScriptOpcode(int n, Context ctx, boolean isClientScript, byte i) {
            // Pops one string and passes it to addMessage as the third argument, with 0 and an
            // empty string before it.
            if (3100 == n) {
                  ArchiveRefs.addMessage(0, "", ScriptStack.stringStack[--ScriptStack.stringStackSize], 1365388558);
                  return 1;
            }
            if (3101 == n) {
                  // Multi-value pops lower the size first and then read upward, so the deeper
                  // value is the first argument. Traced: from size 5, the size becomes 3, and
                  // intStack[3] then intStack[4] are passed in that order.
                  FileSystem.intStackSize -= 2;
                  Actor2.setTarget(LocalPlayerHolder.localPlayer, ScriptStack.intStack[FileSystem.intStackSize], ScriptStack.intStack[FileSystem.intStackSize + 1], (byte) 64);
                  return 1;
            }
            if (3103 == n) {
                  // Only sets requestPending; nothing is popped or pushed, and an allowed state
                  // leaves the flag untouched.
                  if (!ScriptStack.isAllowed) {
                        ScriptStack.requestPending = true;
                  }
                  return 1;
            }
            if (n == 3104) {
                  String msg = ScriptStack.stringStack[--ScriptStack.stringStackSize];
                  int val = 0;
                  // A string that fails isValidInteger sends 0; otherwise the value comes from
                  // Polynomial.indexOfNewline on the same string.
                  if (GeneralUtil.isValidInteger(msg, -942708185)) {
                        val = Polynomial.indexOfNewline(msg, -272500353);
                  }
                  PoolNode pkt = PacketFactory.create(MessageType.type30, client.packetWriter.cipher, (byte) 23);
                  // The packet body is a single int written after PacketFactory.create sets up the
                  // packet.
                  pkt.scene.writeInt(val, (byte) 20);
                  client.packetWriter.queuePacket(pkt, (short) 7110);
                  return 1;
            }
            if (n == 3105) {
                  String msg = ScriptStack.stringStack[--ScriptStack.stringStackSize];
                  PoolNode pkt = PacketFactory.create(MessageType.type22, client.packetWriter.cipher, (byte) 64);
                  // The length byte is the string length plus one, e.g. 4 for "abc", and it is
                  // written before the string itself.
                  pkt.scene.writeByte(msg.length() + 1, -1701850468);
                  pkt.scene.writeCString(msg, (byte) 121);
                  client.packetWriter.queuePacket(pkt, (short) 15213);
                  return 1;
            }
            if (3106 == n) {
                  String msg = ScriptStack.stringStack[--ScriptStack.stringStackSize];
                  PoolNode pkt = PacketFactory.create(MessageType.type78, client.packetWriter.cipher, (byte) -32);
                  // Same layout as 3105, sent under MessageType.type78.
                  pkt.scene.writeByte(msg.length() + 1, -1829169523);
                  pkt.scene.writeCString(msg, (byte) 112);
                  client.packetWriter.queuePacket(pkt, (short) 17839);
                  return 1;
            }
            if (n == 3107) {
                  // Pops one int and one string from their separate stacks and hands both to
                  // AudioConfig.apply.
                  AudioConfig.apply(ScriptStack.intStack[--FileSystem.intStackSize], ScriptStack.stringStack[--ScriptStack.stringStackSize], (byte) 125);
                  return 1;
            }
            if (n == 3108) {
                  FileSystem.intStackSize -= 3;
                  // Three pops: x is deepest, y is next, and the widget id is on top.
                  int x = ScriptStack.intStack[FileSystem.intStackSize];
                  int y = ScriptStack.intStack[FileSystem.intStackSize + 1];
                  int id = ScriptStack.intStack[FileSystem.intStackSize + 2];
                  SortUtil.tryOpenMenu(DefinitionProvider.getWidget(id, 1135048101), x, y, -1822284454);
                  return 1;
            }
            if (n == 3109) {
                  FileSystem.intStackSize -= 2;
                  int x = ScriptStack.intStack[FileSystem.intStackSize];
                  int y = ScriptStack.intStack[1 + FileSystem.intStackSize];
                  // The menu target is RadixParser.stringCache for client scripts and
                  // SceneLoader.activeLoader otherwise; 3140 uses the same choice.
                  SortUtil.tryOpenMenu(isClientScript ? RadixParser.stringCache : SceneLoader.activeLoader, x, y, -474398034);
                  return 1;
            }
            if (3110 == n) {
                  // Only the value 1 turns debugMode on, and any other value, including 2, turns
                  // it off. The boolean setters below use the same == 1 test.
                  ScriptOpHandler.debugMode = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  return 1;
            }
            if (3111 == n) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = ParamDefinition.sharedCache.isEnabled(105464922) ? 1 : 0;
                  return 1;
            }
            if (3112 == n) {
                  int val = ScriptStack.intStack[--FileSystem.intStackSize];
                  // sendHandshake(0) runs after the setting is stored; 3141 and 3146 follow the
                  // same two steps.
                  ParamDefinition.sharedCache.setEnabled(val == 1, 533129640);
                  ScriptState.sendHandshake(0);
                  return 1;
            }
            if (3113 == n) {
                  String url = ScriptStack.stringStack[--ScriptStack.stringStackSize];
                  // The URL comes from the string stack and the flag from the int stack; only flag
                  // 1 passes true to openUrl.
                  int flag = ScriptStack.intStack[--FileSystem.intStackSize];
                  ActiveState.openUrl(url, flag == 1, false, (byte) 105);
                  return 1;
            }
            if (n == 3115) {
                  int val = ScriptStack.intStack[--FileSystem.intStackSize];
                  PoolNode pkt = PacketFactory.create(MessageType.type79, client.packetWriter.cipher, (byte) -56);
                  // The popped int is written as a short.
                  pkt.scene.writeShort(val, -299238531);
                  client.packetWriter.queuePacket(pkt, (short) 29347);
                  return 1;
            }
            if (3116 == n) {
                  int id1 = ScriptStack.intStack[--FileSystem.intStackSize];
                  // Pops one int and two strings: s1 is the deeper string and s2 is the top one.
                  ScriptStack.stringStackSize -= 2;
                  String s1 = ScriptStack.stringStack[ScriptStack.stringStackSize];
                  String s2 = ScriptStack.stringStack[1 + ScriptStack.stringStackSize];
                  // A string over 500 characters abandons the opcode after its operands are
                  // already popped. No packet is sent, but the stacks still shrink.
                  if (s1.length() > 500) {
                        return 1;
                  }
                  if (s2.length() > 500) {
                        return 1;
                  }
                  PoolNode pkt = PacketFactory.create(MessageType.type68, client.packetWriter.cipher, (byte) -52);
                  // The short written first is the sum of both nullTerminatedLength results plus
                  // one. The id follows through writeByteSubtract, and then s2 is written before
                  // s1.
                  int len = SniTlsClient.nullTerminatedLength(s1, -1961683768) + SniTlsClient.nullTerminatedLength(s2, 2075879218);
                  pkt.scene.writeShort(len + 1, -869193966);
                  pkt.scene.writeByteSubtract(id1, -1830873671);
                  pkt.scene.writeCString(s2, (byte) 50);
                  pkt.scene.writeCString(s1, (byte) 76);
                  client.packetWriter.queuePacket(pkt, (short) 11932);
                  return 1;
            }
            if (3117 == n) {
                  // 3117 to 3119, 3125 and 3126 each pop one int and store whether it equals 1 in
                  // a client flag.
                  client.loginFlagA = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  return 1;
            }
            if (3118 == n) {
                  client.loginFlagB = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  return 1;
            }
            if (n == 3119) {
                  client.mouseGrab = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  return 1;
            }
            if (3120 == n) {
                  if (ScriptStack.intStack[--FileSystem.intStackSize] == 1) {
                        // 3120 to 3123 each drive one bit of cameraFlags: 1, 2, 4 and 8. Clearing
                        // uses the complement mask; e.g. -2 has every bit set except bit 0, so
                        // cameraFlags 7 becomes 6.
                        client.cameraFlags |= 0x1;
                  } else {
                        client.cameraFlags &= -2;
                  }
                  return 1;
            }
            if (3121 == n) {
                  if (ScriptStack.intStack[--FileSystem.intStackSize] == 1) {
                        client.cameraFlags |= 0x2;
                  } else {
                        client.cameraFlags &= -3;
                  }
                  return 1;
            }
            if (n == 3122) {
                  if (ScriptStack.intStack[--FileSystem.intStackSize] == 1) {
                        client.cameraFlags |= 0x4;
                  } else {
                        client.cameraFlags &= -5;
                  }
                  return 1;
            }
            if (n == 3123) {
                  if (ScriptStack.intStack[--FileSystem.intStackSize] == 1) {
                        client.cameraFlags |= 0x8;
                  } else {
                        client.cameraFlags &= -9;
                  }
                  return 1;
            }
            if (3124 == n) {
                  // Clears every bit at once; nothing is popped.
                  client.cameraFlags = 0;
                  return 1;
            }
            if (n == 3125) {
                  client.hasFocus = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  return 1;
            }
            if (3126 == n) {
                  client.showAll = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  return 1;
            }
            if (n == 3127) {
                  boolean visible = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  HitmarkSprites.setVisible(visible, -1198990155);
                  return 1;
            }
            if (n == 3128) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = TextureProvider.isReady(-1849782424) ? 1 : 0;
                  return 1;
            }
            if (n == 3129) {
                  FileSystem.intStackSize -= 2;
                  // scrollX takes the deeper value and scrollY the top one.
                  client.scrollX = ScriptStack.intStack[FileSystem.intStackSize];
                  client.scrollY = ScriptStack.intStack[1 + FileSystem.intStackSize];
                  return 1;
            }
            if (3130 == n) {
                  FileSystem.intStackSize -= 2;
                  // 3130, 3131, 3133 and 3135 only discard their operands (two, one, one and two
                  // ints), so the stack stays aligned for the next opcode.
                  return 1;
            }
            if (n == 3131) {
                  FileSystem.intStackSize--;
                  return 1;
            }
            // Two pushes; Registry.screenHeight ends on top, above CollisionMap.scratch.
            if (3132 == n) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = CollisionMap.scratch;
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = Registry.screenHeight;
                  return 1;
            }
            if (n == 3133) {
                  FileSystem.intStackSize--;
                  return 1;
            }
            if (n == 3134) {
                  // 3134 takes no operands and has no effect; 3145, 3148, 3156, 3177 and 3179 do
                  // the same.
                  return 1;
            }
            if (n == 3135) {
                  FileSystem.intStackSize -= 2;
                  return 1;
            }
            if (n == 3136) {
                  // 3136 and 3137 set cameraType 3 or 2 and take cameraValue from the popped int;
                  // 3138 and 3139 set types 0 and 1 without popping.
                  client.cameraType = 3;
                  client.cameraValue = ScriptStack.intStack[--FileSystem.intStackSize];
                  return 1;
            }
            if (n == 3137) {
                  client.cameraType = 2;
                  client.cameraValue = ScriptStack.intStack[--FileSystem.intStackSize];
                  return 1;
            }
            if (n == 3138) {
                  client.cameraType = 0;
                  return 1;
            }
            if (n == 3139) {
                  client.cameraType = 1;
                  return 1;
            }
            if (n == 3140) {
                  client.cameraType = 3;
                  // Instead of popping a value, this derives cameraValue from childIndex on the
                  // same target that 3109 chooses by isClientScript.
                  client.cameraValue = isClientScript ? 1023837327 * (RadixParser.stringCache.childIndex * -353756561) : SceneLoader.activeLoader.childIndex * -353756561 * 1023837327;
                  return 1;
            }
            if (n == 3141) {
                  boolean active = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  // setFlag receives whether the popped value is 1, and then the handshake is
                  // sent.
                  ParamDefinition.sharedCache.setFlag(active, (byte) 51);
                  ScriptState.sendHandshake(0);
                  return 1;
            }
            if (n == 3142) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = ParamDefinition.sharedCache.isActive(-361532837) ? 1 : 0;
                  return 1;
            }
            if (n == 3143) {
                  boolean grab = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  client.inputGrab = grab;
                  // Turning inputGrab off also passes an empty string to setText and sends the
                  // handshake; turning it on changes only inputGrab.
                  if (!grab) {
                        ParamDefinition.sharedCache.setText("", 1591940799);
                        ScriptState.sendHandshake(0);
                  }
                  return 1;
            }
            if (3144 == n) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.inputGrab ? 1 : 0;
                  return 1;
            }
            if (n == 3145) {
                  return 1;
            }
            if (n == 3146) {
                  boolean visible = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
                  // The stored flag is the inverse, so pushing 1 sets muted to false. 3147 reads
                  // it back inverted, so 3146 with 1 followed by 3147 pushes 1.
                  ParamDefinition.sharedCache.setMuted(!visible, (byte) 7);
                  ScriptState.sendHandshake(0);
                  return 1;
            }
            if (n == 3147) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = !ParamDefinition.sharedCache.isMuted((byte) -2) ? 1 : 0;
                  return 1;
            }
            if (3148 == n) {
                  return 1;
            }
            if (3149 == n) {
                  // 3149 to 3152, 3158 to 3160, 3170, 3171 and 3175 push a constant 0 without
                  // popping.
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (3150 == n) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3151) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3152) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3153) {
                  // Pushes LoadScreen.value as it is; 3154 pushes Prefs.getPref the same way.
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = LoadScreen.value;
                  return 1;
            }
            if (3154 == n) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = Prefs.getPref((byte) 51);
                  return 1;
            }
            if (3155 == n) {
                  // Drops one string without using it; 3178 and 3180 do the same.
                  ScriptStack.stringStackSize--;
                  return 1;
            }
            if (3156 == n) {
                  return 1;
            }
            if (n == 3157) {
                  FileSystem.intStackSize -= 2;
                  return 1;
            }
            if (n == 3158) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3159) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3160) {
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3161) {
                  --FileSystem.intStackSize;
                  // Popping and then pushing leaves the size unchanged while replacing the top
                  // with 0; 3162, 3165 and 3173 behave the same way.
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (3162 == n) {
                  --FileSystem.intStackSize;
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (3163 == n) {
                  ScriptStack.stringStackSize--;
                  // Consumes a string but pushes an int 0, so the two stacks change in opposite
                  // directions.
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3164) {
                  FileSystem.intStackSize--;
                  // Consumes an int and pushes an empty string.
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  return 1;
            }
            if (3165 == n) {
                  --FileSystem.intStackSize;
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (3166 == n) {
                  FileSystem.intStackSize -= 2;
                  // Two ints in and one 0 out, so the size drops by one net; 3167 is identical.
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (n == 3167) {
                  FileSystem.intStackSize -= 2;
                  ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                  return 1;
            }
            if (3168 == n) {
                  // Pops two ints and pushes nine empty strings, so stringStackSize grows by nine.
                  FileSystem.intStackSize -= 2;
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
                  return 1;
            }
            // 3169 does nothing here and falls through to the final return 1, as does 3176 inside
            // the chain.
            if (3169 == n) {
                  // noop
            } else {
                  if (n == 3170) {
                        ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                        return 1;
                  }
                  if (3171 == n) {
                        ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                        return 1;
                  }
                  if (n == 3172) {
                        // 3172 and 3174 each discard one int.
                        FileSystem.intStackSize--;
                        return 1;
                  } else if (n == 3173) {
                        --FileSystem.intStackSize;
                        ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                        return 1;
                  } else if (3174 == n) {
                        --FileSystem.intStackSize;
                        return 1;
                  } else if (n == 3175) {
                        ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
                        return 1;
                  } else if (n == 3176) {
                        // noop
                  } else if (n == 3177) {
                        return 1;
                  } else if (3178 == n) {
                        --ScriptStack.stringStackSize;
                        return 1;
                  } else if (n == 3179) {
                        return 1;
                  } else if (3180 == n) {
                        ScriptStack.stringStackSize--;
                        return 1;
                  } else if (3181 == n) {
                        // Pops one int and passes it to Routes.setRoute.
                        Routes.setRoute(ScriptStack.intStack[--FileSystem.intStackSize], 1631694430);
                        return 1;
                  } else if (n == 3182) {
                        // Pushes the result of MenuBuilder2.randomOffset.
                        ScriptStack.intStack[++FileSystem.intStackSize - 1] = MenuBuilder2.randomOffset(-1263982193);
                        return 1;
                  } else if (n == 3189) {
                        // Pops a config id. LoadScreen.show runs only when the loaded definition
                        // reports hasModel, and the id is consumed either way.
                        ObjectDefinition def = ConfigLoader.loadConfig(ScriptStack.intStack[--FileSystem.intStackSize], -964892033);
                        if (def.hasModel(-1677433470)) {
                              LoadScreen.show(def.modelId, -1889979389);
                        }
                        return 1;
                  } else {
                        // Opcodes not handled above, such as 3102, 3114 and 3183 to 3188, end here
                        // with 2 and leave both stacks untouched.
                        return 2;
                  }
            }
            // Reached only from 3169 and 3176, which still count as handled.
            return 1;
      }

      ModeOption(int i, int i2) {
            this.id = i;
            this.value = i2;
      }

}
