// Stand-in for AndroidAutoSize's sub-units (not served).
package me.jessyan.autosize.unit;

public enum Subunits { NONE, PT, IN, MM }
