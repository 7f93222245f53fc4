package jp.dorravel.smartnovel.common.business.model.entity;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.UUID;

import jp.dorravel.smartnovel.common.util.Device;

/**
 * The app's user: a random id made once, the device it was made on, and times in epoch
 * milliseconds.
 */
public class UserEntity {

    @Expose
    private String id;

    @Expose
    private String deviceInfo;

    @Expose
    private long createdAt;

    @Expose
    private long timestamp;

    /**
     * Each call makes a fresh random id, so a second call gives a different user.
     */
    public static UserEntity create(final Context context) {
        UserEntity entity = new UserEntity();
        entity.id = UUID.randomUUID().toString();
        entity.deviceInfo = Device.getDeviceInfo();
        entity.createdAt = System.currentTimeMillis();
        // timestamp starts equal to createdAt and changes only through refreshTimestamp.
        entity.timestamp = entity.createdAt;
        return entity;
    }

    public void refreshTimestamp() {
        timestamp = System.currentTimeMillis();
    }
}
