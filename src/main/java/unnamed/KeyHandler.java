package unnamed;

import java.util.Arrays;

public class KeyHandler implements KeyInputListener {

	public char keyChar;
	int[] charKeyCodes;
	int charMark;
	boolean[] heldKeys;
	int[] pressEvents;
	// The character each key that went down this tick typed (0 for none), for key listener scripts.
	int[] pressChars = new int[128];
	int pressCount;
	int charReadIndex;
	int charWriteIndex;
	public int[] releaseEvents;
	boolean[] pressedKeys;
	boolean[] clickedKeys;
	public int releaseCount;
	char[] typedChars = new char[128];
	public int keyCode;
	static Bundle blankImage;

	@Override
	public boolean typeChar(char c, int dummy) {
		int nextIndex = charWriteIndex + 1 & 127;
		if (charReadIndex != nextIndex) {
			charKeyCodes[charWriteIndex] = -1;
			typedChars[charWriteIndex] = c;
			charWriteIndex = nextIndex;
		}
		// A character whose key press came in an earlier tick, or whose key has no code, counts
		// as a press of key -1.
		if (releaseCount == 0 || pressChars[releaseCount - 1] != 0) {
			releaseEvents[++releaseCount - 1] = -1;
		}
		pressChars[releaseCount - 1] = c;

		return false;
	}

	public final boolean pollChar(byte dummy) {
		if (charMark == charReadIndex) {
			return false;
		} else {
			keyCode = charKeyCodes[charReadIndex];
			keyChar = typedChars[charReadIndex];
			charReadIndex = charReadIndex + 1 & 127;
			return true;
		}
	}

	@Override
	public boolean pressKey(int key, int dummy) {
		pressedKeys[key] = false;
		clickedKeys[key] = false;
		heldKeys[key] = true;
		pressEvents[++pressCount - 1] = key;
		return true;
	}

	@Override
	public boolean setFocus(boolean focus, int dummy) {
		return false;
	}

	public KeyHandler() {
		charKeyCodes = new int[128];
		releaseEvents = new int[128];
		releaseCount = 0;
		pressEvents = new int[128];
		pressCount = 0;
		charReadIndex = 0;
		charWriteIndex = 0;
		charMark = 0;
		pressedKeys = new boolean[112];
		clickedKeys = new boolean[112];
		heldKeys = new boolean[112];
	}

	public void resetQueues(byte dummy) {
		charReadIndex = this.charMark;
		this.charMark = this.charWriteIndex;
		this.releaseCount = 0;
		this.pressCount = 0;
		Arrays.fill(this.clickedKeys, false);
		Arrays.fill(this.heldKeys, false);
	}

	public boolean isHeld(int key, int dummy) {
		return key >= 0 && key < 112 ? this.heldKeys[key] : false;
	}

	public boolean isClicked(int key, int dummy) {
		return key >= 0 && key < 112 ? this.clickedKeys[key] : false;
	}

	public boolean isPressed(int key, byte dummy) {
		return key >= 0 && key < 112 ? this.pressedKeys[key] : false;
	}

	public int[] copyReleaseEvents(byte dummy) {
		int[] result = new int[this.releaseCount];

		for (int index = 0; index < this.releaseCount; ++index) {
			result[index] = this.releaseEvents[index];
		}

		return result;
	}

	public int[] copyPressEvents(int dummy) {
		int[] result = new int[this.pressCount];

		for (int index = 0; index < this.pressCount; ++index) {
			result[index] = this.pressEvents[index];
		}

		return result;
	}

	@Override
	public boolean releaseKey(int key, int dummy) {
		this.pushCharEvent(key, (byte) 41);
		this.pressedKeys[key] = true;
		this.clickedKeys[key] = true;
		this.heldKeys[key] = false;
		this.releaseEvents[++this.releaseCount - 1] = key;
		pressChars[releaseCount - 1] = 0;
		return true;
	}

	void pushCharEvent(int code, byte dummy) {
		int nextIndex = charWriteIndex + 1 & 127;
		if (nextIndex != charReadIndex) {
			charKeyCodes[charWriteIndex] = code;
			typedChars[charWriteIndex] = '\u0000';
			charWriteIndex = nextIndex;
		}
	}

	public static final int hslToRgb(double hue, double saturation, double lightness) {
		double red = lightness;
		double green = lightness;
		double blue = lightness;
		if (0.0D != saturation) {
			double q;
			if (lightness < 0.5D) {
				q = (1.0D + saturation) * lightness;
			} else {
				q = lightness + saturation - saturation * lightness;
			}

			double p = 2.0D * lightness - q;
			double tR = hue + 1.0D / 3.0D;
			if (tR > 1.0D) {
				tR += -1.0D;
			}

			double tG = hue;
			double tB = hue - 1.0D / 3.0D;
			if (tB < 0.0D) {
				++tB;
			}

			if (tR * 6.0D < 1.0D) {
				red = 6.0D * (q - p) * tR + p;
			} else if (tR * 2.0D < 1.0D) {
				red = q;
			} else if (3.0D * tR < 2.0D) {
				red = p + 6.0D * ((2.0D / 3.0D - tR) * (q - p));
			} else {
				red = p;
			}

			if (tG * 6.0D < 1.0D) {
				green = p + 6.0D * (q - p) * tG;
			} else if (2.0D * tG < 1.0D) {
				green = q;
			} else if (tG * 3.0D < 2.0D) {
				green = p + 6.0D * ((2.0D / 3.0D - tG) * (q - p));
			} else {
				green = p;
			}

			if (tB * 6.0D < 1.0D) {
				blue = p + 6.0D * (q - p) * tB;
			} else if (2.0D * tB < 1.0D) {
				blue = q;
			} else if (3.0D * tB < 2.0D) {
				blue = (q - p) * (2.0D / 3.0D - tB) * 6.0D + p;
			} else {
				blue = p;
			}
		}

		return (int) (256.0D * blue) + (((int) (green * 256.0D) << 8) + ((int) (red * 256.0D) << 16));
	}
}
