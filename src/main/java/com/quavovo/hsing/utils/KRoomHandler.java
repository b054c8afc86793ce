/*
 * Singleton that listens on the EventBus for room events 6601, 6602, 6604 and 6605 and turns them
 * into KRoomCore enter and leave calls or changes to the static auto-join flag. getInstance always
 * clears the released flag and release sets it, so after release every event is dropped in onEvent
 * until the next getInstance call; release also dismisses and drops both confirm dialogs. Leaving
 * a room posts event 6603 and switches auto join back on.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.util.HashMap;

public class KRoomHandler implements EventBus.EventSubscriber {
    /**
     * Created lazily under the class lock; the private constructor subscribes it, so subscription
     * happens on the first getInstance call.
     */
    private static KRoomHandler instance;
    public boolean released = false;

    private RcConfirmDialog confirmDialog;
    private RcConfirmDialog secondConfirmDialog;

    private boolean isRoomJoined = false;
    private boolean isRoomLeaving = false;
    private boolean isMicOn = false;
    private boolean isFinished = false;
    private HashMap<Integer, KRoomUserInfo> userInfoMap;

    public static boolean autoJoinEnabled = true;

    public static int pendingCount;
    public static int maxUserCount = 10;

    private KRoomHandler() {
        EventBus.getInstance().subscribe(this, 6601, 6602, 6604, 6605);
    }

    public static KRoomHandler getInstance() {
        if (instance == null) {
            synchronized (KRoomHandler.class) {
                if (instance == null) {
                    instance = new KRoomHandler();
                }
            }
        }
        // Any caller fetching the handler turns event handling back on, even after release.
        instance.released = false;
        return instance;
    }

    public void release() {
        instance.released = true;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (secondConfirmDialog != null) {
            secondConfirmDialog.dismiss();
            secondConfirmDialog = null;
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {

        // Checked on the shared instance rather than on this, so it follows the latest getInstance
        // or release call.
        if (instance.released) {
            return;
        }

        switch (event.eventId) {
            case 6601: {
                Bundle args = (Bundle) event.extra;
                KRoom room = null;
                int rid = 0;

                // A push-notification bundle goes straight to its room id; otherwise the id comes
                // from the serialized room, then from the bundle's plain id, and without a bundle
                // from the room KRoomCore currently holds.
                if (args != null) {
                    boolean isFromPush = args.getBoolean("extra_kroom_notify", false);
                    if (isFromPush) {
                        rid = args.getInt("extra_kroom_id");
                        goToKRoom(rid);
                        return;
                    }
                    room = (KRoom) args.getSerializable("extra_kroom_info");
                } else {
                    room = KRoomCore.getInstance().getRoom();
                }

                if (room != null) {
                    rid = room.getRid();
                } else if (args != null) {
                    // Bundle.getInt returns 0 when the key is absent, and goToKRoom then ignores
                    // that id.
                    rid = args.getInt("extra_kroom_id");
                }

                goToKRoom(rid);
                break;
            }
            case 6602: {
                KRoomCore.getInstance().leaveRoom();
                // Passing true always posts 6603 here, which also re-enables auto join after
                // leaving.
                postRoomEventIfNeeded(true);
                break;
            }
            case 6604: {
                // Auto join is only re-enabled while the app is in the foreground; a 6604 arriving
                // in the background leaves the flag as it was.
                if (HSingApplication.getInstance().getAppForeground()) {
                    autoJoinEnabled = true;
                }
                break;
            }

            case 6605: {
                autoJoinEnabled = false;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Ignores ids of zero or below; otherwise enters a KRoom that carries only the id as a string,
     * e.g. 42 becomes "42".
     */
    private void goToKRoom(int rid) {
        LogUtil.info("TEST", "KRoomHandler goToKRoom " + rid);
        if (rid <= 0) {
            return;
        }

        KRoom room = new KRoom();
        room.setRid(String.valueOf(rid));
        KRoomCore.getInstance().enterRoom(room);
    }

    /**
     * Only a true argument has an effect; false does nothing.
     */
    public void postRoomEventIfNeeded(boolean isFailed) {
        if (isFailed) {
            postRoomEvent();
        }
    }

    private void postRoomEvent() {
        autoJoinEnabled = true;
        EventBus.Event event = new EventBus.Event(6603);
        EventBus.getInstance().post(event);
    }

    public HashMap<Integer, KRoomUserInfo> getUserInfoMap() {
        return userInfoMap;
    }

    public void setUserInfoMap(HashMap<Integer, KRoomUserInfo> userInfoMap) {
        this.userInfoMap = userInfoMap;
    }
}
