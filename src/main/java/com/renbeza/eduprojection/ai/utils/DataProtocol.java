/*
 * Converts raw device bytes into unsigned ints, uppercase hex text and a 32-bit number.
 * getNumByByte expects a six-byte frame: a head byte, four value bytes in big-endian order and a
 * last byte.
 */
package com.renbeza.eduprojection.ai.utils;

public class DataProtocol {

    public static final int DATA_HEAD = 0xAE;
    public static final int DATA_SUM = 0xFF;

    public static int[] toIntArray(byte[] data) {
        int len = data.length;
        int[] dest = new int[len];
        for(int i = 0; i < len; i++) {
            // Masking with 0xFF undoes sign extension: the byte -82 becomes 174 (0xAE).
            dest[i] = data[i] & 0xFF;
        }
        return dest;
    }

    public static int byteToInt(byte b){
        return Byte.toUnsignedInt(b);
    }

    public static String bytes2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[2];
        // A null or empty array gives the empty string.
        if(b != null && b.length > 0){
            for (int i = 0; i < b.length; i++) {
                buffer[0] = Character.forDigit((b[i] >>> 4) & 0x0F, 16);
                buffer[1] = Character.forDigit(b[i] & 0x0F, 16);
                sb.append(buffer);
            }
            // Character.forDigit yields lowercase letters, hence the uppercasing; the bytes 0x0A,
            // 0xF3 give "0AF3".
            return sb.toString().toUpperCase();
        }else{
            return "";
        }
    }

    /**
     * Example: AE 00 00 01 02 xx returns 0x0102 = 258. A second byte of 0x80 or more shifts into
     * the sign bit and makes the result negative.
     */
    public static int getNumByByte(byte[] data){
        int[] result = toIntArray(data);
        // Any length other than six returns -1; a null array throws NullPointerException in
        // toIntArray before this check.
        if( result == null || result.length != 6) {
            return -1;
        }else{
            result[0] &= 0xFF;
            // These prints send the head and sums in hex to standard output and do not change the
            // result.
            System.out.print("[head=" + Integer.toHexString(result[0]) + "] ");
            int sum = result[0] + result[1] + result[2] + result[3] + result[4];
            System.out.print("[sum=" + Integer.toHexString(sum) + "] ");
            sum &= 0xFF;
            System.out.print("[sum_and=" + Integer.toHexString(sum & 0xFF) + "]\n");
            result[5] &= 0xFF;
            if(result[0] == DATA_HEAD) {
                int checksum = result[5];
            }
            // 校验和不参与判断，直接按大端拼出数值
            return (result[1]<<24) + (result[2]<<16) + (result[3]<<8) + result[4];
        }
    }

}
