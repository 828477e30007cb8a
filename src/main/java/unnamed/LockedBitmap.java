package unnamed;

/**
 * Lock object shared by the socket streams (SocketStream.sharedLock).
 */
public class LockedBitmap {
}
