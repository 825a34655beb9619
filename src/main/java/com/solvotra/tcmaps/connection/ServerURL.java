/*
 * Each endpoint is built by appending an API path to MyApplication.BASE_IP when this class is
 * first loaded. BASE_IP must therefore be set before then, and later changes to it do not reach
 * these URLs.
 */
package com.solvotra.tcmaps.connection;

import com.solvotra.tcmaps.MyApplication;

public class ServerURL {
	private static String serverAddress = MyApplication.BASE_IP;

	public static String salestarget = serverAddress+"tcmapsm-api/API/planner/getSalesTargetDet/";
	public static String coachingnote = serverAddress+"tcmapsm-api/API/coachment/getCoachingNoteForPastMAPS/";
	public static String home = serverAddress+"tcmapsm-api/API/home/progresshistory/";
	public static String leadsPerformance = serverAddress+"tcmapsm-api/API/permngmt/getSalesPerfLead/";
	public static String coachingNotes = serverAddress+"tcmapsm-api/API/coachment/getCoachingNoteForPast/";
	public static String followUpAction = serverAddress+"tcmapsm-api/API/planner/getProsFollowUpBySA/";
	public static String updateFollowUpAction = serverAddress+"tcmapsm-api/API/planner/updateFollowUpAction/";
}
