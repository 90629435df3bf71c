/* Stand-in under the shortened name com.google.android.gms.common.data.f: data-buffer helpers
   (DataBufferUtils), plus a small list-backed buffer that implements the served DataBuffer. */
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class f {

    private f() {
    }

    /** Copies the buffer's items into a list and releases the buffer (freezeAndClose). */
    public static <T> ArrayList<T> a(DataBuffer<T> buffer) {
        // Items are added as they are and not frozen, as the library does, and the buffer is
        // released even when iteration throws.
        ArrayList<T> items = new ArrayList<>(buffer.getCount());
        try {
            for (T item : buffer) {
                items.add(item);
            }
        } finally {
            buffer.release();
        }
        return items;
    }

    /** A data buffer over a list held in memory. */
    public abstract static class ListBuffer<T> implements DataBuffer<T> {
        private List<T> items;

        protected ListBuffer(List<T> items) {
            this.items = new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T get(int position) {
            if (items == null) {
                throw new IllegalStateException("buffer has been released");
            }
            return items.get(position);
        }

        @Override
        public Bundle getMetadata() {
            return null;
        }

        @Override
        public void close() {
            release();
        }

        @Override
        public boolean isClosed() {
            return items == null;
        }

        @Override
        public Iterator<T> iterator() {
            List<T> current = items == null ? Collections.<T>emptyList() : items;
            return new ArrayList<>(current).iterator();
        }

        @Override
        public Iterator<T> singleRefIterator() {
            // Returns a fresh copying iterator, while the library's iterator reuses a single
            // element object.
            return iterator();
        }

        @Override
        public void release() {
            items = null;
        }
    }
}
