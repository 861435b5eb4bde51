package ITS;

/*
 * Callback notified when data is received.
 * 
 */
public interface DataListener {
	
	/**
	 * Called once per received byte; the argument is a single byte.
	 */
	public void notifyDataReceived( byte data);
}
