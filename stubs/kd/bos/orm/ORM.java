// Stand-in for the host platform.
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

public class ORM {

    private static final AtomicLong LAST_ID = new AtomicLong(1000);

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return LAST_ID.incrementAndGet();
    }
}
