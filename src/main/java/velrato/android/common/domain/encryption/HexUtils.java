/*
 * Turns a hex string into bytes, one byte per pair of digits.
 */
package velrato.android.common.domain.encryption;

public abstract class HexUtils {

    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static byte[] hexStringToBytes(String value) {
        int len = value.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int index = i / 2;
            // "1F" gives (1 << 4) + 15 = 31. An odd length makes charAt(i + 1) throw
            // StringIndexOutOfBoundsException.
            data[index] = (byte) ((Character.digit(value.charAt(i), 16) << 4) + Character.digit(value.charAt(i + 1), 16));
        }
        return data;
    }

}
