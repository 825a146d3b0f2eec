/*
 * Runs the automation interaction with no operator window: it passes manager, channel and callback
 * unchanged to the parent.
 */
package dalbetor.automation;

import lib.comm.VeSComm;

import dalbetor.client.InstanceCallback;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.VBIMensagem;

public class VSPagueClientAutomationInteractionBackground extends DalbeTorClientAutomationInteraction {
	
	// ---------------------------------- Construtores -----------------------------------------

	public VSPagueClientAutomationInteractionBackground(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm, InstanceCallback callback) throws Exception {
		super(ao_transaction_manager, ao_comm, callback);
	}

	/**
	 * Nothing is shown; every operator message gets null as its answer.
	 */
	@Override
	public Object mensagemOperador(VBIMensagem mensagem) {
		return null;
	}

}
