/*
 * Serves two roles. As a packet factory it reads a rectangle and passes it to the target's
 * setBounds. The static executeScriptOp runs a set of script opcodes between 6500 and 6527 against
 * shared stacks: ints in ScriptStack.intStack counted by FileSystem.intStackSize, and strings in
 * ScriptStack.stringStack counted by ScriptStack.stringStackSize. It returns 1 for an opcode it
 * handles and 2 otherwise.
 */
package unnamed;

public class ScriptCommandNode extends PacketFactory {

   int top;
   int height;
   int width;
   int left;
   final SpriteCacheB spriteCache;


   /**
    * Pushes use stack[++size - 1] = value, which grows the count and writes the new top; pops use
    * stack[--size]. Multi-value pops subtract the count first and read upward, so index size holds
    * the value pushed first.
    */
   static int executeScriptOp(int opcode, Context context, boolean flag, byte unused) {
      if(opcode == 6500) {
         WorldList.load(0);
         // 6500 loads the world list, then pushes the result of isLoaded as 1 or 0.
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = ClientActions.isLoaded((byte)44)?1:0;
         return 1;
      } else if(opcode == 6501) {
         // 6501, 6502, 6506 and 6511 push the same record in this order: id, flags, host,
         // location, population and activity, which is four ints and two strings. With no entry
         // they push -1, 0, an empty string, 0, 0 and an empty string, so scripts get the same
         // shape either way.
         ArrayUtil world = PlayerLook.initState(-397803252);
         if(null != world) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.id;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.flags;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = world.host;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.location;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.population;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = world.activity;
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
         }

         return 1;
      } else if(6502 == opcode) {
         ArrayUtil world = ItemComparator2.acquireRow(1979079946);
         if(null != world) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.id;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.flags;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = world.host;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.location;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.population;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = world.activity;
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
         }

         return 1;
      } else if(6506 == opcode) {
         int targetId = ScriptStack.intStack[--FileSystem.intStackSize];
         ArrayUtil found = null;

         // 6506 scans entries up to ArrayUtil.count and takes the first whose id matches the
         // popped value. A duplicate id later in the table is never returned.
         for(int i = 0; i < ArrayUtil.count; ++i) {
            if(targetId == ArrayUtil.entries[i].id) {
               found = ArrayUtil.entries[i];
               break;
            }
         }

         if(found != null) {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = found.id;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = found.flags;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = found.host;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = found.location;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = found.population;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = found.activity;
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
         }

         return 1;
      } else if(6507 == opcode) {
         // 6507 pops four ints at once. The second and fourth become booleans, true only when
         // equal to 1, before all four go to sortBlocks in push order.
         FileSystem.intStackSize -= 4;
         PathSearcher.sortBlocks(ScriptStack.intStack[FileSystem.intStackSize], 1 == ScriptStack.intStack[1 + FileSystem.intStackSize], ScriptStack.intStack[2 + FileSystem.intStackSize], ScriptStack.intStack[3 + FileSystem.intStackSize] == 1, 1915202354);
         return 1;
      } else if(6511 == opcode) {
         int index = ScriptStack.intStack[--FileSystem.intStackSize];
         // 6511 treats the popped value as a table position. An index below 0, or at or past
         // count, yields the empty record instead of an exception.
         if(index >= 0 && index < ArrayUtil.count) {
            ArrayUtil world = ArrayUtil.entries[index];
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.id;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.flags;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = world.host;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.location;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = world.population;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = world.activity;
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = "";
         }

         return 1;
      } else if(opcode == 6512) {
         // Only an exact 1 turns the toggle on; values such as 0, 2 or -1 turn it off.
         client.scriptToggle = ScriptStack.intStack[--FileSystem.intStackSize] == 1;
         return 1;
      } else if(opcode == 6513) {
         // 6513-6516 share one shape. Each pops a definition id and a param id (pushed in that
         // order) and looks up the param's type. It then pushes the definition's value onto the
         // string stack or the int stack, falling back to the param's default; the four opcodes
         // differ only in which loader supplies the definition.
         FileSystem.intStackSize -= 2;
         int defId = ScriptStack.intStack[FileSystem.intStackSize];
         int paramId = ScriptStack.intStack[1 + FileSystem.intStackSize];
         ParamInfo param = ParamInfoCache.get(paramId, -640568434);
         if(param.isString(1916237971)) {
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = DefinitionLoader.load(defId, (byte)103).getStringParam(paramId, param.defaultString, (byte)100);
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = DefinitionLoader.load(defId, (byte)121).getIntParam(paramId, param.defaultInt, -1577076717);
         }

         return 1;
      } else if(6514 == opcode) {
         FileSystem.intStackSize -= 2;
         int defId = ScriptStack.intStack[FileSystem.intStackSize];
         int paramId = ScriptStack.intStack[1 + FileSystem.intStackSize];
         ParamInfo param = ParamInfoCache.get(paramId, -640568434);
         if(param.isString(1961922512)) {
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = DefinitionLoader2.get(defId, -1402205837).getStringParam(paramId, param.defaultString, 1880854720);
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = DefinitionLoader2.get(defId, 1112290092).getIntParam(paramId, param.defaultInt, -2059778542);
         }

         return 1;
      } else if(opcode == 6515) {
         FileSystem.intStackSize -= 2;
         int defId = ScriptStack.intStack[FileSystem.intStackSize];
         int paramId = ScriptStack.intStack[FileSystem.intStackSize + 1];
         ParamInfo param = ParamInfoCache.get(paramId, -640568434);
         if(param.isString(2039512492)) {
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = SceneObjectDef.loadSceneDef(defId, -664337463).getStringParam(paramId, param.defaultString, -1588376559);
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = SceneObjectDef.loadSceneDef(defId, -664337463).getIntParam(paramId, param.defaultInt, 38849497);
         }

         return 1;
      } else if(opcode == 6516) {
         FileSystem.intStackSize -= 2;
         int defId = ScriptStack.intStack[FileSystem.intStackSize];
         int paramId = ScriptStack.intStack[1 + FileSystem.intStackSize];
         ParamInfo param = ParamInfoCache.get(paramId, -640568434);
         if(param.isString(2134765998)) {
            ScriptStack.stringStack[++ScriptStack.stringStackSize - 1] = SortComparator.loadDefinition(defId, 1513245443).getStringParam(paramId, param.defaultString, -389894911);
         } else {
            ScriptStack.intStack[++FileSystem.intStackSize - 1] = SortComparator.loadDefinition(defId, -156309452).getIntParam(paramId, param.defaultInt, (byte)76);
         }

         return 1;
      } else if(opcode == 6518) {
         // 6518, 6519 and 6527 push client state: scriptFlag as 1 or 0, scriptMode, and
         // scriptCounter.
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.scriptFlag?1:0;
         return 1;
      } else if(opcode == 6519) {
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.scriptMode;
         return 1;
      } else if(6520 == opcode) {
         // 6520 and 6521 neither pop nor push.
         return 1;
      } else if(opcode == 6521) {
         return 1;
      } else if(6522 == opcode) {
         // 6522 and 6523 discard one string and one int without reading them.
         --ScriptStack.stringStackSize;
         --FileSystem.intStackSize;
         return 1;
      } else if(6523 == opcode) {
         --ScriptStack.stringStackSize;
         --FileSystem.intStackSize;
         return 1;
      } else if(6524 == opcode) {
         // 6524 pushes a constant -1, and 6525 and 6526 push a constant 1.
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = -1;
         return 1;
      } else if(opcode == 6525) {
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
         return 1;
      } else if(6526 == opcode) {
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
         return 1;
      } else if(opcode == 6527) {
         ScriptStack.intStack[++FileSystem.intStackSize - 1] = client.scriptCounter;
         return 1;
      } else {
         // Any other opcode, including gaps such as 6503 or 6517, returns 2 with both stacks
         // unchanged.
         return 2;
      }
   }

   @Override
   void readFrom(PacketBuffer buf, int unused) {
      // Left and top are 4-byte ints, then width and height are single unsigned bytes (0-255), ten
      // bytes in all. Reading in another order would shift every later field.
      this.left = buf.readInt((byte)-83);
      this.top = buf.readInt((byte)-116);
      this.width = buf.readUByte((byte)-8);
      this.height = buf.readUByte((byte)-105);
   }

   @Override
   void writeTo(UpdateTarget target, int fadeTransition) {
      target.setBounds(this.left, this.top, this.width, this.height, 1655711911);
   }

   ScriptCommandNode(SpriteCacheB cache) {
      this.spriteCache = cache;
   }

   static String pendingText;
}
