/*
 * Static fields live for the whole process, so every screen reads and writes the same values.
 */
package pkg.carpoweranalyzer;

/**
 * Values shared by the screens: the settings read on resume and the best test-drive results.
 */
public class Globals {
	public static int MeasUnits, HP_KW;
	public static double Weight, Cx, top0100, top0160, top0400, topPower;
}
