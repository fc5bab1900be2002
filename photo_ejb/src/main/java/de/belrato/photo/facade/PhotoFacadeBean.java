/*
 * Stateless facade that reads Photo entities through the container-managed persistence context.
 */
package de.belrato.photo.facade;

import de.belrato.photo.client.PhotoFacade;
import de.belrato.photo.entity.Photo;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

@Stateless
public class PhotoFacadeBean implements PhotoFacade {
	@PersistenceContext
	private EntityManager em;

	/**
	 * Looks up the photo with primary key 1; find yields null when no such row exists.
	 */
	public Photo test1() {
		Photo photo;

		try {
			photo = em.find(Photo.class, 1);
		} catch (NoResultException e) {
			photo = null;
		}

		return photo;
	}

	public void test2(Photo photo) {
	}
}
