/*
 * Serializable holder for one list of DynamicItem entries, which must themselves be Serializable
 * for the holder to serialize.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class TopicNewestItem implements Serializable {
    public List<DynamicItem> data_info;
}
