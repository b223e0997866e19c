// Replacement for LitePal's DataSupport (not on Maven Central): each model class is a SQLite table
// named after it, with an auto "id" and a column for each field of a simple type (String, number,
// boolean); values always go in as parameters.
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    public boolean save() {
        List<Field> fields = fields(getClass());
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                columns.append(i == 0 ? "" : ", ").append(fields.get(i).getName());
                marks.append(i == 0 ? "?" : ", ?");
                values[i] = fields.get(i).get(this);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Each call inserts a new row and never sets the object's id, whereas LitePal's save
        // updates the row of an object it has already saved and records the new id on the object.
        String sql = "INSERT INTO " + table(getClass()) + " (" + columns + ") VALUES (" + marks + ")";
        try (SQLiteStatement statement = statement(sql, values)) {
            return statement.executeInsert() != -1;
        }
    }

    /** conditions[0] is the WHERE clause with ? marks, the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String sql = "DELETE FROM " + table(modelClass) + (conditions.length > 0 ? " WHERE " + conditions[0] : "");
        try (SQLiteStatement statement = statement(sql, arguments(conditions))) {
            return statement.executeUpdateDelete();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, int limit) {
        String sql = "SELECT * FROM " + table(modelClass)
                + (conditions.length > 0 ? " WHERE " + conditions[0] : "")
                + (order != null ? " ORDER BY " + order : "") + (limit > 0 ? " LIMIT ?" : "");
        List<String> args = new ArrayList<String>(Arrays.asList(arguments(conditions)));
        if (limit > 0) {
            args.add(String.valueOf(limit));
        }
        List<T> rows = new ArrayList<T>();
        try (Cursor cursor = LitePal.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]))) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields(modelClass)) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (!cursor.isNull(i)) {
                        field.set(row, read(cursor, i, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static String[] arguments(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : new String[0];
    }

    private static SQLiteStatement statement(String sql, Object[] values) {
        SQLiteStatement statement = LitePal.getDatabase().compileStatement(sql);
        for (int i = 0; i < values.length; i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, values[i]);
        }
        return statement;
    }

    /** Creates the model's table when missing and gives its name. */
    private static String table(Class<?> modelClass) {
        // The table is made here on first use from the class's fields, unlike LitePal, which
        // builds its tables from the classes listed in litepal.xml.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        return modelClass.getSimpleName();
    }

    /** The model's stored fields: those of a simple type, other than static ones and "id". */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && !field.getName().equalsIgnoreCase("id") && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(i);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        }
        return cursor.getInt(i) != 0;
    }
}
