/*
 * Classifies the host platform by substring matches on the lowercased os.name property, which is
 * read once when the class loads.
 */
package utils;

/**
 * <h1> OSValidator </h1> Util to check the system platform
 */
public class OSValidator {

	private static String OS = System.getProperty("os.name").toLowerCase();

	public static final int OS_WINDOWN = 1;
	public static final int OS_LINUX = 2;
	public static final int OS_MAC = 3;
	public static final int OS_SOLARIS = 4;

	public static boolean isWindows() {
		return (OS.indexOf("win") >= 0);
	}

	public static boolean isMac() {
		return (OS.indexOf("mac") >= 0);
	}

	public static boolean isUnix() {
		return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0);
	}

	public static boolean isSolaris() {
		return (OS.indexOf("sunos") >= 0);
	}

	public static int getOS() {
		// Checks run in this order and the first match wins. For example, "linux" contains "nux"
		// and maps to OS_LINUX, and a name that matches nothing gives 0.
		if (isWindows()) {
			return OS_WINDOWN;
		} else if (isMac()) {
			return OS_MAC;
		} else if (isUnix()) {
			return OS_LINUX;
		} else if (isSolaris()) {
			return OS_SOLARIS;
		} else {
			return 0;
		}
	}

}
