/*
 * Empty class holding no event ids or other members.
 */
package com.quavovo.hsing.event;

public class EventId {

}
