/*
 * Groups empty nested interfaces under one outer class; none declares a member, so each serves
 * only as a named type or namespace that other code can refer to.
 */
package com.quavovo.hsing.utils;

public class RcEnum {

    public interface APP_PHASE{
    }

    public interface CHANNEL_ACCESS_LIMIT_TYPE {
    }

    public interface FRIENDS_CHANGE_EVENT_TYPE {
    }

    public interface PRECENSE_TYPE {
    }

    public interface PORTRAIT_TYPE {
    }
    public interface IMMESSAGE_STATUS {
    }

    public interface NOTIFICATION_TYPE {
    }

    public interface ROSTER_TYPE {
    }

    public interface IM_INVITE_TYPE {
    }
    public interface IMMESSAGE_READ {
    }

    public interface IMMESSAGE_BODY {
    }

    public interface CLAN_MSG_BODYTYPE {
    }

    public interface IMMESSAGE_BODYTYPE {
    }
}
