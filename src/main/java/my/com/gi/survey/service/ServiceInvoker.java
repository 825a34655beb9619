/*
 * Receives a finished task's response together with the caller's from tag.
 */
package my.com.gi.survey.service;

public interface ServiceInvoker {

	public void complete(int from, ServiceResponse serviceResponse);
}
