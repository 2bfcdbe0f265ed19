/*
 * Defines exp4j operators for comparisons and logic. Each returns 1.0 for true and 0.0 for false,
 * so a result can feed arithmetic or another operator. Logical operators treat any nonzero operand
 * as true. The array is filled once in the static block and handed out by getOperators.
 */
package app.image;

import net.objecthunter.exp4j.operator.Operator;

public class OperatorTable {
    private static final Operator[] operators = new Operator[9];

    static {
        // All comparisons share precedence 499, just below + and - (500). That is above || and &&
        // (100) and below ! (1000).
        operators[0] = new Operator("<", 2, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                // Every comparison with NaN is false, so this and the other ordering operators
                // give 0 for a NaN operand.
                if (args[0] < args[1])
                    return 1d;
                return 0d;
            }
        };

        operators[1] = new Operator("<=", 2, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                if (args[0] <= args[1])
                    return 1d;
                return 0d;
            }
        };

        operators[2] = new Operator(">", 2, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                if (args[0] > args[1])
                    return 1d;
                return 0d;
            }
        };

        operators[3] = new Operator(">=", 2, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                if (args[0] >= args[1])
                    return 1d;
                return 0d;
            }
        };

        operators[4] = new Operator("==", 2, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                // Doubles are compared exactly, so 0.1 + 0.2 == 0.3 gives 0.
                if (args[0] == args[1])
                    return 1d;
                return 0d;
            }
        };

        operators[5] = new Operator("!=", 2, true, Operator.PRECEDENCE_ADDITION - 1) {
            @Override
            public double apply(double... args) {
                // NaN != NaN is true, so this gives 1 when either operand is NaN.
                if (args[0] != args[1])
                    return 1d;
                return 0d;
            }
        };


        operators[6] = new Operator("!", 1, true, 1000) {
            @Override
            public double apply(double... args) {
                // Only 0 or -0 gives 1; any other value, NaN included, gives 0.
                if (args[0] == 0)
                    return 1d;
                return 0d;
            }
        };

        operators[7] = new Operator("||", 2, true, 100) {
            @Override
            public double apply(double... args) {
                // Both operands arrive already evaluated, so there is no short-circuiting.
                if (args[0] != 0 || args[1] != 0)
                    return 1d;
                return 0d;
            }
        };

        // Sharing precedence 100 with || and being left-associative means a || b && c groups as (a
        // || b) && c. For example, 1 || 0 && 0 gives 0.
        operators[8] = new Operator("&&", 2, true, 100) {
            @Override
            public double apply(double... args) {
                if (args[0] != 0 && args[1] != 0)
                    return 1d;
                return 0d;
            }
        };

    }

    public static Operator[] getOperators() {
        // Returns the same array object on every call, so a change made by one caller is seen by
        // all later ones.
        return operators;
    }
}
