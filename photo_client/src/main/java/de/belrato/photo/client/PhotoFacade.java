/*
 * Remote EJB interface whose two operations return or accept a Photo entity.
 */
package de.belrato.photo.client;

import de.belrato.photo.entity.Photo;

import javax.ejb.Remote;

@Remote
public interface PhotoFacade {

	Photo test1();

	void test2(final Photo photo);

}
