// Stand-in for org.litepal.crud.DataSupport: base of the LitePal models. A table per model class (its int, long,
// boolean, double and String fields, plus an id column); conditions are "a=? and b=?" followed by their values.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import java.lang.reflect.*;
import java.util.*;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class DataSupport {
    private long baseObjId;

    public boolean save() {
        Class<?> c = getClass();
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(c)) {
                Object o = f.get(this);
                v.put(f.getName(), o instanceof Boolean ? ((Boolean) o ? "1" : "0") : o == null ? null : o.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = db(c);
        if (baseObjId > 0 && db.update(c.getSimpleName(), v, "id=?", new String[]{"" + baseObjId}) > 0) return true;
        baseObjId = db.insert(c.getSimpleName(), null, v);
        return baseObjId > 0;
    }

    public int delete() {
        int n = baseObjId > 0 ? db(getClass()).delete(getClass().getSimpleName(), "id=?", new String[]{"" + baseObjId}) : 0;
        baseObjId = 0;
        return n;
    }

    public static Query where(String... conditions) { return new Query(conditions); }

    public static <T> List<T> findAll(Class<T> c) { return new Query().find(c); }

    public static int deleteAll(Class<?> c, String... conditions) {
        return db(c).delete(c.getSimpleName(), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    /**
     * The query runs on the calling thread, and only the callback is posted to the main looper,
     * whereas LitePal runs async finds on a worker thread.
     */
    public static <T> FindMultiExecutor findAllAsync(Class<T> c) { return new FindMultiExecutor(findAll(c)); }

    public static class Query {
        private final String[] conditions;

        Query(String... conditions) { this.conditions = conditions; }

        public <T> List<T> find(Class<T> c) {
            ArrayList<T> list = new ArrayList<>();
            try (Cursor cur = db(c).query(c.getSimpleName(), null, conditions.length > 0 ? conditions[0] : null,
                    args(conditions), null, null, "id")) {
                while (cur.moveToNext()) {
                    T o = c.getDeclaredConstructor().newInstance();
                    for (Field f : fields(c)) {
                        int i = cur.getColumnIndex(f.getName());
                        String t = f.getType().getSimpleName().toLowerCase();
                        if (!cur.isNull(i)) f.set(o, t.equals("string") ? cur.getString(i) : t.startsWith("int") ? cur.getInt(i)
                                : t.equals("long") ? cur.getLong(i) : t.equals("double") ? (Object) cur.getDouble(i) : cur.getInt(i) != 0);
                    }
                    ((DataSupport) o).baseObjId = cur.getLong(cur.getColumnIndex("id"));
                    list.add(o);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }

    public static class FindMultiExecutor {
        private final List<?> rows;

        FindMultiExecutor(List<?> rows) { this.rows = rows; }

        public void listen(FindMultiCallback callback) { new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(rows)); }
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * Only String, double, int or Integer, long and boolean fields (boxed types too) get a column;
     * any other type, such as float or Date, is skipped here, though LitePal maps those types as
     * well.
     */
    private static String type(Class<?> t) {
        switch (t.getSimpleName().toLowerCase()) {
            case "string": return "TEXT";
            case "double": return "REAL";
            case "int": case "integer": case "long": case "boolean": return "INTEGER";
            default: return null;
        }
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != DataSupport.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || type(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        return list;
    }

    /**
     * Each call runs CREATE TABLE IF NOT EXISTS with the current fields, so an existing table
     * never gains columns, unlike LitePal, which builds tables from litepal.xml and alters them
     * when its version number rises.
     */
    private static SQLiteDatabase db(Class<?> c) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c)) sql.append(", ").append(f.getName()).append(' ').append(type(f.getType()));
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
