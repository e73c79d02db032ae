package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for squidb's Criterion: a condition of a WHERE or ON clause. Compiled for a query, its
 * values become bound arguments; toString() gives the SQL with the values written in, as squidb
 * does, for callers that join criteria into raw selections.
 */
public abstract class Criterion {

    /**
     * Appends this condition to sql. With args null the values are written into the SQL as
     * literals; otherwise each value is a '?' and is added to args.
     */
    public abstract void append(StringBuilder sql, List<Object> args);

    public static Criterion fromRawSelection(String selection, Object[] selectionArgs) {
        return new Raw(selection, selectionArgs);
    }

    public Criterion and(Criterion criterion) {
        return new Conjunction(" AND ", this, criterion);
    }

    public Criterion or(Criterion criterion) {
        return new Conjunction(" OR ", this, criterion);
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder();
        append(sql, null);
        return sql.toString();
    }

    static void appendValue(StringBuilder sql, List<Object> args, Object value) {
        if (value instanceof Field) {
            sql.append(((Field<?>) value).getQualifiedExpression());
        } else if (args != null) {
            sql.append('?');
            args.add(value);
        } else {
            sql.append(toLiteral(value));
        }
    }

    static String toLiteral(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Number) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    static class Binary extends Criterion {
        private final Field<?> field;
        private final String operator;
        private final Object value;

        Binary(Field<?> field, String operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        @Override
        public void append(StringBuilder sql, List<Object> args) {
            sql.append(field.getQualifiedExpression()).append(operator);
            appendValue(sql, args, value);
        }
    }

    static class Postfix extends Criterion {
        private final Field<?> field;
        private final String operator;

        Postfix(Field<?> field, String operator) {
            this.field = field;
            this.operator = operator;
        }

        @Override
        public void append(StringBuilder sql, List<Object> args) {
            sql.append(field.getQualifiedExpression()).append(operator);
        }
    }

    static class In extends Criterion {
        private final Field<?> field;
        private final List<Object> values;

        In(Field<?> field, Collection<?> values) {
            this.field = field;
            this.values = new ArrayList<>(values);
        }

        @Override
        public void append(StringBuilder sql, List<Object> args) {
            sql.append(field.getQualifiedExpression()).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                appendValue(sql, args, values.get(i));
            }
            sql.append(')');
        }
    }

    static class Conjunction extends Criterion {
        private final String operator;
        private final Criterion left;
        private final Criterion right;

        Conjunction(String operator, Criterion left, Criterion right) {
            this.operator = operator;
            this.left = left;
            this.right = right;
        }

        @Override
        public void append(StringBuilder sql, List<Object> args) {
            sql.append("((");
            left.append(sql, args);
            sql.append(')').append(operator).append('(');
            right.append(sql, args);
            sql.append("))");
        }
    }

    static class Raw extends Criterion {
        private final String selection;
        private final Object[] selectionArgs;

        Raw(String selection, Object[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        @Override
        public void append(StringBuilder sql, List<Object> args) {
            // In parentheses, so that an OR inside stays apart from the conditions around it.
            sql.append('(');
            if (selectionArgs == null || selectionArgs.length == 0) {
                sql.append(selection);
            } else if (args != null) {
                sql.append(selection);
                args.addAll(Arrays.asList(selectionArgs));
            } else {
                // Written in for toString(): each '?' in turn takes the next value.
                int next = 0;
                for (char c : selection.toCharArray()) {
                    if (c == '?' && next < selectionArgs.length) {
                        sql.append(toLiteral(selectionArgs[next++]));
                    } else {
                        sql.append(c);
                    }
                }
            }
            sql.append(')');
        }
    }
}
