/*
 * Checked exception thrown by StringSerializer.deserialize, carrying the underlying parse or
 * decryption failure as its cause.
 */
package jp.dorravel.smartnovel.common.util;

public class SerializerException extends Exception
{
    public SerializerException(Exception e) {
        super(e);
    }
}
