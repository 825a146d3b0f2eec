/*
 * Handles a reprint. The send-and-receive step makes no server call of its own: it sets response
 * code "000" on the current transaction and replaces the "<REIMPRESSAO>" marker in each stored
 * receipt copy with a banner. The result-display and received-data checks are overridden as empty,
 * so nothing else happens after the substitution.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoAdministracaoReimpressaoProcessar
	extends DalbeTorBotaoBaseProcessarGenerico
{

	public boolean isCollect()
	{
		return true;
	}

	public DalbeTorBotaoAdministracaoReimpressaoProcessar()
	{
		super();
		// The button is enabled exactly when the client runs in visible mode.
		this.setEnabled( DalbeTorClient.VISIBLE );
	}

	protected void TransactionResultOnVideoShow()
	{
	}

	protected void TransactionReceivedVerify()
		throws Exception
	{
	}

	// "REIMPRESSAO" centred in a 38-column receipt line
	private static final String LITERAL_REIMPRESSAO = 
		VeSString.Align( "REIMPRESSAO", 38, 3 );

	protected void TransactionToServerSendAndReceive()
		throws Exception
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		// The response code is set before the receipts are edited and does not depend on which
		// copies exist.
		lo_transaction.is_resposta = "000";

		// Each copy is checked on its own, so a null copy stays null. The replacement is the
		// banner followed by two CRLF pairs, so one blank line follows the banner on the receipt.
		if ( lo_transaction.is_comprovante_primeira_via != null )
		{

			lo_transaction.is_comprovante_primeira_via =
				VeSString.Replace(
					lo_transaction.is_comprovante_primeira_via,
					"<REIMPRESSAO>",
				 	LITERAL_REIMPRESSAO + "\r\n" + "\r\n" );
		}
		if ( lo_transaction.is_comprovante_resumido != null )
		{
			lo_transaction.is_comprovante_resumido =
			VeSString.Replace(
				lo_transaction.is_comprovante_resumido,
				"<REIMPRESSAO>",
				LITERAL_REIMPRESSAO + "\r\n" + "\r\n" );
		}
		if ( lo_transaction.is_comprovante_segunda_via != null )
		{
			lo_transaction.is_comprovante_segunda_via =
			VeSString.Replace(
				lo_transaction.is_comprovante_segunda_via,
				"<REIMPRESSAO>",
				LITERAL_REIMPRESSAO + "\r\n" + "\r\n" );
		}
	}
}
