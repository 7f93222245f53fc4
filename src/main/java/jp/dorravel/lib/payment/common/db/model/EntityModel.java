/*
 * Generic data access for JsonEntity subclasses. Each operation wraps its query in a SqlExecutor
 * and passes it to execute, which takes the shared PaymentStatusHelper, gets the DAO for the
 * entity class, runs the query, and releases the helper in finally. An SQLException becomes a null
 * result, which the public methods turn into 0, -1 or an empty list. insertOrUpdate finds a row
 * through the entity's identifying column, then updates that row by id or inserts a new one;
 * subclasses choose which columns an update writes.
 */
package jp.dorravel.lib.payment.common.db.model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.common.db.PaymentStatusHelper;
import jp.dorravel.lib.payment.common.db.entity.JsonEntity;

public abstract class EntityModel<T extends JsonEntity> {

    private Context context;
    private Class<T> entityClass;

    public EntityModel(Context context, Class<T> entityClass) {
        this.context = context;
        this.entityClass = entityClass;
    }

    protected Context getContext() {
        return context;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /**
     * One query run against the entity's DAO; J is the type that execute hands back.
     */
    public interface SqlExecutor<T, J> {
        public J execute(Dao<T, Integer> dao) throws SQLException;
    }

    public <J> J execute(SqlExecutor<T, J> executor) {
        try {
            // getInstance adds a reference, and the release in finally removes it on every path,
            // including the early return and the SQLException.
            PaymentStatusHelper helper = PaymentStatusHelper.getInstance(getContext());
            Dao<T, Integer> dao = helper.getDao(getEntityClass());
            if (dao == null) {
                PurchaseLog.error("[entity] helper cannot get writable object");
                return null;
            }
            return executor.execute(dao);
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            PaymentStatusHelper.release();
        }
        // Reached only when the query threw an SQLException.
        return null;
    }

    /**
     * A failed execute counts as no row written; update does the same, and getExistingId answers -1.
     */
    public int insert(final T entity) {
        Integer count = execute(new SqlExecutor<T, Integer>() {
            @Override
            public Integer execute(Dao<T, Integer> dao) throws SQLException {
                return dao.create(entity);
            }
        });
        return count == null ? 0 : count;
    }

    /**
     * Package-private, so a model that overrides it has to live in this package.
     */
    abstract void applyUpdateValues(UpdateBuilder<T, Integer> updateBuilder, final T entity) throws SQLException;

    public int update(final T entity, final Integer id) {
        Integer count = execute(new SqlExecutor<T, Integer>() {
            @Override
            public Integer execute(Dao<T, Integer> dao) throws SQLException {
                UpdateBuilder<T, Integer> updateBuilder = dao.updateBuilder();
                // Filters on the generated id column, using the id that getExistingId found.
                updateBuilder.where().eq("id", id);
                applyUpdateValues(updateBuilder, entity);
                return updateBuilder.update();
            }
        });
        return count == null ? 0 : count;
    }

    public int getExistingId(final T entity) {
        if (entity.getIdValue() == null) {
            return -1;
        }
        Integer id = execute(new SqlExecutor<T, Integer>() {
            @Override
            public Integer execute(Dao<T, Integer> dao) throws SQLException {
                // Queries by the column and value the entity names; for PaymentState that is
                // order_id. Only the first match is used.
                List<T> entities = dao.queryForEq(entity.getIdColumnName(), entity.getIdValue());
                if (entities != null && !entities.isEmpty()) {
                    T existingEntity = entities.get(0);
                    return existingEntity == null ? Integer.valueOf(-1) : existingEntity.getId();
                }
                return -1;
            }
        });
        return id == null ? -1 : id;
    }

    public int insertOrUpdate(final T entity) {
        // The lookup and the write are separate execute calls, each taking and releasing the
        // helper. Example: an order id stored at id 7 gives update(entity, 7); an unknown order id
        // gives -1, and the entity is inserted.
        final int id = getExistingId(entity);
        return (id >= 0) ? update(entity, id) : insert(entity);
    }

    public List<T> findAll() {
        List result = execute(new SqlExecutor<T, List>() {
            @Override
            public List execute(Dao<T, Integer> dao) throws SQLException {
                return dao.queryForAll();
            }
        });
        // An empty new list also stands for a failed query, so callers cannot tell failure from an
        // empty table.
        return result == null ? new ArrayList<T>() : result;
    }
}
