package unnamed;

public class ArchiveHandler {
}
