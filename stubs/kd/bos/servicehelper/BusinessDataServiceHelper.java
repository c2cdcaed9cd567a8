// Stand-in for the host platform.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        // selectProperties is ignored; the platform loads only the named fields.
        return SaveServiceHelper.STORE.getOrDefault(entityName, Collections.emptyMap()).values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.matches(row)))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }
}
