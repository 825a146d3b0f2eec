/*
 * Contract for transaction fields whose text can be retyped for confirmation, optionally against a
 * mask.
 */
package dalbetor.client.graphic;

import javax.swing.JFormattedTextField;

public interface DalbeTorComponentRetypeable extends DalbeTorTransacaoComponenteManipular {

	JFormattedTextField ComponentToRetypeConfirmGet();
	String getText();
	String getMask();
	
	
}
