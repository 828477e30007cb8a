/*
 * Loads interface componentId through ClientFlags and, only when that succeeds, renders its widget
 * group within the given bounds.
 */
package unnamed;

public class EffectDispatcher
{
	static final void playSpotEffect(int componentId, int x1, int y1,
			int x2, int y2, int viewW, int viewH, byte ghost)
	{
		if (!ClientFlags.loadInterface(componentId, 1396196168)) return;
		WidgetEventNode.renderWidgets(Components.widgetGroups[componentId],
				-1, x1, y1, x2, y2, viewW, viewH, -1314248659);
	}
}
