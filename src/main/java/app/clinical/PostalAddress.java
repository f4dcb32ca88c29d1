/*
 * Declares string getters and setters for the parts of a postal address. Organisation can only be
 * set, since the interface declares no getter for it.
 */
package app.clinical;

public interface PostalAddress {
	public String getHouseNumber();
	public void setHouseNumber(String s);

	public String getHouseName();
	public void setHouseName(String s);

	public String getRoad();
	public void setRoad(String s);

	public String getLocality();
	public void setLocality(String s);

	public String getPostTown();
	public void setPostTown(String s);

	public String getCounty();
	public void setCounty(String s);

	public String getSubBuilding();
	public void setSubBuilding(String s);

	public String getCommunity();
	public void setCommunity(String s);

	public String getNeighbourhood();
	public void setNeighbourhood(String s);

	public void setOrganisation(String s);
}
