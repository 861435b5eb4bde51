/*
 * Order book filter choices, each holding its display label in the public name field.
 */
package ITS;

public enum eOrderbookSpinnerItems {
    ALL("All"),
    PENDING("Pending"),
    OTHERS("Others"),
    CANCELLED("Cancelled"),
    FULL_EXECUTED("Fully Executed");

    public String name;

    eOrderbookSpinnerItems(String name) {
        this.name = name;
    }
}
