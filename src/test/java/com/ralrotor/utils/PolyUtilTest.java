/*
 * Checks PolyUtil.decode on a hand-encoded polyline of three points, each within 1e-9 of the
 * expected degrees, and checks that an empty string decodes to an empty list.
 */
package com.ralrotor.utils;

import com.google.android.gms.maps.model.LatLng;
import com.ralrotor.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PolyUtilTest extends AppTest {

    /**
     * Encoded by hand: 1.0 -> 100000, zig-zag 200000 = 5-bit groups 0,10,3,6 -> "_ibE"; -0.5 -> -50000, ~(-100000)
     * = 99999 = 31,20,1,3 -> "~s`B"; then deltas +31, 0 -> "}@", "?" and -1, +1 -> "@", "A".
     */
    @Test
    public void decodesZigZagFiveBitDeltas() {
        List<LatLng> path = PolyUtil.decode("_ibE~s`B}@?@A");
        // Values come in latitude, longitude pairs, and later points are running sums: 1.0 +
        // 0.00031 = 1.00031, then 1.00031 - 0.00001 = 1.0003.
        double[] want = {1.0, -0.5, 1.00031, -0.5, 1.0003, -0.49999};
        assertEquals(3, path.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(want[2 * i], path.get(i).latitude, 1e-9);
            assertEquals(want[2 * i + 1], path.get(i).longitude, 1e-9);
        }
        assertTrue(PolyUtil.decode("").isEmpty());
    }
}
