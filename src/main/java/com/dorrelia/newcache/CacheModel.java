/*
 * Maps one cache entry onto a row of OMC_CACHE, with each field tied to a column named in
 * SQLiteDBInitConfig's create statement. Cache and CacheDAO fill and read it through its getters
 * and setters.
 */
package com.dorrelia.newcache;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "OMC_CACHE")
public class CacheModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	@GeneratedValue
	private Integer id;// pk auto_increment

	@Column(name = "CACHE_KEY")
	private String key;

	/**
	 * Holds the string itself, a serialized object's file path, or Base64 text, depending on type.
	 */
	@Column(name = "CACHE_VALUE")
	private String value;

	@Column(name = "SCOPE")
	private Integer scope;

	@Column(name = "EXPIRATION_TIME")
	private Date expirationDateTime;

	@Column(name = "LASTMODIFIED_TIME")
	private Date lastmodifiedDateTime;

	@Column(name = "LASTVISITED_TIME")
	private Date lastvisitedDateTime;

	@Column(name = "TYPE")
	private int type;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getScope() {
		return scope;
	}

	public void setScope(Integer scope) {
		this.scope = scope;
	}

	public Date getExpirationDateTime() {
		return expirationDateTime;
	}

	public void setExpirationDateTime(Date expirationDateTime) {
		this.expirationDateTime = expirationDateTime;
	}

	public Date getLastmodifiedDateTime() {
		return lastmodifiedDateTime;
	}

	public void setLastmodifiedDateTime(Date lastmodifiedDateTime) {
		this.lastmodifiedDateTime = lastmodifiedDateTime;
	}

	public Date getLastvisitedDateTime() {
		return lastvisitedDateTime;
	}

	public void setLastvisitedDateTime(Date lastvisitedDateTime) {
		this.lastvisitedDateTime = lastvisitedDateTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
