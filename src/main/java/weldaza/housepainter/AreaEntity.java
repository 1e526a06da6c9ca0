package weldaza.housepainter;

/**
 * Nested ids: a painting within a room within a house.
 */
public interface AreaEntity {
	public int hid(); //House
	public int rid(); //Room
	public int pid(); //Paint(ing) 
}
