package com.yahoo.squidb.sql;

import java.util.Collection;

/**
 * Stand-in for squidb's Field: a column of a table, from which criteria and orderings are built.
 */
public class Field<TYPE> {
    protected final TableModelName tableModelName;
    protected final String expression;

    protected Field(TableModelName tableModelName, String expression) {
        this.tableModelName = tableModelName;
        this.expression = expression;
    }

    /**
     * The column name, as the cursor of a query names it.
     */
    public String getName() {
        return expression;
    }

    String getQualifiedExpression() {
        return tableModelName == null ? expression : tableModelName.tableName + "." + expression;
    }

    public Criterion eq(Object value) {
        return value == null ? new Criterion.Postfix(this, " IS NULL") : new Criterion.Binary(this, " = ", value);
    }

    /**
     * Package-private here, and a null value is still compared with " <> "; squidb's Field.neq is
     * public and turns null into IS NOT NULL.
     */
    Criterion neq(Object value) {
        return new Criterion.Binary(this, " <> ", value);
    }

    public Criterion gte(Object value) {
        return new Criterion.Binary(this, " >= ", value);
    }

    public Criterion lte(Object value) {
        return new Criterion.Binary(this, " <= ", value);
    }

    public Criterion like(Object value) {
        return new Criterion.Binary(this, " LIKE ", value);
    }

    public Criterion in(Collection<?> values) {
        return new Criterion.In(this, values);
    }

    /**
     * Neither NULL nor the empty string.
     */
    public Criterion isNotEmpty() {
        return new Criterion.Postfix(this, " IS NOT NULL").and(neq(""));
    }

    public Order asc() {
        return new Order(this, " ASC");
    }

    public Order desc() {
        return new Order(this, " DESC");
    }
}
