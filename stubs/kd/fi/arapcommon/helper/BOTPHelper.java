// Stand-in for the shared receivable/payable module.
package kd.fi.arapcommon.helper;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BOTPHelper {

    public static Map<Long, Set<Long>> findDirtTargetBillIds(String sourceEntity, Long[] sourceIds,
            String targetEntity, String targetTable) {
        return Arrays.stream(BusinessDataServiceHelper.load(targetEntity, "id,sourcebillid",
                new QFilter[]{new QFilter("sourcebillid", "in", Arrays.asList(sourceIds))}))
                .collect(Collectors.groupingBy(row -> row.getLong("sourcebillid"),
                        Collectors.mapping(row -> row.getLong("id"), Collectors.toSet())));
    }
}
