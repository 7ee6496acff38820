package com.ralnoro.actionprovider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pool of the short-lived maps used while actions are built and written. A map handed back is
 * cleared; nothing may use it afterwards.
 */
public class ActionProviderMapPool {

    /**
     * At most 32 maps are kept; maps handed back beyond that are dropped.
     */
    private static final int MAX_POOLED = 32;

    private static final List pool = new ArrayList();

    public static synchronized HashMap getMap() {
        return pool.isEmpty() ? new HashMap() : (HashMap) pool.remove(pool.size() - 1);
    }

    public static synchronized void returnMap(Map map) {
        // Only HashMaps are pooled, because getMap casts whatever it takes out to HashMap.
        if (!(map instanceof HashMap) || pool.size() >= MAX_POOLED) {
            return;
        }
        // This identity scan keeps a map handed back twice from being pooled twice, which would
        // give one map to two users.
        for (int i = 0; i < pool.size(); i++) {
            if (pool.get(i) == map) {
                return;
            }
        }
        map.clear();
        pool.add(map);
    }
}
