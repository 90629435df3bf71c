/* Part of the stand-in for the messaging UI kit (com.layer.atlas.adapters): an adapter whose rows can be read back as items. */
package com.layer.atlas.adapters;

public interface AtlasBaseAdapter<T> {

    /** The item shown at this adapter position, or null for a row that shows no item. */
    T getItem(int position);
}
