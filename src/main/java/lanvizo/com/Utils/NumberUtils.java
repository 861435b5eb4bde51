/*
 * Gives a bounded random int from a fresh Random, and the current epoch time in milliseconds.
 */
package lanvizo.com.Utils;

import java.util.Random;

public class NumberUtils {
    public static int generateRandomNo( int bound){
        return new Random().nextInt(bound);
    }
    public static long getCurrentTime(){
       return System.currentTimeMillis();
    }
}
