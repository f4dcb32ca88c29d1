/*
 * Holds the shared state of logging: a throwable listener, a list of items, on and active flags, a
 * concurrent map, an atomic counter and an atomic running flag. Most members have a getter and
 * setter; running has only a getter, so it is changed through the returned AtomicBoolean.
 */
package app.clinical;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LogState {

    /**
     * Handlers for throwables
     */
    private ThrowableListener listener = null;
    /**
     * Built with the argument 20 and replaceable through setItems.
     */
    private DataList items = new DataList(20);
    /**
     * Static, so setEnabled on any instance changes the value every instance reports.
     */
    private static boolean enabled = false;
    private boolean active = false;
    private ConcurrentHashMap cache = new ConcurrentHashMap();
    private AtomicInteger counter = new AtomicInteger(0);
    private AtomicBoolean running = new AtomicBoolean(false);

    // ========
    // Accessor
    // ========

    public ThrowableListener getListener() {
        return listener;
    }

    public void setListener(ThrowableListener listener) {
        this.listener = listener;
    }

    public DataList getItems() {
        return items;
    }

    public void setItems(DataList items) {
        this.items = items;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled2) {
        enabled = enabled2;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active2) {
        active = active2;
    }

    public ConcurrentHashMap getCache() {
        return cache;
    }

    public void setCache(ConcurrentHashMap cache2) {
        this.cache = cache2;
    }

    public AtomicInteger getCounter() {
        return counter;
    }

    public void setCounter(AtomicInteger counter2) {
        this.counter = counter2;
    }

    public AtomicBoolean getRunning() {
        return running;
    }
}
