package JNI.pack;

/**
 * The callback types the protocol library tags its callbacks with (callback_type).
 */
public interface CallbackType {
	/** A login event: method 1, sub_type 1 signed in, 0 failed, 2 signed out (reason 1: kicked). */
	int LOGIN = 1;
	/** A room event, method numbers as PKRoomEventDispatch reads them. */
	int KROOM = 17;
	/** A call (talk service) event, method numbers as TalkEventDispatch reads them. */
	int TALK = 18;
}
