/*
 * Base row type for the stored entities: it gives each row a generated integer id and a created_at
 * time, and it lets subclasses say which column and value identify an existing row (the id column
 * by default). createGsonBuilder sets up Gson to write only @Expose fields and to turn dates into
 * "yyyy-MM-dd HH:mm:ss" text and back. toString uses that setup to render any entity as JSON.
 */
package jp.dorravel.lib.payment.common.db.entity;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.dorravel.lib.payment.common.PurchaseLog;

public class JsonEntity {

    @Expose
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;

    @Expose
    @DatabaseField(columnName = "created_at")
    private Date createdAt = new Date();

    /**
     * EntityModel.getExistingId queries with this column name and getIdValue to decide whether a
     * row already exists; subclasses override both together.
     */
    public String getIdColumnName() {
        return "id";
    }

    public Object getIdValue() {
        return getId();
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getId() {
        return id;
    }

    public static GsonBuilder createGsonBuilder() {
        // Each call builds its own format, which both adapters below share.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonDeserializer<Date> deserializer = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement element, Type type, JsonDeserializationContext deserialise) {
                Date date = null;
                // A null element gives a null date, and text that does not match the pattern is
                // logged and also gives null, so bad input never throws here.
                if (element != null && element.getAsString() != null) {
                    try {
                        date = format.parse(element.getAsString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                return date;
            }
        };
        JsonSerializer<Date> serializer = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
                String dateString = format.format(date);
                PurchaseLog.debug("formated date: " + dateString);
                return new JsonPrimitive(dateString);
            }
        };
        // Since only @Expose fields are written, a new field left without that annotation is
        // missing from toString output.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Date.class, serializer)
                .registerTypeAdapter(Date.class, deserializer);
    }

    @Override
    public String toString() {
        return createGsonBuilder().create().toJson(this);
    }
}
