/*
 * An ArrayList whose single-element add holds the size at a limit by dropping the element just
 * after the kept head.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

public class LimitArrayList<E> extends ArrayList<E>
{

private static final int MAX_LIMIT = 100;
private static final int KEEP_HEAD_COUNT = 1;//需要保留的头部数量
private int mMaxLimit = MAX_LIMIT;
private int mHeadCount = KEEP_HEAD_COUNT;

public void setMaxLimit(int maxLimit)
{
    mMaxLimit = maxLimit;
}

public void setHeadCount(int headCount)
{
    mHeadCount = headCount;
}

@Override
public boolean add(E object)
{
    if (size() >= mMaxLimit)
    {
        // With limit 100 and head count 1, a full list loses index 1, and the new element lands at
        // index 99, the end.
        remove(mHeadCount);
        add(mMaxLimit-1, object);

        return true;
    }
    return super.add(object);
}

}
