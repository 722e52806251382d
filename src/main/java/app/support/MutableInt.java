/*
 * Mutable int holder; the second constructor argument is ignored.
 */
package app.support;

public class MutableInt {

    public MutableInt(int value_, @SuppressWarnings("unused") int total) {
        this.value = value_;
    }

    public int value;

}
