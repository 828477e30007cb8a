package unnamed;

public class HslColorState {
    static IndexedArchive sharedStore;
}
