package b9;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * greenDAO's QueryBuilder with its where collector and its ascending/descending order step open
 * to callers: {@code qb.whereCollector.add(cond...)} and {@code qb.orderAscOrDesc(" DESC", prop)}.
 */
public class QueryBuilder<T> extends org.greenrobot.greendao.query.QueryBuilder<T> {
    public final WhereCollector whereCollector = new WhereCollector();

    public QueryBuilder(AbstractDao<T, ?> dao) {
        super(dao);
    }

    /**
     * Orders by the properties, descending when the first argument is " DESC", else ascending.
     */
    public QueryBuilder<T> orderAscOrDesc(String ascOrDescWithLeadingSpace, Property... properties) {
        if (" DESC".equals(ascOrDescWithLeadingSpace)) {
            orderDesc(properties);
        } else {
            orderAsc(properties);
        }
        return this;
    }

    public final class WhereCollector {
        /** Adds the conditions, joined with AND, to the query's WHERE clause. */
        public void add(WhereCondition cond, WhereCondition... condMore) {
            where(cond, condMore);
        }
    }
}
