/*
 * Two-way conversion between a value and a string, where only parsing declares a checked failure.
 */
package jp.dorravel.smartnovel.common.util;

public interface StringSerializer<T> {

    T deserialize(String s) throws SerializerException;

    String serialize(T o);
}
