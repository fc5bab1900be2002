/*
 * JPA entity in table test2 holding a lazily loaded, fully cascaded collection of Photo entities.
 */
package de.belrato.photo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * Test-Entity.
 */
@Entity
@Table(name = "test2")
public class Location implements Serializable {

	private static final long serialVersionUID = 3639324739997958874L;
	/**
	 * Generator test is declared identically in Photo, so both read counters from table SEQUENCE.
	 */
	@Id
	@TableGenerator(name = "test", table = "SEQUENCE", pkColumnName = "SEQ_NAME", valueColumnName = "SEQ_COUNT")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "test")
	private Integer id;
	/**
	 * Photo.location holds the foreign key; removing a photo from this list deletes its row
	 * through orphanRemoval.
	 */
	@OneToMany(mappedBy = "location", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	private final List<Photo> photos = new ArrayList<>();

}
