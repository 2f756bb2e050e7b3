/*
 * Holds one login record of four strings. It is serializable so it can travel in intent extras and
 * be written out as bytes, and entries order and display by name alone.
 */
package org.syrotix.badcryptor.datatypes;

import java.io.Serializable;

public class Entry implements Serializable, Comparable<Entry> {

	private String name;
	private String username;
	private String password;
	private String url;
	
	public Entry(String name, String username, String password, String url)
	{
		this.name = name;
		this.username = username;
		this.password = password;
		this.url = url;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	@Override
	public int compareTo(Entry other)
	{
		// Only the name counts, and String order goes by code unit, so "Zed" sorts before "alpha";
		// two entries with the same name compare as 0.
		return name.compareTo(other.name);
	}
	
	@Override
	public String toString()
	{
		// ArrayAdapter uses this text for each list row.
		return name;
	}

}
