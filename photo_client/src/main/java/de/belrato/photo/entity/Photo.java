/*
 * JPA entity in table test1 whose lazily fetched many-to-one location is the owning side of the
 * Location.photos relation.
 */
package de.belrato.photo.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * Test-Entity.
 */
@Entity
@Table(name = "test1")
public class Photo implements Serializable {

	private static final long serialVersionUID = 1791013647077330083L;
	@Id
	@TableGenerator(name = "test", table = "SEQUENCE", pkColumnName = "SEQ_NAME", valueColumnName = "SEQ_COUNT")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "test")
	private Integer id;
	/**
	 * This field owns the foreign key, so only its value decides which Location a stored photo
	 * belongs to.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Location location;

}
