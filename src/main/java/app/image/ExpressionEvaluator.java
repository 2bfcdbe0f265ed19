/*
 * Evaluates an arithmetic expression string with exp4j, including the extra operators
 * OperatorTable supplies, and returns its double value.
 */
package app.image;

import net.objecthunter.exp4j.ExpressionBuilder;

public class ExpressionEvaluator {
    public static double eval(String expression) {
        return new ExpressionBuilder(expression)
                .operator(OperatorTable.getOperators())
                .build()
                .evaluate();
    }
}
