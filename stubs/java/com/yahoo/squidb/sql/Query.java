package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for squidb's Query: a SELECT statement built step by step. Each step changes this
 * query and returns it. Compiled, its values become bound arguments.
 */
public class Query {
    private final List<Field<?>> fields;
    private Table table;
    private final List<Table> joinTables = new ArrayList<>();
    private final List<Criterion> joinCriteria = new ArrayList<>();
    private final List<Criterion> criteria = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int limit = -1;

    private Query(Field<?>... fields) {
        this.fields = new ArrayList<>(Arrays.asList(fields));
    }

    /**
     * With no fields, every column of the table and of the joined tables is selected.
     */
    public static Query select(Field<?>... fields) {
        return new Query(fields);
    }

    public Query from(Table table) {
        this.table = table;
        return this;
    }

    public Query innerJoin(Table table, Criterion... onCriterions) {
        joinTables.add(table);
        joinCriteria.add(and(Arrays.asList(onCriterions)));
        return this;
    }

    /**
     * Each call adds a condition; all of them must hold.
     */
    public Query where(Criterion criterion) {
        criteria.add(criterion);
        return this;
    }

    public Query orderBy(Order... orders) {
        this.orders.addAll(Arrays.asList(orders));
        return this;
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public boolean hasTable() {
        return table != null;
    }

    /**
     * The fields a cursor over this query holds, in column order.
     */
    public List<Field<?>> getFields() {
        if (!fields.isEmpty()) {
            return fields;
        }
        List<Field<?>> all = new ArrayList<>();
        if (table != null) {
            all.addAll(Arrays.asList(table.getProperties()));
        }
        for (Table joined : joinTables) {
            all.addAll(Arrays.asList(joined.getProperties()));
        }
        return all;
    }

    /**
     * The SQL of this query, with a '?' for each value; the values are added to args in order.
     */
    public String compile(List<Object> args) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (fields.isEmpty()) {
            sql.append('*');
        }
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(fields.get(i).getQualifiedExpression());
        }
        sql.append(" FROM ").append(table.getName());
        for (int i = 0; i < joinTables.size(); i++) {
            sql.append(" INNER JOIN ").append(joinTables.get(i).getName()).append(" ON ");
            joinCriteria.get(i).append(sql, args);
        }
        if (!criteria.isEmpty()) {
            sql.append(" WHERE ");
            and(criteria).append(sql, args);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i > 0 ? ", " : " ORDER BY ");
            orders.get(i).append(sql);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private static Criterion and(List<Criterion> criteria) {
        Criterion all = criteria.get(0);
        for (int i = 1; i < criteria.size(); i++) {
            all = all.and(criteria.get(i));
        }
        return all;
    }
}
