package com.cyvidor.xycfapiao.Util;

import java.util.Random;

public class RandomUtil {
    /**
     * A whole number from min to max, both included.
     */
    public static int getRandomNum(int min, int max) {
        // min 1, max 6: nextInt(6) gives 0 to 5, so 1 to 6; max below min throws.
        return min + new Random().nextInt(max - min + 1);
    }
}
