package IQS;

/**
 * Interface to send the recieved Broadcast messages
 */
public interface BcastListener {

    /**
     * This is called for each record of types 65..72, 87, 88, 109, 122 and 103.
     */
    void notifyModelReceived(ExchInfoModel exchInfoModel, byte recType);
}
