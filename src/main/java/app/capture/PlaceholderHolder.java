/*
 * Empty class with no fields or methods.
 */
package app.capture;

public class PlaceholderHolder {

}
