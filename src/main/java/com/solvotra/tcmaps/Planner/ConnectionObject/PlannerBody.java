package com.solvotra.tcmaps.Planner.ConnectionObject;

/**
 * Body of the appointment response (GetApptByMasterLogin). No caller reads its content.
 */
public class PlannerBody {
}
