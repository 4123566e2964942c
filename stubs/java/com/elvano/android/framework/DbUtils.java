/*
 * Stand-in for the SQLite object store of the outside framework that the SDK was built against (a
 * repackaged xUtils 2), over Android's SQLite. An entity class is a table named after the class;
 * each instance field is a column, and an int or long field "id" is the auto-increment key.
 */
package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(File dir, String dbName, int dbVersion) {
        dir.mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        database.setVersion(dbVersion);
        daoConfig = new DaoConfig(dir.getAbsolutePath());
    }

    /**
     * The upgrade listener is ignored and the new version is written with no upgrade step, while
     * the xUtils 2 store passes a version change to that listener.
     */
    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, Object upgradeListener) {
        return new DbUtils(new File(dbDir), dbName, dbVersion);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, Object upgradeListener) {
        return new DbUtils(context.getDatabasePath(dbName).getParentFile(), dbName, dbVersion);
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public static class DaoConfig {
        private final String dbDir;

        DaoConfig(String dbDir) {
            this.dbDir = dbDir;
        }

        public String getDbDir() {
            return dbDir;
        }
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            long id = database.insertOrThrow(table(entity.getClass()), null, values(entity, false));
            Field idField = idField(entity.getClass());
            if (idField != null) {
                // Unlike xUtils 2's save, which leaves the id field unchanged (saveBindingId sets
                // it there), this writes the new row id back into the entity.
                idField.set(entity, idField.getType() == long.class ? (Object) id : (Object) (int) id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Field idField = idField(entity.getClass());
            if (idField != null && ((Number) idField.get(entity)).longValue() != 0) {
                database.replaceOrThrow(table(entity.getClass()), null, values(entity, true));
            } else {
                save(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            Field idField = idField(entity.getClass());
            database.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(idField.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized long count(Class<?> entityType) throws DbException {
        try {
            return DatabaseUtils.queryNumEntries(database, table(entityType));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized List findAll(Selector selector) throws DbException {
        // The table is created if it is missing, so this gives an empty list, where xUtils 2
        // returns null for a table that doesn't exist.
        List result = new ArrayList();
        Class<?> type = selector.getEntityType();
        try (Cursor cursor = database.query(table(type), null, null, null, null, null, selector.getOrderBy(), selector.getLimit())) {
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (cursor.isNull(index)) {
                        continue;
                    }
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else {
                        // Fields other than int and long are read back as strings, so only String
                        // fields round-trip; xUtils 2 converts more column types, such as boolean,
                        // double and Date.
                        field.set(entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_');
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            List<Field> fields = fields(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                sql.append(i > 0 ? ", " : "").append(field.getName());
                if ("id".equals(field.getName()) && isInteger(field)) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(isInteger(field) ? " INTEGER" : " TEXT");
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static boolean isInteger(Field field) {
        Class<?> t = field.getType();
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if ("id".equals(field.getName()) && isInteger(field)) {
                return field;
            }
        }
        return null;
    }

    private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            Object value = field.get(entity);
            if ("id".equals(field.getName()) && isInteger(field) && !withId) {
                continue;
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }
}
