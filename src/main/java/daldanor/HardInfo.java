/*
 * Fixed program metadata, with one mutable fullscreen setting. The creation time, last-modified
 * time and minor version are all derived from the TIMES list.
 */
package daldanor;

public class HardInfo {
	public static final long[] TIMES = {
		1577975808,
		1585840128,
		1632501760,
	};
	public static final long TIME = TIMES[0];
	public static final long TIME_MODIFIED = TIMES[TIMES.length-1];
	public static final int VERSION_MAJOR = 1;
	/**
	 * Counts the entries after the first one, so three entries give version 1.2.
	 */
	public static final int VERSION_MINOR = TIMES.length-1;
	public static final String VERSION_STR = VERSION_MAJOR + "." + VERSION_MINOR;
	public static final String NAME = "✴Viewer";
	public static final String DESCRIPTION = "View images. Compatible formats: .png, .jpg.";
	public static final boolean DEBUG_MODE = false;
	public static boolean FULLSCREEN = false;
}
