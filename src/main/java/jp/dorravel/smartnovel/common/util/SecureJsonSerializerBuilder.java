/*
 * Adds encryption to the Gson serializer: serialize turns the object into JSON with the parent's
 * serializer and then encrypts it through Security, and deserialize decrypts first and then
 * parses. The context given at construction supplies the signing key on every call. encryptToJson
 * is a one-shot shortcut for a single instance.
 */
package jp.dorravel.smartnovel.common.util;

import android.content.Context;

public class SecureJsonSerializerBuilder extends JsonSerializerBuilder {

    Context context;

    public SecureJsonSerializerBuilder(Context context) {
        this.context = context;
    }

    /**
     * Any encryption failure surfaces as IllegalStateException, since serialize declares no
     * checked exception.
     */
    public static <T> String encryptToJson(Context context, T instance, Class<T> type) {
        return new SecureJsonSerializerBuilder(context).createSerializer(type).serialize(instance);
    }

    @Override
    public <T> StringSerializer<T> createSerializer(final Class<T> type) {
        // The parent serializer is wrapped rather than replaced, so the Expose-only Gson settings
        // still govern the JSON inside the ciphertext.
        final StringSerializer<T> serializer = super.createSerializer(type);
        return new StringSerializer<T>() {

            @Override
            public T deserialize(String rawData) throws SerializerException {
                // Both directions must use the same 16-character string, because AES/CBC needs a
                // 16-byte IV. A decryption failure becomes a SerializerException, like bad JSON.
                String plainData;
                try {
                    plainData = Security.decrypt(context, "0123456789abcdef", rawData);
                } catch (IllegalStateException e) {
                    throw new SerializerException(e);
                }
                return serializer.deserialize(plainData);
            }

            @Override
            public String serialize(T o) {
                String plainData = serializer.serialize(o);
                return Security.encrypt(context, "0123456789abcdef", plainData);
            }
        };
    }
}
