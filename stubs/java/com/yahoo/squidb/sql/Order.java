package com.yahoo.squidb.sql;

/**
 * Stand-in for squidb's Order: one term of an ORDER BY clause.
 */
public class Order {
    private final Field<?> field;
    private final String direction;

    Order(Field<?> field, String direction) {
        this.field = field;
        this.direction = direction;
    }

    void append(StringBuilder sql) {
        sql.append(field.getQualifiedExpression()).append(direction);
    }
}
