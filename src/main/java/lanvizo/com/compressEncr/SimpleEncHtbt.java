/*
 * Builds a fixed six-byte heartbeat frame, and recognizes one from two given values plus the fifth
 * buffer byte.
 */
package lanvizo.com.compressEncr;

public class SimpleEncHtbt {

    public byte[] getHtBtByte() {
        return new byte[]{(byte) 0x06, (byte) 0x00, (byte) 0x06, (byte) 0x00, (byte) 0x74, (byte) 0x02};
    }

    public boolean isHtBt(int b1, int b2, byte[] buffer) {
        int request = buffer[4];
        if (b1 == 0x06 && b2 == 0x06 && request == 0x74) {
            return true;
        }
        return false;
    }

}
