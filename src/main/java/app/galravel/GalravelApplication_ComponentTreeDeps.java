/*
 * Declares an empty class with no members, fields or methods.
 */
package app.galravel;

public final class GalravelApplication_ComponentTreeDeps {
}
