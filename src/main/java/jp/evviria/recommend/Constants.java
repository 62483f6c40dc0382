/*
 * Constants for the recommendation screen: a store URL prefix ending in the id parameter, package
 * names of related apps, and the intent extra key naming a package to hide.
 */
package jp.evviria.recommend;

public final class Constants {
	public static final class Url {

		public static final String GOOGLE_PLAY_PREFIX = "https://play.google.com/store/apps/details?id=";
	}

	public static final class PackageName {

		public static final String BRAIN_AGE = "jp.evviria.brainageplay";
		public static final String KINETIC_VISION = "jp.evviria.kineticvision";
		public static final String AGE_MEMORY_SKILLS = "jp.evviria.agememoryskills";
	}

	public static final class IntentKey {

		public static final String PACKAGE_NAME_TO_HIDE = "packageName";
	}
}
