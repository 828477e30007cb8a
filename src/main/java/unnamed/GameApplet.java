/*
 * Hosts a game client inside an applet or its own frame. startClient claims the single static
 * instance and records the starting canvas size, and run drives the loop: each pass polls a tick
 * count, runs processFrame that many times, then makes one updateFrame call and pumps AWT events,
 * until stopTime passes. The canvas width lives in CollisionMap.scratch and its height in
 * Registry.screenHeight. rebuildCanvas, updateLayout and paint keep these, the offsets and the
 * redraw flags in step. stop, destroy and start only move stopTime, and shutdown runs the ending
 * steps once. Static helpers draw a hint arrow, send the window size and build map regions into
 * the scene.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

public abstract class GameApplet extends Applet
	implements Runnable, FocusListener, WindowListener {
	public static SharedState sharedState;
	int minHeight;
	static int reloadCount;
	/**
	 * Set once by the first startClient call; lifecycle callbacks and paint do nothing for any
	 * other applet.
	 */
	static GameApplet instance = null;
	static boolean shutdown;
	Clipboard clipboard;
	protected int availHeight;
	protected int availWidth;
	/**
	 * Zero lets the run loop go on forever; otherwise the loop ends once the clock passes this
	 * time.
	 */
	static long stopTime;
	int offsetX = 0;
	/**
	 * Ring buffer of 32 tick timestamps, indexed by ResultTask.counter masked with 0x1f.
	 */
	static long[] tickTimes;
	int minWidth;
	/**
	 * Ring buffer of 32 frame timestamps, so the slot being overwritten holds the time from 32
	 * frames earlier.
	 */
	static long[] frameTimes;
	int maxWidth;
	int maxHeight;
	Frame frame;
	static GraphicsManager graphicsManager;
	/**
	 * Set by paint, focus gain, layout changes and the periodic resize, and cleared at the end of
	 * each updateFrame after it has been passed to drawGame.
	 */
	volatile boolean needsRedraw;
	/**
	 * Starts at 500, so the first frames re-apply the canvas bounds: each such frame nets 49 off
	 * the counter, and once it falls to 10 the bounds are re-applied every 50 frames.
	 */
	static int repaintCounter;
	int offsetY = 0;
	boolean errorReported;
	boolean layoutDirty;
	/**
	 * Set by paint when a full-size repaint arrives more than a second after the last rebuild;
	 * updateFrame then calls setupCanvas.
	 */
	volatile boolean paintPending;
	volatile long lastPaintTime;
	MouseWheelTracker renderHelper;
	Canvas canvas;
	final EventQueue eventQueue;
	/**
	 * Read under the applet lock in processFrame and copied to BitBuffer.enabled once per tick.
	 */
	static volatile boolean focused;
	static long timerStart;
	static long timerMark;

	// Packs the parts into one key: 7 + 7 + 2 bits, a flag at bit 16, the rest from bit 17
	public static long packParams(int part1, int part2, int part3, boolean flag, int part4,
	                              byte unused) {
		// Worked example: parts 5, 3 and 1 with the flag set and part4 = 2 give 5 + 384 + 16384 +
		// 65536 + 262144 = 344453. part4 is masked as a long, so a negative value keeps only its
		// low 32 bits rather than sign-extending.
		long packed = (part1 & 0x7f) << 0
		              | (part2 & 0x7f) << 7
		              | (part3 & 0x3) << 14
		              | (part4 & 0xffffffffL) << 17;
		if (flag) {
			packed |= 0x10000L;
		}
		return packed;
	}

	@Override
	public final void focusGained(FocusEvent event) {
		focused = true;
		needsRedraw = true;
	}

	protected final void setMaxSize(int width, int height, int unused) {
		// A changed size only marks the layout dirty; the canvas is resized on the next
		// checkLayout in updateFrame.
		if (maxWidth != width || height != maxHeight) {
			markLayoutDirty((short) 24621);
		}
		maxWidth = width;
		maxHeight = height;
	}

	final void pumpEvents(Object token, int unused) {
		// The queue is null when the constructor could not obtain the system event queue.
		if (null == eventQueue) {
			return;
		}
		// Waits up to 50 times, 1 ms each, while AWT events are queued, so the game loop gives way
		// to a backed-up queue before posting an ACTION_PERFORMED event sourced at the token.
		for (int i = 0; i < 50 && eventQueue.peekEvent() != null; i++) {
			ParamDefinition.sleep(1L);
		}
		if (null != token) {
			eventQueue.postEvent(new ActionEvent(token, 1001, "dummy"));
		}
	}

	protected RotationSource getRenderHelper(int unused) {
		// Created once and attached to the current canvas; setupCanvas moves it onto each new
		// canvas.
		if (renderHelper == null) {
			renderHelper = new MouseWheelTracker();
			renderHelper.attachTo(canvas, (byte) 5);
		}
		return renderHelper;
	}

	protected void initClipboard(byte unused) {
		clipboard = getToolkit().getSystemClipboard();
	}

	protected void setClipboardText(String text, short unused) {
		// initClipboard must run first, since clipboard stays null until then.
		clipboard.setContents(new StringSelection(text), null);
	}

	public Clipboard getClipboard(byte unused) {
		return clipboard;
	}

	protected final void initKeyMap(int unused) {
		// Which raw key codes get remapped into KeyTable.codes depends on whether the OS name
		// contains "microsoft". Afterwards the graphics manager is attached to the canvas.
		if (AssetManager.osName.toLowerCase().indexOf("microsoft") != -1) {
			KeyTable.codes[186] = 57;
			KeyTable.codes[187] = 27;
			KeyTable.codes[188] = 71;
			KeyTable.codes[189] = 26;
			KeyTable.codes[190] = 72;
			KeyTable.codes[191] = 73;
			KeyTable.codes[192] = 58;
			KeyTable.codes[219] = 42;
			KeyTable.codes[220] = 74;
			KeyTable.codes[221] = 43;
			KeyTable.codes[222] = 59;
			KeyTable.codes[223] = 28;
		}
		else {
			KeyTable.codes[44] = 71;
			KeyTable.codes[45] = 26;
			KeyTable.codes[46] = 72;
			KeyTable.codes[47] = 73;
			KeyTable.codes[59] = 57;
			KeyTable.codes[61] = 27;
			KeyTable.codes[91] = 42;
			KeyTable.codes[92] = 74;
			KeyTable.codes[93] = 43;
			KeyTable.codes[192] = 28;
			KeyTable.codes[222] = 58;
			KeyTable.codes[520] = 59;
		}
		graphicsManager.attach(canvas, -1611687696);
	}

	protected final void flushGraphics(int unused) {
		graphicsManager.flush((byte) 38);
	}

	protected void queueDraw(KeyInputListener request, int value, byte unused2) {
		graphicsManager.draw(request, value, 1136972282);
	}

	// Fills the area around the canvas black
	void paintBorders(int unused) {
		int left = offsetX;
		int top = offsetY;
		// Gaps are measured against the available area; for example, an availWidth of 1000 with a
		// 765 wide canvas at offsetX 117 leaves a rightGap of 118.
		int rightGap = availWidth - CollisionMap.scratch - left;
		int bottomGap = availHeight - Registry.screenHeight - top;
		if (left > 0 || rightGap > 0 || top > 0 || bottomGap > 0) {
			try {
				Container container = getContainer(-2046834407);
				int insetLeft = 0;
				int insetTop = 0;
				// Frame coordinates include the window decorations, so the insets are added only
				// when drawing onto the frame.
				if (container == frame) {
					Insets insets = frame.getInsets();
					insetLeft = insets.left;
					insetTop = insets.top;
				}
				// Border painting is best effort: the catch below drops any failure, including
				// getGraphics returning null on a component that is not displayable.
				Graphics graphics = container.getGraphics();
				graphics.setColor(Color.black);
				if (left > 0) {
					graphics.fillRect(insetLeft, insetTop, left, availHeight);
				}
				if (top > 0) {
					graphics.fillRect(insetLeft, insetTop, availWidth, top);
				}
				if (rightGap > 0) {
					graphics.fillRect(availWidth + insetLeft - rightGap, insetTop, rightGap, availHeight);
				}
				if (bottomGap > 0) {
					graphics.fillRect(insetLeft, availHeight + insetTop - bottomGap, availWidth, bottomGap);
				}
			}
			catch (Exception e) {
			}
		}
	}

	final void setupCanvas(int unused) {
		// Listeners and helpers are detached from the old canvas before rebuildCanvas replaces it,
		// then attached to the new one in the same order.
		graphicsManager.prepare(canvas, -972177183);
		ButtonKind.detachInputListeners(canvas, (byte) 0);
		if (null != renderHelper) {
			renderHelper.detachFrom(canvas, -809901769);
		}
		rebuildCanvas((byte) 69);
		graphicsManager.attach(canvas, -1611687696);
		Component component = canvas;
		component.addMouseListener(MouseState.listener);
		component.addMouseMotionListener(MouseState.listener);
		component.addFocusListener(MouseState.listener);
		if (null != renderHelper) {
			renderHelper.attachTo(canvas, (byte) 5);
		}
		// Forces updateLayout on the next checkLayout so the new canvas gets the current size and
		// offsets.
		markLayoutDirty((short) 22596);
	}

	protected final void startClient(int width, int height, int viewX, int viewY, byte unused) {
		try {
			// A second applet does not start. Its first two attempts reload the page, and the
			// third shows the error page instead.
			if (instance != null) {
				reloadCount++;
				if (reloadCount >= 3) {
					showError("alreadyloaded", 754431924);
					return;
				}
				getAppletContext().showDocument(getDocumentBase(), "_self");
				return;
			}
			instance = this;
			CollisionMap.scratch = width;
			Registry.screenHeight = height;
			ViewConfig.viewX = viewX;
			ViewConfig.viewY = viewY;
			AppletHolder.applet = this;
			// The asset manager is kept across instances and created only the first time.
			if (SharedHolder.cache == null) {
				SharedHolder.cache = new AssetManager();
			}
			SharedHolder.cache.start(this, 1, (short) 228);
		}
		catch (Exception e) {
			ErrorReporter.report(null, e, 980575229);
			showError("crash", 754431924);
		}
	}

	final synchronized void rebuildCanvas(byte unused) {
		Container container = getContainer(-1750796052);
		if (canvas != null) {
			canvas.removeFocusListener(this);
			container.remove(canvas);
		}
		// Size comes from the container, held at or above the minimum, with frame insets removed
		// when a frame is in use.
		CollisionMap.scratch = Math.max(container.getWidth(), minWidth);
		Registry.screenHeight = Math.max(container.getHeight(), minHeight);
		if (null != frame) {
			Insets insets = frame.getInsets();
			CollisionMap.scratch -= insets.right + insets.left;
			Registry.screenHeight -= insets.bottom + insets.top;
		}
		canvas = new ComponentCanvas(this);
		container.setBackground(Color.BLACK);
		container.setLayout(null);
		container.add(canvas);
		canvas.setSize(CollisionMap.scratch, Registry.screenHeight);
		canvas.setVisible(true);
		canvas.setBackground(Color.BLACK);
		if (frame == container) {
			Insets insets = frame.getInsets();
			canvas.setLocation(offsetX + insets.left, insets.top + offsetY);
		}
		else {
			canvas.setLocation(offsetX, offsetY);
		}
		canvas.addFocusListener(this);
		canvas.requestFocus();
		needsRedraw = true;
		// The existing sprite cache is reattached only when its size matches the new canvas;
		// otherwise a fresh one is built.
		if (null != AbstractWidget.spriteCache && AbstractWidget.spriteCache.canvasWidth == CollisionMap.scratch
		    && Registry.screenHeight == AbstractWidget.spriteCache.canvasHeight) {
			AbstractWidget.spriteCache.attach(canvas, 1952392859);
			AbstractWidget.spriteCache.resetView(0, 0, (byte) 72);
		}
		else {
			AbstractWidget.spriteCache = new SpriteCacheA(CollisionMap.scratch, Registry.screenHeight,
				canvas);
		}
		// Clearing the flag and stamping the time means paint cannot request another rebuild
		// within the next second.
		paintPending = false;
		lastPaintTime = Clock.nowMillis((byte) -68);
	}

	protected final boolean isHostAllowed(byte unused) {
		// Accepts two named domains with their subdomains, hosts ending in the loopback address,
		// or hosts in one local subnet. Any other host shows an error page and returns false.
		String host = getDocumentBase().getHost().toLowerCase();
		if (!host.equals("studio.example") && !host.endsWith(".studio.example")) {
			if (!host.equals("world.example") && !host.endsWith(".world.example")) {
				if (host.endsWith("127.0.0.1")) {
					return true;
				}
				// Strip the last octet so any address in the local subnet matches
				while (host.length() > 0 && host.charAt(host.length() - 1) >= '0'
				       && host.charAt(host.length() - 1) <= '9') {
					// For example, "a.b.c.42" becomes "a.b.c." before the suffix test.
					host = host.substring(0, host.length() - 1);
				}
				if (host.endsWith("192.168.1.")) {
					return true;
				}
				showError("invalidhost", 754431924);
				return false;
			}
			return true;
		}
		return true;
	}

	void updateFrame(int unused) {
		Container container = getContainer(-1963803928);
		long now = Clock.nowMillis((byte) -45);
		long last = frameTimes[FrameCounter.frameIndex];
		// The slot is overwritten after its old value is read, so last is the timestamp from 32
		// frames ago.
		frameTimes[FrameCounter.frameIndex] = now;
		FrameCounter.frameIndex = FrameCounter.frameIndex + 1 & 0x1f;
		// Frame rate measured over the last 32 frames
		if (0L != last && now > last) {
			int delta = (int) (now - last);
			// Rounded frames per second: 32 frames over 640 ms give (320 + 32000) / 640 = 50.
			speedRatio = ((delta >> 1) + 32000) / delta;
		}
		// Periodically re-applies the canvas size, visibility and position in case the container
		// moved or hid it.
		if (++repaintCounter - 1 > 50) {
			repaintCounter -= 50;
			needsRedraw = true;
			canvas.setSize(CollisionMap.scratch, Registry.screenHeight);
			canvas.setVisible(true);
			if (container == frame) {
				Insets insets = frame.getInsets();
				canvas.setLocation(insets.left + offsetX, offsetY + insets.top);
			}
			else {
				canvas.setLocation(offsetX, offsetY);
			}
		}
		// A rebuild requested by paint is done here on the loop thread, not inside paint.
		if (paintPending) {
			setupCanvas(1144522069);
		}
		// Layout is settled before drawing, borders are painted after the game frame on redraws
		// only, and the flag is cleared last.
		checkLayout(-1669783800);
		drawGame(needsRedraw, 920051106);
		if (needsRedraw) {
			paintBorders(-1765015837);
		}
		needsRedraw = false;
	}

	protected abstract void initGame(byte b);

	final void checkLayout(int unused) {
		Rect2 size = getAvailableSize(1915646281);
		// Layout is redone when the available size changed or something marked it dirty.
		if (availWidth != size.width || availHeight != size.height || layoutDirty) {
			updateLayout(-1257419471);
			layoutDirty = false;
		}
	}

	final void markLayoutDirty(short unused) {
		layoutDirty = true;
	}

	final synchronized void shutdown(int unused) {
		// The static flag together with synchronized makes every later call return at once,
		// whether it comes from run or destroy.
		if (shutdown) {
			return;
		}
		shutdown = true;
		try {
			canvas.removeFocusListener(this);
		}
		catch (Exception e) {
		}
		try {
			cleanupGame(1295386641);
		}
		catch (Exception e) {
		}
		// In a frame the whole process exits here; if exit throws, shutdown continues with
		// releasing the cache.
		if (frame != null) {
			try {
				System.exit(0);
			}
			catch (Throwable e) {
			}
		}
		if (SharedHolder.cache != null) {
			try {
				SharedHolder.cache.release(898320509);
			}
			catch (Exception e) {
			}
		}
		finishShutdown(1344730333);
	}

	@Override
	public final void stop() {
		if (this == instance && !shutdown) {
			// Gives a four second grace period; a start call before then resets stopTime and the
			// loop carries on.
			stopTime = Clock.nowMillis((byte) -16) + 4000L;
		}
	}

	@Override
	public final void destroy() {
		if (this == instance && !shutdown) {
			// Ends the loop at once and sleeps five seconds so run can leave it before shutdown is
			// called here.
			stopTime = Clock.nowMillis((byte) -58);
			ParamDefinition.sleep(5000L);
			shutdown(-1133942382);
		}
	}

	@Override
	public final synchronized void paint(Graphics graphics) {
		if (instance != this || shutdown) {
			return;
		}
		needsRedraw = true;
		// Only a paint covering the whole canvas, or one with no clip, more than a second after
		// the last rebuild requests a rebuild.
		if (Clock.nowMillis((byte) -123) - lastPaintTime > 1000L) {
			Rectangle clipBounds = graphics.getClipBounds();
			if (null == clipBounds
			    || clipBounds.width >= CollisionMap.scratch
			       && clipBounds.height >= Registry.screenHeight) {
				paintPending = true;
			}
		}
	}

	protected GameApplet() {
		errorReported = false;
		needsRedraw = true;
		layoutDirty = false;
		paintPending = false;
		lastPaintTime = 0L;
		// Getting the system event queue can throw, for example under a security manager; the
		// field then stays null and pumpEvents does nothing.
		EventQueue queue = null;
		try {
			queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		}
		catch (Throwable e) {
		}
		eventQueue = queue;
		Fonts.sceneUpdater = new SceneUpdater();
	}

	@Override
	public abstract void init();

	static final void drawHintArrow(int x, int y, int dx, int dy, Bundle bundle, Region region,
	                                int unused) {
		// The arrow is drawn only for squared distances between 65² and 300²; nearer or farther
		// targets use HintDrawer's fallback.
		int distSq = dx * dx + dy * dy;
		if (distSq > 4225 && distSq < 90000) {
			// The camera yaw masked to 11 bits indexes the trig tables, and the products are
			// shifted down by 16 to rotate the offset into camera space before atan2.
			int angleIndex = client.cameraYaw & 0x7ff;
			int sinVal = Rasterizer.sinTable[angleIndex];
			int cosVal = Rasterizer.cosTable[angleIndex];
			double angle = Math.atan2(sinVal * dy + cosVal * dx >> 16,
				cosVal * dy - sinVal * dx >> 16);
			// The arrow sits on a circle of half the region width minus 25; a region 200 wide
			// gives a radius of 75.
			int radius = region.baseX / 2 - 25;
			int offsetXPx = (int) (Math.sin(angle) * radius);
			int offsetYPx = (int) (Math.cos(angle) * radius);
			int size = 20;
			SpriteCacheB.arrow.drawRotated(
				region.baseX / 2 + x - size / 2 + offsetXPx,
				region.baseY / 2 + y - size / 2 - offsetYPx - 10,
				size, size, 15, 15, angle, 256);
		}
		else {
			HintDrawer.drawFallback(x, y, dx, dy, bundle, region, 380445362);
		}
	}

	protected abstract void drawGame(boolean redraw, int unused);

	@Override
	public void run() {
		try {
			if (AssetManager.osName != null) {
				String osLower = AssetManager.osName.toLowerCase();
				// On these platforms, version strings starting with 1.1 to 1.5, or exactly 1.6.0,
				// show the wrongjava page.
				if (osLower.indexOf("sun") != -1 || osLower.indexOf("apple") != -1) {
					String javaVersion = AssetManager.javaVersion;
					if (javaVersion.equals("1.1") || javaVersion.startsWith("1.1.")
					    || javaVersion.equals("1.2") || javaVersion.startsWith("1.2.")
					    || javaVersion.equals("1.3") || javaVersion.startsWith("1.3.")
					    || javaVersion.equals("1.4") || javaVersion.startsWith("1.4.")
					    || javaVersion.equals("1.5") || javaVersion.startsWith("1.5.")
					    || javaVersion.equals("1.6.0")) {
						showError("wrongjava", 754431924);
						return;
					}
					if (javaVersion.startsWith("1.6.0_")) {
						int i;
						// Scans the alphanumeric run after "1.6.0_", which starts at index 6.
						for (i = 6; i < javaVersion.length()
						               && CharUtil.isAlphanumeric(javaVersion.charAt(i),
							1850317115); i++) {
						}
						String suffix = javaVersion.substring(6, i);
						if (GeneralUtil.isValidInteger(suffix, -1098096483)
						    && NumberText.indexOfNewline(suffix, -541800699) < 10) {
							showError("wrongjava", 754431924);
							return;
						}
					}
					// All other versions on these platforms switch the tick mode from 1 to 5.
					tickMode = 5;
				}
			}
			setFocusCycleRoot(true);
			rebuildCanvas((byte) 62);
			initGame((byte) 0);
			Config config;
			try {
				// DesktopConfig is tried first; any Throwable from building it falls back to
				// FallbackConfig.
				config = new DesktopConfig();
			}
			catch (Throwable e) {
				config = new FallbackConfig();
			}
			Supplier.config = config;
			// Each pass asks the config how many ticks are due, runs that many game updates, then
			// draws one frame and yields to AWT events.
			while (0L == stopTime || Clock.nowMillis((byte) -53) < stopTime) {
				ArchiveKeys.pending = Supplier.config
					.pollFrames(frameRate, tickMode, 1532577739);
				for (int i = 0; i < ArchiveKeys.pending; i++) {
					processFrame((byte) -42);
				}
				updateFrame(683817333);
				pumpEvents(canvas, 812093850);
			}
		}
		catch (Exception e) {
			ErrorReporter.report(null, e, 1018084003);
			showError("crash", 754431924);
		}
		shutdown(-180387580);
	}

	protected final void drawProgress(int percent, String text, boolean clear, int unused) {
		try {
			Graphics graphics = canvas.getGraphics();
			if (Fonts.font == null) {
				// Style 1 is Font.BOLD.
				Fonts.font = new Font("Helvetica", 1, 13);
				FontCache.currentFont = canvas.getFontMetrics(Fonts.font);
			}
			if (clear) {
				graphics.setColor(Color.black);
				graphics.fillRect(0, 0, CollisionMap.scratch, Registry.screenHeight);
			}
			Color color = new Color(140, 17, 17);
			try {
				if (ViewManager.overlayImage == null) {
					ViewManager.overlayImage = canvas.createImage(304, 34);
				}
				Graphics graphics1 = ViewManager.overlayImage.getGraphics();
				graphics1.setColor(color);
				graphics1.drawRect(0, 0, 303, 33);
				// The bar is 300 pixels inside its border, 3 per percent: at 40% red covers 120 px
				// from x 2 and black fills the other 180 px from x 122.
				graphics1.fillRect(2, 2, 3 * percent, 30);
				graphics1.setColor(Color.black);
				graphics1.drawRect(1, 1, 301, 31);
				graphics1.fillRect(2 + 3 * percent, 2, 300 - 3 * percent, 30);
				graphics1.setFont(Fonts.font);
				graphics1.setColor(Color.white);
				graphics1.drawString(text, (304 - FontCache.currentFont.stringWidth(text)) / 2, 22);
				// The 304 by 34 image is centred on the canvas.
				graphics.drawImage(ViewManager.overlayImage, CollisionMap.scratch / 2 - 152,
					Registry.screenHeight / 2 - 18, null);
			}
			catch (Exception e) {
				int x = CollisionMap.scratch / 2 - 152;
				int y = Registry.screenHeight / 2 - 18;
				graphics.setColor(color);
				graphics.drawRect(x, y, 303, 33);
				graphics.fillRect(x + 2, 2 + y, 3 * percent, 30);
				graphics.setColor(Color.black);
				graphics.drawRect(x + 1, 1 + y, 301, 31);
				graphics.fillRect(x + 2 + percent * 3, y + 2, 300 - 3 * percent, 30);
				graphics.setFont(Fonts.font);
				graphics.setColor(Color.white);
				graphics.drawString(text, x + (304 - FontCache.currentFont.stringWidth(text)) / 2,
					y + 22);
			}
		}
		catch (Exception e) {
			canvas.repaint();
		}
	}

	protected final void clearProgressImage(int unused) {
		// Cleared so the next drawProgress call recreates the image, font and metrics.
		ViewManager.overlayImage = null;
		Fonts.font = null;
		FontCache.currentFont = null;
	}

	@Override
	public final void start() {
		if (this == instance && !shutdown) {
			stopTime = 0L;
		}
	}

	protected abstract void onResize(byte b);

	protected final boolean hasFrame(int unused) {
		return null != frame;
	}

	protected abstract void cleanupGame(int i);

	protected abstract void finishShutdown(int i);

	final void updateLayout(int unused) {
		Container container = getContainer(-1835105797);
		if (container == null) {
			return;
		}
		Rect2 size = getAvailableSize(2131138484);
		// The area is held at or above the minimum and at least 1, then the canvas is capped at
		// the maximum and centred horizontally: an available width of 1000 with a maximum of 765
		// gives offsetX 117.
		availWidth = Math.max(size.width, minWidth);
		availHeight = Math.max(size.height, minHeight);
		if (availWidth <= 0) {
			availWidth = 1;
		}
		if (availHeight <= 0) {
			availHeight = 1;
		}
		CollisionMap.scratch = Math.min(availWidth, maxWidth);
		Registry.screenHeight = Math.min(availHeight, maxHeight);
		offsetX = (availWidth - CollisionMap.scratch) / 2;
		offsetY = 0;
		canvas.setSize(CollisionMap.scratch, Registry.screenHeight);
		// The sprite cache is rebuilt on every layout change, unlike rebuildCanvas, which can
		// reuse it.
		AbstractWidget.spriteCache = new SpriteCacheA(CollisionMap.scratch, Registry.screenHeight,
			canvas);
		if (frame == container) {
			Insets insets = frame.getInsets();
			canvas.setLocation(insets.left + offsetX, offsetY + insets.top);
		}
		else {
			canvas.setLocation(offsetX, offsetY);
		}
		needsRedraw = true;
		// Subclasses are told only after the canvas, cache and offsets are all updated.
		onResize((byte) -101);
	}

	Container getContainer(int unused) {
		if (null != frame) {
			return frame;
		}
		return this;
	}

	@Override
	public final void update(Graphics graphics) {
		paint(graphics);
	}

	protected final void addListeners(int unused) {
		Component component = canvas;
		component.addMouseListener(MouseState.listener);
		component.addMouseMotionListener(MouseState.listener);
		component.addFocusListener(MouseState.listener);
	}

	@Override
	public final void focusLost(FocusEvent event) {
		focused = false;
	}

	void processFrame(byte unused) {
		long now = Clock.nowMillis((byte) -98);
		long last = tickTimes[ResultTask.counter];
		tickTimes[ResultTask.counter] = now;
		// The index wraps from 31 back to 0.
		ResultTask.counter = 1 + ResultTask.counter & 0x1f;
		synchronized (this) {
			// A snapshot of focus is taken under the applet lock once per tick, before the game
			// update.
			BitBuffer.enabled = focused;
		}
		updateGame((byte) -22);
	}

	protected abstract void updateGame(byte b);

	Rect2 getAvailableSize(int unused) {
		Container container = getContainer(-1928357962);
		int width = Math.max(container.getWidth(), minWidth);
		int height = Math.max(container.getHeight(), minHeight);
		if (null != frame) {
			Insets insets = frame.getInsets();
			width -= insets.right + insets.left;
			height -= insets.bottom + insets.top;
		}
		return new Rect2(width, height);
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		// Closing the window goes through destroy, including its five second wait.
		destroy();
	}

	@Override
	public final void windowDeactivated(WindowEvent event) {
	}

	@Override
	public final void windowClosed(WindowEvent event) {
	}

	static void sendWindowSize(int unused) {
		// The packet holds the world id as a byte, then canvas width and height as shorts.
		PoolNode packet = PacketFactory
			.create(MessageType.type10, client.packetWriter.cipher, (byte) 107);
		packet.scene.writeByte(Clock.getWorldId((byte) -70), -1575354908);
		packet.scene.writeShort(CollisionMap.scratch, -1811678930);
		packet.scene.writeShort(Registry.screenHeight, -1137693830);
		client.packetWriter.queuePacket(packet, (short) 21536);
	}

	static final void markClientReady(int unused) {
		client.currentState = client.pendingState;
		AsyncOutputBuffer.enabled = true;
	}

	@Override
	public final void windowActivated(WindowEvent event) {
	}

	@Override
	public final void windowDeiconified(WindowEvent event) {
	}

	@Override
	public final void windowIconified(WindowEvent event) {
	}

	@Override
	public final void windowOpened(WindowEvent event) {
	}

	static final void loadMapRegions(byte unused) {
		// First pass: requests every map and landscape file not yet held. Any still missing set
		// loadState to 1 and are counted in missingCount, so a later call can retry.
		WidgetIds.setDrawing(false, 1513435469);
		client.missingCount = 0;
		int ready = 1;
		for (int index = 0; index < MapBlobStore.mapData.length; index++) {
			if (-1 != client.mapFileIds[index] && null == MapBlobStore.mapData[index]) {
				MapBlobStore.mapData[index] = MiscUtil.pendingLoader.getFileBytes(client.mapFileIds[index], 0, (byte) 1);
				if (MapBlobStore.mapData[index] == null) {
					ready = 0;
					client.missingCount++;
				}
			}
			if (-1 != LandFileTable.landscapeIds[index] && null == TileObject.tileBytes[index]) {
				TileObject.tileBytes[index] = MiscUtil.pendingLoader.loadFile(LandFileTable.landscapeIds[index], 0,
					GameStage.lookupTable[index], 810907384);
				if (null == TileObject.tileBytes[index]) {
					ready = 0;
					client.missingCount++;
				}
			}
		}
		if (ready == 0) {
			client.loadState = 1;
		}
		else {
			client.mapLoadCounter = 0;
			boolean allValid = true;
			for (int index = 0; index < MapBlobStore.mapData.length; index++) {
				byte[] bs = TileObject.tileBytes[index];
				if (bs != null) {
					// The high byte of each sortIndex entry is the region x and the low byte is
					// the region y, at 64 tiles per region; for example, 0x3232 gives x = 3200 -
					// baseX.
					int x = (PathBuffers.sortIndex[index] >> 8) * 64 - OffsetsA.baseX;
					int y = 64 * (PathBuffers.sortIndex[index] & 255) - OffsetsB.baseY;
					if (client.dynamicRegion) {
						x = 10;
						y = 10;
					}
					// Every landscape must validate; a single failure sets loadState to 2 and the
					// scene is not built.
					allValid &= ClientLoader.validateLandscape(bs, x, y, (byte) -120);
				}
			}
			if (!allValid) {
				client.loadState = 2;
			}
			else {
				if (0 != client.loadState) {
					Game.drawLoadingMessage(Strings.loading + PlayerInfo.labelBefore
					                + PlayerInfo.labelMiddle + 100 + "%"
					                + PlayerInfo.labelAfter, true, -582152447);
				}
				client.setProgress((short) -31863);
				SceneHolder.scene.clear();
				// Collision flags and block flags are reset for all 4 planes of the 104 by 104
				// area before decoding.
				for (int index = 0; index < 4; index++) {
					client.collisionMaps[index].initFlags(744825171);
				}
				for (int plane = 0; plane < 4; plane++) {
					for (int x = 0; x < 104; x++) {
						for (int y = 0; y < 104; y++) {
							ClientLoader.tileBlockFlags[plane][x][y] = 0;
						}
					}
				}
				client.setProgress((short) -5759);
				NamedEntry.resetArrays(-180416065);
				int length = MapBlobStore.mapData.length;
				LandscapeDecoder.decode((byte) 8);
				WidgetIds.setDrawing(true, 1513435469);
				// Static regions: maps are decoded first, missing maps are blanked when hashBase
				// is below 800, and then landscapes are applied.
				if (!client.dynamicRegion) {
					for (int index = 0; index < length; index++) {
						int x = 64 * (PathBuffers.sortIndex[index] >> 8) - OffsetsA.baseX;
						int y = (PathBuffers.sortIndex[index] & 255) * 64 - OffsetsB.baseY;
						byte[] bs = MapBlobStore.mapData[index];
						if (bs != null) {
							client.setProgress((short) -9257);
							MapDecoder.decodeRegion(bs, x, y, Player.tileX * 8 - 48,
								ByteBuffer3.hashBase * 8 - 48,
								client.collisionMaps, 2031044103);
						}
					}
					for (int index = 0; index < length; index++) {
						int x = 64 * (PathBuffers.sortIndex[index] >> 8) - OffsetsA.baseX;
						int y = 64 * (PathBuffers.sortIndex[index] & 255) - OffsetsB.baseY;
						if (null == MapBlobStore.mapData[index] && ByteBuffer3.hashBase < 800) {
							client.setProgress((short) -21719);
							Components.drawBlank(x, y, 64, 64, (byte) 74);
						}
					}
					WidgetIds.setDrawing(true, 1513435469);
					for (int index = 0; index < length; index++) {
						byte[] bs = TileObject.tileBytes[index];
						if (bs != null) {
							int x = 64 * (PathBuffers.sortIndex[index] >> 8) - OffsetsA.baseX;
							int y = (PathBuffers.sortIndex[index] & 255) * 64 - OffsetsB.baseY;
							client.setProgress((short) -24247);
							SpriteCacheB.drawMapSquare(bs, x, y, SceneHolder.scene,
								client.collisionMaps, (byte) 115);
						}
					}
				}
				// Instanced regions are made of 13 by 13 chunks of 8 tiles per plane.
				if (client.dynamicRegion) {
					for (int plane = 0; plane < 4; plane++) {
						client.setProgress((short) -28362);
						for (int x = 0; x < 13; x++) {
							for (int y = 0; y < 13; y++) {
								int found = 0;
								int packed = client.instanceTiles[plane][x][y];
								if (-1 != packed) {
									// Packed fields: rotation in bits 24-25, flip in bits 1-2,
									// source chunk x in bits 14-23 and chunk y in bits 3-13. For
									// example, chunk 400,403 gives region key (50 << 8) + 50 and
									// an offset of 0,24 tiles inside it.
									int rotation = packed >> 24 & 3;
									int flipBits = packed >> 1 & 3;
									int tileXIdx = packed >> 14 & 1023;
									int tileYIdx = packed >> 3 & 2047;
									int regionKey = (tileXIdx / 8 << 8) + tileYIdx / 8;
									for (int r = 0; r < PathBuffers.sortIndex.length; r++) {
										if (regionKey == PathBuffers.sortIndex[r]
										    && MapBlobStore.mapData[r] != null) {
											GraphicsManager.drawTileRegion(MapBlobStore.mapData[r], plane, 8 * x,
												y * 8, rotation, 8 * (tileXIdx & 7),
												(tileYIdx & 7) * 8, flipBits, 8 * (tileXIdx - x),
												8 * (tileYIdx - y), client.collisionMaps,
												(byte) -63);
											found = 1;
											break;
										}
									}
								}
								// A chunk with no source map data is blanked instead of decoded.
								if (found == 0) {
									CacheSoundLoader.loadBlank(plane, x * 8, y * 8, 277790421);
								}
							}
						}
					}
					for (int x = 0; x < 13; x++) {
						for (int y = 0; y < 13; y++) {
							// Only plane 0 decides which chunks get a blank square.
							if (-1 == client.instanceTiles[0][x][y]) {
								Components.drawBlank(x * 8, y * 8, 8, 8, (byte) 74);
							}
						}
					}
					WidgetIds.setDrawing(true, 1513435469);
					for (int plane = 0; plane < 4; plane++) {
						client.setProgress((short) -16371);
						for (int x = 0; x < 13; x++) {
							for (int y = 0; y < 13; y++) {
								int packed = client.instanceTiles[plane][x][y];
								if (packed != -1) {
									int rotation = packed >> 24 & 3;
									int flipBits = packed >> 1 & 3;
									int tileXIdx = packed >> 14 & 1023;
									int tileYIdx = packed >> 3 & 2047;
									int regionKey = (tileXIdx / 8 << 8) + tileYIdx / 8;
									for (int r = 0; r < PathBuffers.sortIndex.length; r++) {
										if (regionKey == PathBuffers.sortIndex[r] && null != TileObject.tileBytes[r]) {
											ClientLoader.applyLandscape(TileObject.tileBytes[r],
												plane, x * 8, 8 * y, rotation,
												8 * (tileXIdx & 7), (tileYIdx & 7) * 8, flipBits,
												SceneHolder.scene, client.collisionMaps);
											break;
										}
									}
								}
							}
						}
					}
				}
				WidgetIds.setDrawing(true, 1513435469);
				client.setProgress((short) -737);
				LocLoader.build(SceneHolder.scene, client.collisionMaps, 1985890925);
				WidgetIds.setDrawing(true, 1513435469);
				int level = ClientLoader.initialMark;
				if (level > LevelConst.maxPlane) {
					level = LevelConst.maxPlane;
				}
				if (level < LevelConst.maxPlane - 1) {
					int unusedLevel = LevelConst.maxPlane - 1;
				}
				// The scene level follows ClientLoader.initialMark only when fog is enabled;
				// otherwise it is 0.
				if (client.fogEnabled) {
					SceneHolder.scene.setLevel(ClientLoader.initialMark);
				}
				else {
					SceneHolder.scene.setLevel(0);
				}
				for (int x = 0; x < 104; x++) {
					for (int y = 0; y < 104; y++) {
						FlagsHolder.setFlags(x, y, -1783114355);
					}
				}
				client.setProgress((short) -2660);
				GroundSetup.init(-1945373310);
				ObjectDefinition2.recolorCache.clear();
				// Sends a packet only when the client instance reports pending work.
				if (SceneLocations.clientInstance.hasPending(-1602409348)) {
					PoolNode packet = PacketFactory
						.create(MessageType.type80, client.packetWriter.cipher, (byte) 61);
					packet.scene.writeInt(1057001181, (byte) 61);
					client.packetWriter.queuePacket(packet, (short) 30639);
				}
				if (!client.dynamicRegion) {
					// Prefetches the ring of regions just outside the player's block: for tileX
					// 50, minX 5 and maxX 7, so columns 4 and 8 are requested, as are the matching
					// edge rows.
					int minX = (Player.tileX - 6) / 8;
					int maxX = (6 + Player.tileX) / 8;
					int minY = (ByteBuffer3.hashBase - 6) / 8;
					int maxY = (6 + ByteBuffer3.hashBase) / 8;
					for (int rx = minX - 1; rx <= 1 + maxX; rx++) {
						for (int ry = minY - 1; ry <= 1 + maxY; ry++) {
							if (rx < minX || rx > maxX || ry < minY || ry > maxY) {
								MiscUtil.pendingLoader.prefetchByName("m" + rx + "_" + ry, 1932463857);
								MiscUtil.pendingLoader.prefetchByName("l" + rx + "_" + ry, 2134980154);
							}
						}
					}
				}
				ProgressTicker.setState(30, 1425199157);
				client.setProgress((short) -12897);
				TextDocument.flush(-720383995);
				// Tells the server loading is done before the key table finishes its own loading.
				PoolNode packet = PacketFactory
					.create(MessageType.type82, client.packetWriter.cipher, (byte) -18);
				client.packetWriter.queuePacket(packet, (short) 27743);
				KeyTable.finishLoad(1995511351);
			}
		}
	}

	protected void showError(String code, int unused) {
		// Only the first error per applet is printed and shown; later calls return at once.
		if (errorReported) {
			return;
		}
		errorReported = true;
		System.out.println("error_game_" + code);
		try {
			// The error page is resolved against the code base, and any failure to show it is
			// ignored.
			getAppletContext().showDocument(new URL(getCodeBase(), "error_game_" + code + ".ws"), "_self");
		}
		catch (Exception e) {
		}
	}

	static {
		reloadCount = 0;
		stopTime = 0L;
		shutdown = false;
		frameRate = 20;
		tickMode = 1;
		speedRatio = 0;
		frameTimes = new long[32];
		tickTimes = new long[32];
		// 500 makes the early frames re-apply the canvas bounds, as described at the field.
		repaintCounter = 500;
		focused = true;
		graphicsManager = new GraphicsManager();
		timerStart = -1L;
		timerMark = -1L;
	}
	protected static int speedRatio;
	static int frameRate;
	static int tickMode;
}
