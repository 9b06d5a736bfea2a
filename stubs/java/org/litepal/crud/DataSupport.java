// Stand-in for the LitePal ORM (org.litepal): DataSupport, the base class of stored models
// (the app's model.Device extends it). A small working ORM over Android's SQLiteDatabase:
// one table per model class (named after the class), an "id" INTEGER PRIMARY KEY column kept
// in this base class, and one column per non-static, non-transient field of the model of type
// String, int, long, short, boolean, float, double or their boxed forms (TEXT, INTEGER, REAL).
// Tables are created on first use. Members are the ones the app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSupport {

    private static final String ID = "id";

    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();

    /** Row id of this object in its table; 0 while it has not been saved. */
    private long baseObjId;

    /**
     * Inserts this object as a new row, or updates its row when it has been saved before.
     * Returns whether the row was written.
     */
    public synchronized boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        Class<?> modelClass = getClass();
        String table = ensureTable(db, modelClass);
        ContentValues values = toValues(this, columnsOf(modelClass));
        if (baseObjId > 0) {
            int updated = db.update(table, values, ID + " = ?",
                    new String[]{String.valueOf(baseObjId)});
            if (updated > 0) {
                return true;
            }
            // The row is gone (e.g. the table was cleared): store the object again as new.
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /**
     * Saves every model of the collection in one transaction.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored row of the model class, in the order they were saved.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = ensureTable(db, modelClass);
        List<Field> columns = columnsOf(modelClass);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(table, null, null, null, null, null, ID);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                if (model instanceof DataSupport) {
                    ((DataSupport) model).baseObjId =
                            cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                }
                for (Field field : columns) {
                    readColumn(cursor, field, model);
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes the rows of the model class that match the conditions, all rows when none are
     * given. conditions[0] is the where clause with '?' placeholders, the rest are its values,
     * e.g. deleteAll(Device.class, "roomCode = ?", "r1"). Returns the number of deleted rows.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = ensureTable(db, modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return db.delete(table, where, args);
    }

    // ---- mapping ----

    private static String ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnsOf(modelClass)) {
            sql.append(", ").append(quote(field.getName())).append(' ')
                    .append(sqlType(field.getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        return quote(table);
    }

    /** Quotes a table or column name, so that names like "order" or "on" work too. */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static synchronized List<Field> columnsOf(Class<?> modelClass) {
        List<Field> columns = COLUMNS.get(modelClass);
        if (columns == null) {
            columns = new ArrayList<Field>();
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
            COLUMNS.put(modelClass, columns);
        }
        return columns;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class
                || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues toValues(Object model, List<Field> columns) {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            String name = quote(field.getName());
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static void readColumn(Cursor cursor, Field field, Object model) {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        try {
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
            } else if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(model, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName()
                    + " needs a constructor without arguments", e);
        }
    }
}
