/*
 * Persists the current user entity as JSON in a SafeStorage under a fixed key. If nothing is
 * stored yet it creates a user and saves it. On every read it refreshes the entity's timestamp
 * before returning it.
 */
package jp.dorravel.smartnovel.common.business.model;

import android.content.Context;

import jp.dorravel.smartnovel.common.business.model.entity.UserEntity;
import jp.dorravel.smartnovel.common.util.JsonSerializerBuilder;
import jp.dorravel.smartnovel.common.util.SafeStorage;
import jp.dorravel.smartnovel.common.util.SerializerException;
import jp.dorravel.smartnovel.common.util.StringSerializer;

public class UserModel extends Model {
    /**
     * A new serializer is built for each getUser call rather than kept in a field.
     */
    private StringSerializer<UserEntity> createSerializer() {
        return new JsonSerializerBuilder().createSerializer(UserEntity.class);
    }

    /**
     * Assigned in setContext, so getUser throws before the model is attached.
     */
    private SafeStorage storage;

    @Override
    protected void setContext(final Context context) {
        super.setContext(context);
        storage = new SafeStorage(context);
    }

    public UserEntity getUser() throws SerializerException {
        StringSerializer<UserEntity> serializer = createSerializer();
        UserEntity entity = storage.load(serializer, "_." + UserModel.class.getSimpleName());
        // First run, or nothing stored under the key: a new user is created from the context and
        // saved right away.
        if (entity == null) {
            entity = UserEntity.create(getContext());
            storage.put(serializer, "_." + UserModel.class.getSimpleName(), entity);
        }
        // Runs for both loaded and newly created entities, after any store step.
        entity.refreshTimestamp();
        return entity;
    }
}
