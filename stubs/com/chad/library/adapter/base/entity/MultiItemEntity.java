// Stand-in written for this project: replaces com.chad.library.adapter.base.entity.MultiItemEntity
// (BaseRecyclerViewAdapterHelper 2.x), only what the app uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
