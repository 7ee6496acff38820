// Stand-in for the rules engine: compiles a rule condition into a tree and evaluates it over a DataVector.
package com.ralnoro.rpf.expr;

import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.ValueInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.exception.ParseException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A compiled condition. Grammar (keywords in any case):
 * <pre>
 * or      := and { OR and }
 * and     := not { AND not }
 * not     := NOT not | compare
 * compare := operand [ op operand | BETWEEN operand AND operand ]
 * op      := = | == | EQ | ^= | != | NE | &lt; | LT | &lt;= | LE | &gt; | GT | &gt;= | GE
 * operand := name | [dim].[hier] | number | -number | 'text' | "text" | . | MISSING | ( or )
 * </pre>
 * A name reads that variable of the data vector (missing when unset); [dim].[hier] reads the drill
 * level recorded for that hierarchy. A quote inside text is written twice. Comparisons and
 * AND/OR/NOT yield 1 or 0, and a condition holds when its value is a non-zero number. Numbers
 * compare as numbers and text as text; when a number meets text, the variables' formatted values
 * are compared instead. A missing value equals only a missing value.
 */
public class Expression implements ExpressionInterface {
    private static final ValueInterface TRUE = new NumericValue(1);
    private static final ValueInterface FALSE = new NumericValue(0);
    private static final String[][] OPERATORS = {
        {"=", "==", "EQ"}, {"^=", "!=", "NE"}, {"<", "LT"}, {"<=", "LE"}, {">", "GT"}, {">=", "GE"}
    };
    private static final String KEYWORDS = " AND OR NOT BETWEEN MISSING EQ NE LT LE GT GE ";

    private final String op;       // AND, OR, NOT, a comparison, or VAR, LEVEL, CONST for leaves
    private final Expression left;
    private final Expression right;
    private final Object leaf;     // variable name, "[dim].[hier]" or constant value

    private Expression(String op, Expression left, Expression right, Object leaf) {
        this.op = op;
        this.left = left;
        this.right = right;
        this.leaf = leaf;
    }

    /** Parses the condition text; throws ParseException on bad syntax. */
    public static Expression compile(String text) throws ParseException {
        Parser parser = new Parser(text == null ? "" : text);
        Expression expression = parser.or();
        if (parser.token != null) {
            throw parser.error();
        }
        return expression;
    }

    public boolean evaluate(DataVector data) throws EvaluateException {
        return isTrue(value(data, false));
    }

    public Set extractVariables() {
        Set vars = new LinkedHashSet();
        collect(vars);
        return vars;
    }

    private void collect(Set vars) {
        if (op.equals("VAR")) {
            vars.add(new Variable((String) leaf));
        }
        if (left != null) {
            left.collect(vars);
        }
        if (right != null) {
            right.collect(vars);
        }
    }

    private ValueInterface value(DataVector data, boolean formatted) throws EvaluateException {
        switch (op) {
        case "CONST":
            return (ValueInterface) leaf;
        case "VAR":
            ValueInterface v = formatted ? data.getFormattedValue((String) leaf) : null;
            return v != null ? v : data.getValue((String) leaf);
        case "LEVEL":
            return data.getDrillLevel((String) leaf);
        case "NOT":
            return isTrue(left.value(data, false)) ? FALSE : TRUE;
        case "AND":
            return isTrue(left.value(data, false)) && isTrue(right.value(data, false)) ? TRUE : FALSE;
        case "OR":
            return isTrue(left.value(data, false)) || isTrue(right.value(data, false)) ? TRUE : FALSE;
        default:
            return compare(data) ? TRUE : FALSE;
        }
    }

    private boolean compare(DataVector data) throws EvaluateException {
        Object a = raw(left.value(data, false));
        Object b = raw(right.value(data, false));
        if (a != null && b != null && a.getClass() != b.getClass()) {
            // a number against text: compare what the cells display
            a = raw(left.value(data, true));
            b = raw(right.value(data, true));
            if (a != null && b != null && a.getClass() != b.getClass()) {
                throw new EvaluateException("Cannot compare " + a + " with " + b);
            }
        }
        if (a == null || b == null) {
            return op.equals("=") ? a == b : op.equals("^=") && a != b;
        }
        int c = ((Comparable) a).compareTo(b);
        switch (op) {
        case "=":
            return c == 0;
        case "^=":
            return c != 0;
        case "<":
            return c < 0;
        case "<=":
            return c <= 0;
        case ">":
            return c > 0;
        default:
            return c >= 0;
        }
    }

    private static Object raw(ValueInterface value) {
        return value == null ? null : value.getValue();
    }

    private static boolean isTrue(ValueInterface value) {
        Object o = raw(value);
        return o instanceof Double && ((Double) o).doubleValue() != 0;
    }

    /** Recursive-descent parser over a one-token lookahead. */
    private static final class Parser {
        private final String text;
        private int pos;
        private String token;   // current token, null at the end
        private char kind;      // w word, 9 number, s text, [ level, o symbol

        Parser(String text) throws ParseException {
            this.text = text;
            next();
        }

        ParseException error() {
            return new ParseException(token == null ? "Unexpected end of condition: " + text
                    : "Unexpected '" + token + "' at " + pos + " in condition: " + text);
        }

        private void next() throws ParseException {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            token = null;
            if (pos >= text.length()) {
                return;
            }
            int start = pos;
            char c = text.charAt(pos);
            if (Character.isLetter(c) || c == '_') {
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                    pos++;
                }
                kind = 'w';
            } else if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                kind = '9';
            } else if (c == '\'' || c == '"') {
                StringBuffer sb = new StringBuffer();
                while (true) {
                    int end = text.indexOf(c, pos + 1);
                    if (end < 0) {
                        throw new ParseException("Unterminated text in condition: " + text);
                    }
                    sb.append(text, pos + 1, end);
                    pos = end + 1;
                    // a doubled quote stands for one quote
                    if (pos >= text.length() || text.charAt(pos) != c) {
                        break;
                    }
                    sb.append(c);
                }
                token = sb.toString();
                kind = 's';
                return;
            } else if (c == '[') {
                do {
                    int end = text.indexOf(']', pos);
                    if (end < 0) {
                        throw new ParseException("Unterminated [ in condition: " + text);
                    }
                    pos = end + 1;
                } while (text.startsWith(".[", pos) && ++pos > 0);
                kind = '[';
            } else {
                boolean two = pos + 1 < text.length() && "<>^!=".indexOf(c) >= 0 && text.charAt(pos + 1) == '=';
                pos += two ? 2 : 1;
                kind = 'o';
            }
            token = text.substring(start, pos);
        }

        private boolean is(String word) {
            return token != null && kind != 's' && token.equalsIgnoreCase(word);
        }

        private void expect(String word) throws ParseException {
            if (!is(word)) {
                throw error();
            }
            next();
        }

        Expression or() throws ParseException {
            Expression e = and();
            while (is("OR")) {
                next();
                e = new Expression("OR", e, and(), null);
            }
            return e;
        }

        private Expression and() throws ParseException {
            Expression e = not();
            while (is("AND")) {
                next();
                e = new Expression("AND", e, not(), null);
            }
            return e;
        }

        private Expression not() throws ParseException {
            if (is("NOT")) {
                next();
                return new Expression("NOT", not(), null, null);
            }
            return compare();
        }

        private Expression compare() throws ParseException {
            Expression e = operand();
            if (is("BETWEEN")) {
                next();
                Expression low = operand();
                expect("AND");
                return new Expression("AND", new Expression(">=", e, low, null), new Expression("<=", e, operand(), null), null);
            }
            for (int i = 0; i < OPERATORS.length; i++) {
                for (int j = 0; j < OPERATORS[i].length; j++) {
                    if (is(OPERATORS[i][j])) {
                        next();
                        return new Expression(OPERATORS[i][0], e, operand(), null);
                    }
                }
            }
            return e;
        }

        private Expression operand() throws ParseException {
            if (token == null) {
                throw error();
            }
            ParseException error = error();
            String t = token;
            char k = kind;
            next();
            if (k == 's') {
                return constant(new CharacterValue(t));
            }
            if (k == '[') {
                return new Expression("LEVEL", null, null, t);
            }
            if (t.equals("-") && kind == '9') {
                t = "-" + token;
                k = kind;
                next();
            }
            if (k == '9') {
                try {
                    return constant(new NumericValue(Double.parseDouble(t)));
                } catch (NumberFormatException e) {
                    throw error;
                }
            }
            if (t.equals("(")) {
                Expression e = or();
                expect(")");
                return e;
            }
            if (t.equals(".") || t.equalsIgnoreCase("MISSING")) {
                return constant(new MissingValue());
            }
            if (k == 'w' && KEYWORDS.indexOf(" " + t.toUpperCase() + " ") < 0) {
                return new Expression("VAR", null, null, t);
            }
            throw error;
        }

        private static Expression constant(ValueInterface value) {
            return new Expression("CONST", null, null, value);
        }
    }
}
