package pkg.carpoweranalyzer;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
