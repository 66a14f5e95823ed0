/*
 * Holds two fixed arrays of integer attribute resource ids, one grouped for theme attributes and
 * one for layout attributes, shared as public constants.
 */
package attrs;

// Attribute resource ids
public abstract class AttrIds {
    public static final int[] themeAttrs = {2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601};
    public static final int[] layoutAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968594,
            2130968602,
            2130968603,
            2130968604,
            2130968657
    };
}
