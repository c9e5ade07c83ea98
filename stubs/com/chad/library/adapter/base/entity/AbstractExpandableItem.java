// Stand-in written for this project: replaces com.chad.library.adapter.base.entity.AbstractExpandableItem
// (BaseRecyclerViewAdapterHelper 2.x), only what the app uses.
package com.chad.library.adapter.base.entity;

public abstract class AbstractExpandableItem<T> {

    public abstract int getLevel();
}
