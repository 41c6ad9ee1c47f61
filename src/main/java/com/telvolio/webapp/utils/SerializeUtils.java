package com.telvolio.webapp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Converts Serializable objects to and from a string of letters 'a'..'p', two letters per byte, so
 * the result can be stored as plain text.
 */
public class SerializeUtils {
    /**
     * @param obj object to be serialized, may be null
     * @return a String of the serialized obj
     * @throws IOException if serialization error.
     */
    public static String serialize(Serializable obj) throws IOException {
        // A null object maps to the empty string, which deserialize maps back to null.
        if (obj == null) {
            return "";
        }

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(output);
            oos.writeObject(obj);
            // Closing flushes the buffered stream data into output; calling toByteArray before
            // this could miss bytes.
            oos.close();

            return encodeBytes(output.toByteArray());
        } catch (Exception e) {
            throw ExceptionWrapper.wrapAsIOException("Serialization error: " + e.getMessage(), e);
        }
    }

    /**
     * @param objectString string produced by {@link #serialize(Serializable)}, may be null or empty
     * @return Object as deserialized, or null for a null or empty string
     * @throws IOException if deserialization error
     */
    public static Object deserialize(String objectString) throws IOException {
        // Empty input yields null, mirroring serialize(null).
        if (objectString == null || objectString.length() == 0) {
            return null;
        }

        try {
            ByteArrayInputStream input = new ByteArrayInputStream(decodeBytes(objectString));
            ObjectInputStream ois = new ObjectInputStream(input);

            return ois.readObject();
        } catch (Exception e) {
            throw ExceptionWrapper.wrapAsIOException("Deserialization error: " + e.getMessage(), e);
        }
    }

    /**
     * Takes a byte array and returns a ascii string of the bytes
     * representing the byte array.
     *
     * @param bytes to encode
     * @return ascii string representing the byte array that was encoded
     */
    public static String encodeBytes(byte[] bytes) {
        // Each byte becomes two letters: high nibble then low nibble, each added to 'a'. Example:
        // 0x3F gives 'd' (3) then 'p' (15).
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF after the shift drops the sign bits that >> copies in for negative bytes.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            strBuf.append((char) ((bytes[i] & 0xF) + 'a'));
        }

        return strBuf.toString();
    }

    /**
     * Decodes a string (representing the bytes in an object) to a byte array
     *
     * @param encodedObjectAsString to decode
     * @return byte[] decoded bytes
     */
    public static byte[] decodeBytes(String encodedObjectAsString) {
        // Expects an even length; an odd length makes charAt(i + 1) throw on the last pair.
        byte[] bytes = new byte[encodedObjectAsString.length() / 2];

        for (int i = 0; i < encodedObjectAsString.length(); i += 2) {
            char c = encodedObjectAsString.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = encodedObjectAsString.charAt(i + 1);
            // Adding the low nibble to the shifted high nibble rebuilds the byte; 'd','p' gives
            // 0x30 + 15 = 0x3F, that is 63.
            bytes[i / 2] += (c - 'a');
        }

        return bytes;
    }
}
