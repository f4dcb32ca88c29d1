/*
 * Contract for reading and writing a postal address held as nine separate string parts, from house
 * name and number through road, locality, post town, county and post code to community and
 * neighbourhood.
 */
package app.clinical;

public interface Address5
{
	String getRoad();
	void setRoad(String road);
	String getLocality();
	void setLocality(String locality);
	String getPostTown();
	void setPostTown(String postTown);
	String getCounty();
	void setCounty(String county);
	String getPostCode();
	void setPostCode(String postCode);
	String getHouseNumber();
	void setHouseNumber(String houseNumber);
	String getHouseName();
	void setHouseName(String houseName);
	String getCommunity();
	void setCommunity(String community);
	String getNeighbourhood();
	void setNeighbourhood(String neighbourhood);
}
