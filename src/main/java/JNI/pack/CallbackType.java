package JNI.pack;

/**
 * Marker interface with no members.
 */
public interface CallbackType {

}
