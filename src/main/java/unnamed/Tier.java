/*
 * Holds a menu-action helper, a garbage-collection load gauge and fourteen Tier constants built in
 * the static block. sendRegion passes a BitStream's menu fields plus the given coordinates to
 * RegionData.handleMenuAction, and gcLoadPercent keeps a chosen collector bean and the previous
 * reading in static fields between calls.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Iterator;

public class Tier {

    static final void sendRegion(BitStream menu, int x, int y, byte guard) {
        // A null argument does nothing.
        if(null != menu) {
            RegionData.handleMenuAction(menu.param0, menu.param1, menu.opcode, menu.identifier, menu.option, menu.target, menu.flags, x, y, 649826417);
        }

    }

    protected static int gcLoadPercent(int guard) {
        int percent = 0;
        // Searches again only while no usable bean is cached; the last valid bean found wins, and
        // resetting both timers makes the next reading a fresh baseline.
        if(null == Projectile.garbageCollector || !Projectile.garbageCollector.isValid()) {
            try {
                Iterator beans = ManagementFactory.getGarbageCollectorMXBeans().iterator();

                while(beans.hasNext()) {
                    GarbageCollectorMXBean bean = (GarbageCollectorMXBean)beans.next();
                    if(bean.isValid()) {
                        Projectile.garbageCollector = bean;
                        GameApplet.timerMark = -1L;
                        GameApplet.timerStart = -1L;
                    }
                }
            } catch (Throwable ignored) {
                ;
            }
        }

        if(null != Projectile.garbageCollector) {
            long now = Clock.nowMillis((byte)-101);
            long collectionTime = Projectile.garbageCollector.getCollectionTime();
            // The first reading after a reset only records the baseline and returns 0.
            if(-1L != GameApplet.timerStart) {
                long collectionDelta = collectionTime - GameApplet.timerStart;
                long timeDelta = now - GameApplet.timerMark;
                // Two calls in the same millisecond keep 0 instead of dividing by zero.
                if(0L != timeDelta) {
                    // Share of time spent collecting since the last call: 50 ms of collection over
                    // 1000 ms gives 100 * 50 / 1000 = 5.
                    percent = (int)(100L * collectionDelta / timeDelta);
                }
            }

            // Both marks advance on every call, so each result covers only the interval since the
            // previous call.
            GameApplet.timerStart = collectionTime;
            GameApplet.timerMark = now;
        }

        return percent;
    }

    public static final Tier tierE;

    public static final Tier tierB;

    public static final Tier tierV;

    public static final Tier tierG;

    public static final Tier tierM;

    public static final Tier tierO;

    public static final Tier tierR;

    public static final Tier tierU;

    public static final Tier tierQ;

    public static final Tier tierJ;

    public static final Tier tierF;

    public static final Tier tierI;

    public static final Tier tierH;

    public static final Tier tierX;

    static {
        tierH = new Tier(4);
        tierE = new Tier(5);
        tierV = new Tier(6);
        tierX = new Tier(15);
        tierM = new Tier(4);
        tierQ = new Tier(2);
        tierF = new Tier(7);
        tierR = new Tier(16);
        tierU = new Tier(8);
        tierB = new Tier(5);
        tierJ = new Tier(14);
        tierG = new Tier(5);
        tierI = new Tier(7);
        tierO = new Tier(14);
    }

    Tier(int value) {
    }

}
