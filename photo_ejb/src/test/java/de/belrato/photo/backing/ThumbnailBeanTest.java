/*
 * Checks that ThumbnailBean still works after Java serialization copies it together with its
 * facade. Facade records the photo it is handed in a static field. Serialization never writes
 * static fields, so the test can still read that photo after action() has gone through the
 * restored copy of the facade.
 */
package de.belrato.photo.backing;

import de.belrato.photo.client.PhotoFacade;
import de.belrato.photo.entity.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * ThumbnailBean as a restored session holds it: written out and read back, as passivation does.
 */
public class ThumbnailBeanTest {
	/**
	 * Serializable so that the bean holding it in a field can be written out.
	 */
	static class Facade implements PhotoFacade, Serializable {
		static Photo handed;

		public Photo test1() {
			return new Photo();
		}

		public void test2(Photo photo) {
			handed = photo;
		}
	}

	@Test
	public void actionAfterRestore() throws Exception {
		ThumbnailBean bean = new ThumbnailBean();
		// Reflection fills the private field that injection would fill in a container.
		Field field = ThumbnailBean.class.getDeclaredField("photoFacade");
		field.setAccessible(true);
		field.set(bean, new Facade());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(bean);
		}
		ThumbnailBean restored = (ThumbnailBean) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertNull(restored.action());
		// action() must have read a photo through test1 and passed it on to test2 of the restored
		// facade.
		assertNotNull(Facade.handed);
	}
}
