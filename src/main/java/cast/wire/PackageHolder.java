/*
 * Empty public class with no members or behaviour of its own.
 */
package cast.wire;

public class PackageHolder {
}
