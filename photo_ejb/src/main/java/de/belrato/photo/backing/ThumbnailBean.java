/*
 * JSF-facing session bean that reaches the photo facade through a global JNDI lookup and runs its
 * two test calls from one action.
 */
package de.belrato.photo.backing;

import de.belrato.photo.client.PhotoFacade;
import de.belrato.photo.entity.Photo;

import java.io.Serializable;

import javax.ejb.EJB;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Model;

@Model
@SessionScoped
public class ThumbnailBean implements Serializable {
	private static final long serialVersionUID = -7733038821262279763L;

	/**
	 * The EJB reference is serializable, so a restored session keeps the facade.
	 */
	@EJB(lookup = "java:global/photo_ear/photo_ejb/PhotoFacadeBean")
	private PhotoFacade photoFacade;

	/**
	 * Returning null keeps JSF on the current view.
	 */
	public String action() {
		Photo p = photoFacade.test1();
		photoFacade.test2(p);

		return null;
	}
}
