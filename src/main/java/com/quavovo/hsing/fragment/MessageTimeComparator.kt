/*
 * Orders V2TIMMessage items by the client time of their underlying message, earlier first,
 * returning the time difference narrowed to Int.
 */
package com.quavovo.hsing.fragment

import com.tencent.imsdk.v2.V2TIMMessage
import java.util.Comparator

class MessageTimeComparator(
    fragment: PrivateChatFragment
) : Comparator<Any> {

    override fun compare(
        o: Any,
        o1: Any
    ): Int {
        val item1 = o as V2TIMMessage
        val item2 = o1 as V2TIMMessage
        return (item1.message.clientTime - item2.message.clientTime).toInt()
    }
}
