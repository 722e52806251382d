/*
 * Calls the wrapped provider on the first get and then returns the stored value, using
 * double-checked locking on this instance.
 */
package app.support;

public class LazySupplier<T> implements Provider<T> {
    public final Provider<T> supplier;
    public volatile T value;
    public volatile boolean initialized = false;

    public LazySupplier(Provider<T> provider) {
        this.supplier = provider;
    }

    @Override
    public T get() {
        T result = this.value;
        if (result == null) {
            synchronized (this) {
                result = this.value;
                // A null result is not stored, so the provider is called again on the next get.
                if (result == null) {
                    result = this.supplier.get();
                    this.value = result;
                    this.initialized = true;
                }
            }
        }
        return result;
    }
}
