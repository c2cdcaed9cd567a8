// Stand-in for the host platform.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        copy.values.putAll(values);
        return copy;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return ((Number) values.getOrDefault(key, 0L)).longValue();
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }
}
