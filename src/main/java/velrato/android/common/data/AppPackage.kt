/*
 * Holds one name string given at construction.
 */
package velrato.android.common.data

class AppPackage(name: String) {

    val name: String = name
}
