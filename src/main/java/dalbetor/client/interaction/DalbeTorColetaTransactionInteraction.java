/*
 * Declares a single callback, getException, that takes no arguments and returns nothing.
 */
package dalbetor.client.interaction;

public interface DalbeTorColetaTransactionInteraction {
	public void getException();
}
