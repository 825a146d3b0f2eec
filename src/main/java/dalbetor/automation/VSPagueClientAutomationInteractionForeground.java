/*
 * Runs the automation interaction with operator dialogs: the parent gets a null callback, and each
 * operator message is shown in a window whose result becomes the answer.
 */
package dalbetor.automation;

import lib.comm.VeSComm;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.structure.VBIMensagem;

public final class VSPagueClientAutomationInteractionForeground extends DalbeTorClientAutomationInteraction {
	
	// ---------------------------------- Construtores -----------------------------------------
	
	public VSPagueClientAutomationInteractionForeground(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm) throws Exception {
		super(ao_transaction_manager, ao_comm, null);
	}
	
	@Override
	public Object mensagemOperador(VBIMensagem mensagem) {
		// Title, text, type, options, default option and OK-button timer come from the message;
		// the fifth argument is passed as null.
		Object respostaMensagem = VBIWindowMessage.Show(mensagem.getTitulo(), mensagem.getMensagem(), mensagem.getTipoMensagem(), mensagem.getOpcoes(),
						null, mensagem.getOpcaoPadrao(), mensagem.getTimerBotaoOk());
		return respostaMensagem;
	}
}
