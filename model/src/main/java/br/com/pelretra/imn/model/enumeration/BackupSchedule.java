/*
 * Templates for String.format in which each %n$S slot takes the upper-cased n-th argument.
 * Formatting the first template with 30, 2, 3 gives "0 30 2 1/3 * ?".
 */
package br.com.pelretra.imn.model.enumeration;

public enum BackupSchedule {
	
	DAY_HOUR_MINUTE_EXPRESSION("0 %1$S %2$S 1/%3$S * ?"), HOUR_MINUTE_EXPRESSION("0 %1$S 0/%2$S * * ?");
	
    private final String expression;

    private BackupSchedule(String expression) {
        this.expression = expression;
    }
    
    
    /**
     * Compares against the whole template string exactly and case-sensitively.
     */
    public boolean equalsName(final String typeExpression) {
        return expression.equals(typeExpression);
    }

    @Override
    public String toString() {
        return this.expression;
    }

}
