package com.solvotra.tcmaps.Planner.ConnectionObject;

/**
 * A model row of the create-appointment request (CreateAppointment.modelList). No caller sets its
 * content.
 */
public class CreateAppointmentModelObject {
}
