package dalbetor.client.graphic;

/**
 * Signal thrown by a field to control the transaction flow; it carries no data.
 **/

@SuppressWarnings("serial")
public class DalbeTorNoFocusChangeSign extends Throwable {

}
