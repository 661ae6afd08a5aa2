/*
 * Subclass of the support FileProvider with no added behaviour.
 */
package belvotia.ninecutforinstagram;

public class GenericFileProvider extends android.support.v4.content.FileProvider {
}
