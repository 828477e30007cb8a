/*
 * Orders Renderable entries so those whose priority equals client.be come first or last, and runs
 * five script opcodes that create, delete, clear and select interface widgets. The opcode handler
 * pops its arguments from ScriptStack.intStack, using FileSystem.intStackSize as the stack
 * pointer, and pushes its results the same way. A widget that is created or found is stored in
 * RadixParser.stringCache when preferStack is true and in SceneLoader.activeLoader otherwise.
 * Opcode 101 later deletes whichever of those two the same flag selects.
 */
package unnamed;

/**
 * A {@link ChainedComparator} that orders {@link Renderable} entries whose
 * priority matches {@code client.be} first or last, as chosen at construction
 * time, and falls back to the chained comparison otherwise.
 */
public class ComponentSorter extends ChainedComparator {

   /** {@code true} puts matching entries first, {@code false} puts them last. */
   final boolean ascending;
   static SoundStream scriptContext;
   static int frameCount;

   /**
    * The result is decided when only one side matches. With ascending true, a matching first gives
    * -1 and a matching second gives 1, so matches sort first; false reverses both. When both match
    * or neither does, the order falls to compareWith.
    */
   int compareByPriority(Renderable first, Renderable second, byte unused) {
      if (first.priority == client.be) {
         if (client.be != second.priority) {
            return this.ascending ? -1 : 1;
         }
      } else if (second.priority == client.be) {
         return this.ascending ? 1 : -1;
      }

      return this.compareWith(first, second, -1782434193);
   }

   @Override
   public int compare(Object o1, Object o2) {
      // Both arguments are cast, so sorting anything that is not a Renderable throws
      // ClassCastException.
      return this.compareByPriority((Renderable) o1, (Renderable) o2, (byte) 81);
   }

   public ComponentSorter(boolean ascending) {
      this.ascending = ascending;
   }

   /**
    * Returns defaultValue both when there is no table and when the key has no ParamNode. A caller
    * therefore cannot tell a stored value equal to the default from a missing one.
    */
   static int getParamInt(NodeTable paramsTable, int key, int defaultValue, int unused) {
	      if (paramsTable == null) {
	         return defaultValue;
	      }

	      ParamNode paramNode = (ParamNode) paramsTable.find(key);
	      if (paramNode == null) {
	         return defaultValue;
	      }

	      return paramNode.value;
	   }

	   /**
	    * Returns 1 when the opcode is handled here and 2 for any other opcode.
	    */
	   static int runComponentOp(int opcode, Context ctx, boolean preferStack, int unused) {
		      if (opcode == 100) {
		         // Pops three values that were pushed in the order parent id, type, child index.
		         // For example, a size of 7 becomes 4, and slots 4, 5 and 6 are read.
		         FileSystem.intStackSize -= 3;
		         int _parentInterfaceID = ScriptStack.intStack[FileSystem.intStackSize];
		         int _typeID = ScriptStack.intStack[FileSystem.intStackSize + 1];
		         int _childID = ScriptStack.intStack[FileSystem.intStackSize + 2];
		         if (_typeID == 0) {
		            throw new RuntimeException();
		         } else {
		            Widget interfaceGroup = DefinitionProvider.getWidget(_parentInterfaceID, -762007443);
		            if (interfaceGroup.children == null) {
		               interfaceGroup.children = new Widget[1 + _childID];
		            }

		            // Grows the child array to exactly childID + 1 and keeps the existing entries;
		            // a smaller childID reuses the array as it is.
		            if (interfaceGroup.children.length <= _childID) {
		               Widget[] grownChildren = new Widget[1 + _childID];

		               for (int i = 0; i < interfaceGroup.children.length; ++i) {
		                  grownChildren[i] = interfaceGroup.children[i];
		               }

		               interfaceGroup.children = grownChildren;
		            }

		            // Children must be added in order: creating index 3 needs index 2 filled, or
		            // it throws with "2" as the message.
		            if (_childID > 0 && null == interfaceGroup.children[_childID - 1]) {
		               throw new RuntimeException("" + (_childID - 1));
		            } else {
		               Widget newInterface = new Widget();
		               newInterface.type = _typeID;
		               // The new widget takes its idBase from the parent, and opcode 101 later
		               // uses that idBase to look the group up again.
		               newInterface.fullId = newInterface.idBase = interfaceGroup.idBase;
		               newInterface.childIndex = _childID;
		               newInterface.isDynamic = true;
		               if (12 == _typeID) {
		                  newInterface.initCharTable(849668334);
		                  newInterface.getAnimator(1968538993).setClickHandler(new SelectionHolder(newInterface), -981604746);
		                  newInterface.getAnimator(1791189422).setDragHandler(new DragHandler(newInterface), -1482480307);
		               }

		               interfaceGroup.children[_childID] = newInterface;
		               if (preferStack) {
		                  RadixParser.stringCache = newInterface;
		               } else {
		                  SceneLoader.activeLoader = newInterface;
		               }

		               Ui.invalidate(interfaceGroup, (byte) 52);
		               return 1;
		            }
		         }
		      } else if (opcode == 101) {
		         Widget _childInterface = preferStack ? RadixParser.stringCache : SceneLoader.activeLoader;
		         Widget _groupInterface = DefinitionProvider.getWidget(_childInterface.idBase, 129147569);
		         // Only the parent's slot is cleared; the widget stays referenced from stringCache
		         // or activeLoader.
		         _groupInterface.children[_childInterface.childIndex] = null;
		         Ui.invalidate(_groupInterface, (byte) 126);
		         return 1;
		      } else if (102 == opcode) {
		         Widget _targetInterface = DefinitionProvider.getWidget(ScriptStack.intStack[--FileSystem.intStackSize], -1856146446);
		         _targetInterface.children = null;
		         Ui.invalidate(_targetInterface, (byte) 72);
		         return 1;
		      } else if (opcode == 200) {
		         FileSystem.intStackSize -= 2;
		         int _queriedInterfaceID = ScriptStack.intStack[FileSystem.intStackSize];
		         int _queriedChildID = ScriptStack.intStack[1 + FileSystem.intStackSize];
		         Widget _childInterface = ButtonKind.getWidgetChild(_queriedInterfaceID, _queriedChildID, -1318941452);
		         if (_childInterface != null && _queriedChildID != -1) {
		            // ++size - 1 writes at the old size and then raises it, which pushes one
		            // value: 1 when the child exists and the index is not -1, else 0.
		            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
		            if (preferStack) {
		               RadixParser.stringCache = _childInterface;
		            } else {
		               SceneLoader.activeLoader = _childInterface;
		            }
		         } else {
		            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
		         }

		         return 1;
		      } else if (opcode == 201) {
		         Widget _childInterface = DefinitionProvider.getWidget(ScriptStack.intStack[--FileSystem.intStackSize], -1615132648);
		         if (_childInterface != null) {
		            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 1;
		            if (preferStack) {
		               RadixParser.stringCache = _childInterface;
		            } else {
		               SceneLoader.activeLoader = _childInterface;
		            }
		         } else {
		            ScriptStack.intStack[++FileSystem.intStackSize - 1] = 0;
		         }

		         return 1;
		      } else {
		         return 2;
		      }
		   }
   
}
