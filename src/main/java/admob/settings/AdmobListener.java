/*
 * Declares an empty listener type with no methods for the ad settings code.
 */
package admob.settings;

public interface AdmobListener {
}
