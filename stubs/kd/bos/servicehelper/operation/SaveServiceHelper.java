// Stand-in for the host platform.
package kd.bos.servicehelper.operation;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();

    public static void update(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            // In-memory copies here; the platform saves to database.
            STORE.computeIfAbsent(row.getEntityName(), e -> new HashMap<>()).put(row.getLong("id"), row.copy());
        }
    }
}
