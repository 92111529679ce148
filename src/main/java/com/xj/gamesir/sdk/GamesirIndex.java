/*
 * Gives each input device id a player slot from 1 to 4, kept in static state shared by all
 * callers.
 */
package com.xj.gamesir.sdk;

import android.util.SparseIntArray;

public class GamesirIndex {
    public static int mNextId = 1;
    public static SparseIntArray mConnected = new SparseIntArray();
    
    public static int getGamapadIndex(int deviceId) {
        int id = mConnected.get(deviceId);
        // Zero means no slot yet, since SparseIntArray.get returns 0 for a missing key. The loop
        // skips slots already held and checks at most four, so when all four are held one is
        // reused. For example, counter 1 with slot 1 held yields slot 2 and leaves the counter at
        // 3.
        if (id ==0) {
            for (int i = 0; i < 4 && mConnected.indexOfValue((mNextId - 1) % 4 + 1) >= 0; i++) {
                mNextId++;
            }
            id = mNextId;
            mNextId++;
            id %= 4;
            if(id % 4 == 0) {
                id = 4;
            } 
            mConnected.put(deviceId, id);
        }
        return id;
    }
    
    public static int removeGamapadIndex(int deviceId) {
        int id = mConnected.get(deviceId);
        if (id > 0) {
            id = mNextId;
            mNextId--;
            id %= 4;
            if(id % 4 == 0) {
                id = 0;
            } 
            try {
                mConnected.delete(deviceId);
            } catch (Exception e) {
            }
        }
        return id;
    }
}
