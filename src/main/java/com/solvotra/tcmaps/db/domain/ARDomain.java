package com.solvotra.tcmaps.db.domain;

/**
 * An augmented reality app of a car: its name, package, the apk on the server (if any) and the
 * apk file name under /download/.
 */
public class ARDomain {

	private String name;
	private String packageName;
	private String sourceApkName;

	/**
	 * @param sourceApkName apk name on the server, also used as the local file name
	 */
	public ARDomain(String name, String packageName, String sourceApkName) {
		this.name = name;
		this.packageName = packageName;
		this.sourceApkName = sourceApkName;
	}

	/**
	 * An app with no apk on the server; it is fetched from the store.
	 */
	public ARDomain(String name, String packageName) {
		this(name, packageName, null);
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSourceApkName() {
		return sourceApkName;
	}

	/**
	 * Local file name under /download/: the server apk name, or the package name plus ".apk".
	 */
	public String getApkName() {
		return sourceApkName != null ? sourceApkName : packageName + ".apk";
	}
}
