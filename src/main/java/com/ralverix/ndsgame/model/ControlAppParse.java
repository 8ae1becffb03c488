/*
 * Gson fills the private fields by reflection, which is why there are no setters. Keys missing
 * from the JSON leave ints at 0 and strings and nested objects null, so getTarget or getApp can
 * return null.
 */
package com.ralverix.ndsgame.model;

/**
 * The control data of one target, parsed by Gson: the field names are the JSON keys.
 */
public class ControlAppParse {

	private Target target;
	private App app;

	public Target getTarget() {
		return target;
	}

	public App getApp() {
		return app;
	}

	public static class Target {
		/** 0 turns the interstitials off. */
		private int targetShowInter;
		/** Seconds before the first interstitial. */
		private int targetInterStart;
		/** Seconds between two interstitials. */
		private int targetInterDelay;

		public int getTargetShowInter() {
			return targetShowInter;
		}

		public int getTargetInterStart() {
			return targetInterStart;
		}

		public int getTargetInterDelay() {
			return targetInterDelay;
		}
	}

	public static class App {
		private String appInterId;
		/** "admob" or "facebook". */
		private String appAdsType;

		public String getAppInterId() {
			return appInterId;
		}

		public String getAppAdsType() {
			return appAdsType;
		}
	}
}
