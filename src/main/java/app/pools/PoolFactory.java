/*
 * n takes an object from the pool or, when the pool is empty, a fresh one from factory.construct;
 * i puts one back. A release into a full pool is refused, so that object is simply dropped.
 */
package app.pools;

import androidx.core.util.Pools;

import app.factories.MultiFactory;

/** A synchronized pool that makes a new object through the factory when empty. */
public class PoolFactory {
    public final Pools.SynchronizedPool<Object> pool;
    public final MultiFactory factory;

    public PoolFactory(int size, MultiFactory factory) {
        this.pool = new Pools.SynchronizedPool<>(size);
        this.factory = factory;
    }

    public static PoolFactory create(int size, MultiFactory factory) {
        return new PoolFactory(size, factory);
    }

    public Object n() {
        Object o = pool.acquire();
        return o != null ? o : factory.construct();
    }

    public void i(Object o) {
        pool.release(o);
    }
}
