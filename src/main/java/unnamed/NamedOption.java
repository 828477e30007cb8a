/*
 * Holds a named option with flags, an index and a LabelType parent, plus two static helpers. One
 * maps a character to a number, and the other walks a widget tree, queuing a CallbackTask for each
 * component that has arguments for the given event group.
 */
package unnamed;

public class NamedOption {
	int index;
	int flags;
	String name;
	LabelType parent;
	static ScaledSprite registry;
	/**
	 * Multiplies the character code by 16. Upper- and title-case letters are lowered first and get
	 * 1 added, so 'a' gives 97 * 16 = 1552 and 'A' gives 1553. The ñ check comes after lowering,
	 * so 'Ñ' matches it too.
	 */
	static int charWidth(char c, Registry registry, byte unused) {
		int width = c << 4;
		if (Character.isUpperCase(c) || Character.isTitleCase(c)) {
			c = Character.toLowerCase(c);
			width = 1 + (c << 4);
		}
		if ('\u00f1' == c && registry == Registry.SPANISH) {
			width = 1762;
		}
		return width;
	}
	/**
	 * Recurses into the children of type-0 components before queuing the component itself, and
	 * refreshes any region loader stored under its idBase. Group 0 queues args1 and group 1 queues
	 * argsJ; other groups only recurse and refresh.
	 */
	static final void processEntityEvents(Widget[] widgets,int eventTypeGroup,int unused) {
		for (int i = 0; i < widgets.length; i++) {
			Widget component = widgets[i];
			if (null == component) {
				continue;
			}
			if (0 == component.type) {
				if (null != component.children) {
					processEntityEvents(component.children,eventTypeGroup,616024937);
				}
				RegionLoader region = (RegionLoader) client.regionLoaders.find(component.idBase);
				if (region != null) {
					OrderComparator.refreshComponent(region.tileY,eventTypeGroup,-773348048);
				}
			}
			if (eventTypeGroup == 0 && null != component.args1) {
				CallbackTask job = new CallbackTask();
				job.source = component;
				job.args = component.args1;
				EventQueue2.enqueue(job,(byte) 31);
			}
			if (1 == eventTypeGroup && null != component.argsJ) {
				if (component.childIndex >= 0) {
					// Skip components that are no longer attached to their parent's children
					Widget component1 = DefinitionProvider.getWidget(component.idBase,34568890);
					if (null == component1 || null == component1.children || component.childIndex >= component1.children.length || component1.children[component.childIndex] != component) {
						continue;
					}
				}
				CallbackTask job = new CallbackTask();
				job.source = component;
				job.args = component.argsJ;
				EventQueue2.enqueue(job,(byte) 31);
			}
		}
	}
	NamedOption(String name, int flags, int index,LabelType parent) {
		this.name = name;
		this.flags = flags;
		this.index = index;
		this.parent = parent;
	}
}
