/*
 * Runs PhotoFacadeBean against an in-memory H2 database, with the private EntityManager set by
 * reflection. Each test gets a fresh factory and manager, which tearDown closes. One test inserts
 * related rows with native SQL and loads photo 1 through test1. It then copies the photo by
 * serialization, expects its location to still be unloaded, and hands the copy back through test2.
 * The other test expects null when no such rows exist.
 */
package de.belrato.photo.facade;

import de.belrato.photo.entity.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * PhotoFacadeBean on the project's own persistence unit, with H2 in memory and local transactions.
 */
public class PhotoFacadeBeanTest {
	private EntityManagerFactory factory;
	private EntityManager em;
	private final PhotoFacadeBean facade = new PhotoFacadeBean();

	@Before
	public void setUp() throws Exception {
		Map<String, String> properties = new HashMap<>();
		// Local transactions let the test call em.getTransaction() without a container-managed JTA
		// transaction.
		properties.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
		// This overrides the unit's JDBC URL with a named in-memory H2 database.
		properties.put("javax.persistence.jdbc.url", "jdbc:h2:mem:photo");
		factory = Persistence.createEntityManagerFactory("photo", properties);
		em = factory.createEntityManager();
		Field field = PhotoFacadeBean.class.getDeclaredField("em");
		field.setAccessible(true);
		field.set(facade, em);
	}

	@After
	public void tearDown() {
		em.close();
		factory.close();
	}

	@Test
	public void test1LoadsPhoto1ThatCrossesBySerializationWithItsLocationUnloaded() throws Exception {
		em.getTransaction().begin();
		// Native inserts bypass the entity mapping: row 7 in test2 is the location that row 1 in
		// test1 refers to through location_id.
		em.createNativeQuery("insert into test2 (id) values (?1)").setParameter(1, 7).executeUpdate();
		em.createNativeQuery("insert into test1 (id, location_id) values (?1, ?2)")
			.setParameter(1, 1).setParameter(2, 7).executeUpdate();
		em.getTransaction().commit();

		Photo photo = facade.test1();
		// test1 is expected to load the row with id 1.
		assertEquals(1, factory.getPersistenceUnitUtil().getIdentifier(photo));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(photo);
		}
		Photo copy = (Photo)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The copy must still report location as unloaded, so the association was not fetched
		// before or during serialization.
		assertFalse(Persistence.getPersistenceUtil().isLoaded(copy, "location"));
		// The copy, detached and with an unloaded association, must be accepted without an
		// exception.
		facade.test2(copy);
	}

	@Test
	public void test1GivesNullWithoutPhoto1() {
		// This test inserts no rows, so there is no photo 1 to find.
		assertNull(facade.test1());
	}
}
