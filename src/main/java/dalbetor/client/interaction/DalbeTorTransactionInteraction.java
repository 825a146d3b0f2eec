/*
 * Contract for handling a DalbeTorTransacao: sending, requesting and receiving it, finishing the
 * exchange, and passing operator messages.
 */
package dalbetor.client.interaction;

import lib.file.VBIFile;

import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorTransacao;

public interface DalbeTorTransactionInteraction {
	
	void Send(DalbeTorTransacao ao_transaction) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException;
	
	void Request (DalbeTorTransacao ao_transaction_request);
	
	/**
	 * Receive declares only file input/output failures, while Send may also report a missing file.
	 */
	DalbeTorTransacao Receive() throws VBIFile.VBIFileInputOutputException;
	
	void Finalize();
	
	String TransacaoRequisitadaSet();
	
	Object mensagemOperador(VBIMensagem ao_mensagem);
	
}
