package unnamed;

public class IoHandler {
    static MapZone current;
}
