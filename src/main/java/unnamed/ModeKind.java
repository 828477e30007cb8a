package unnamed;

/**
 * Each constant pairs an id with a separate value. getValue returns the value, not the id, and
 * NONE's value is -1.
 */
public class ModeKind implements ValueSelector {
  static final ModeKind NONE = new ModeKind(0, -1);
  static final ModeKind ONE = new ModeKind(1, 1);
  static final ModeKind TWO = new ModeKind(2, 7);
  static final ModeKind THREE = new ModeKind(3, 8);
  static final ModeKind FOUR = new ModeKind(4, 9);

  final int id;
  final int value;
  static RotationSource rotationSource;
  /**
   * The model colour that TriState.lookupTable's pick replaces, for each of the five parts
   * (placeholders).
   */
  public static short[] shortTable = {996, 7140, 13284, 19428, 25572};

  ModeKind(int id, int value) {
    this.id = id;
    this.value = value;
  }

  @Override
  public int getValue(byte unused) {
    return this.value;
  }
}
