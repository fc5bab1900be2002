package de.belrato.photo;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Produces the injected commons-logging Log, named after the class it is injected into.
 */
@Dependent
public class LogProducer {
	@Produces
	public Log createLog(InjectionPoint injectionPoint) {
		return LogFactory.getLog(injectionPoint.getMember().getDeclaringClass());
	}
}
