/*
 * Processing button for digital payments. After the base send and receive, an approved transaction
 * that carries a code in any of its three barcode fields opens a code window. That window gets the
 * remaining timeout and an optional pinpad image, and is handed TransactionReceive to call.
 * TransactionReceive waits for the reply with the matching sequence number and stores it as the
 * current transaction. It then either shows approval on a connected pinpad or reports the problem.
 * Any failure while waiting is sent back to the server with a failure response code.
 */
package dalbetor.client.graphic.transacao.digital;

import image.VBIImage;

import lib.VeSUtil;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.VSPagueCodigoBarraMostrar;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

final class VSPagueBotaoDigitalProcessar extends DalbeTorBotaoBaseProcessarGenerico 
{

	/**
	 * Holds the manager's current transaction once a reply has been received.
	 */
	private DalbeTorTransacao	io_transacao;

	public VSPagueBotaoDigitalProcessar()
	{
		this.setEnabled(DalbeTorClient.VISIBLE);
	}

	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception
	{
		ib_transaction_wait = true;

		super.TransactionToServerSendAndReceive();

		// Without a received reply nothing further happens here.
		if (ib_transaction_received)
		{
			io_transacao = io_transaction_manager.TransactionGet();

			if (ib_transacao_aprovada) 
			{
				// Any one of the three code fields is enough to go on; with none set, the
				// transaction is rejected.
				if (io_transacao.in_codigo_barra != null || io_transacao.is_codigo_barra != null || io_transacao.ih_codigo_barra != null)
				{
					VBIImage lo_qrcode_pinpad = null;
					int ln_qrcode_size_pinpad = 240;

					// The pinpad image is built only from the base64 field, as a 240 by 240 image.
					if (io_transacao.ih_codigo_barra != null)
					  lo_qrcode_pinpad = VBIImage.ImageCreate(VeSUtil.Base64ToByte(io_transacao.ih_codigo_barra), ln_qrcode_size_pinpad, ln_qrcode_size_pinpad);	
							
					// Goes on when there is no base64 code or its image was built; a base64 code
					// that yields no image ends with an error.
					if (io_transacao.ih_codigo_barra == null || lo_qrcode_pinpad != null) 
					{
						try
						{
							DalbeTorValorLojaRedeConfiguracao.Configuracao configuracaoLojaRede = io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet().io_configuracao;
							// Falls back to 120 seconds when the store configuration has no
							// timeout.
							Integer timeOut = configuracaoLojaRede.in_timeout != null ? configuracaoLojaRede.in_timeout.intValue() : 120;//Valor Default de 120 segundos

							DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();

							// Subtracts the seconds between the server send and the client
							// receipt, so the countdown covers only the time left. For example, a
							// 120 s timeout with a 15 s gap leaves 105 s. Math.toIntExact throws
							// if the gap does not fit in an int.
							if (lo_transacao.id_server_enviado_data_hora != null && lo_transacao.id_client_recebido_data_hora != null) 
							{
								long diferencaTempo = lo_transacao.id_client_recebido_data_hora.Difference(lo_transacao.id_server_enviado_data_hora).in_seconds;
								timeOut = Integer.valueOf(timeOut.intValue() - Math.toIntExact(diferencaTempo));
							}

							final VSPagueCodigoBarraMostrar lo_codigo_barra = new VSPagueCodigoBarraMostrar(io_transaction_manager, new VeSInteger(timeOut.intValue()), true, lo_qrcode_pinpad);
							// The code window is given a handle naming TransactionReceive, which
							// is what reads the final reply.
							lo_codigo_barra.Run(new VeSMethod(this, "TransactionReceive", null));
						}
						catch (VeSWindowProgress.VeSWindowProgressException ex)
						{
							// A progress-window exception clears the transaction's problem instead
							// of propagating.
							io_transacao.io_problem = null;
						}
					}
					else
						throw new DalbeTorProcessamentoException("Transao \"" + io_transacao.is_tipo + "\" no realizada. Refaa a operao");
				}
				else
					throw new DalbeTorProcessamentoException("Transao \"" + io_transacao.is_tipo + "\" sem as informaes necessrias para continuar.");
			}
		}
	}

	protected final void TransactionReceive() throws DalbeTorException 
	{
		DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();
		Throwable lo_problem = null;

		try
		{
			DalbeTorTransacao lo_transacao_resposta = null;
			VeSInteger in_timeout = io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet().io_configuracao.in_timeout;

			while (lo_transacao_resposta == null)
			{
				// The timeout is configured in seconds and passed in milliseconds, so 120 becomes
				// 120000. Each call gets the full timeout.
				lo_transacao_resposta = io_transaction_manager.io_client_to_server.Receive(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, (in_timeout == null ? 120 : in_timeout.intValue()) * 1000);

				// Replies that belong to another sequence number are discarded, and the loop waits
				// again.
				if (lo_transacao.in_sequencial.intValue() != lo_transacao_resposta.in_sequencial.intValue()) 
				  lo_transacao_resposta = null;
			}

			if (lo_transacao_resposta != null)
			{
				io_transaction_manager.TransactionSet(lo_transacao_resposta);

				if (lo_transacao_resposta.io_problem == null)
				{
					// The approval message goes to the pinpad only when one exists and is
					// connected.
					if (io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.io_client.PinpadGet().Connected()) 
					  io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("TRANSACAO\nAPROVADA"));
				}
				else 
				{
					// The problem is stored and thrown after the try, so it escapes the catch-all
					// below. Otherwise the catch-all would send the transaction back to the server
					// as a failure.
					if (DalbeTorClient.VISIBLE) 
						lo_problem = lo_transacao_resposta.io_problem;
					else
					{
						// In hidden mode the error is shown in a window, the current transaction
						// is cleared, and the processing window registered on the manager is
						// emptied.
						io_transaction_manager.io_client.new V$PagueClientWindowException(null, lo_transacao_resposta.io_problem.getMessage(), false, lo_transacao_resposta.io_problem);

						io_transaction_manager.TransactionSet(null);					
						io_transaction_manager.io_wn_processar.TodosComponentesRemover();
					}
				}
			}
		}
		catch (Throwable twb)
		{
			// The failure is sent to the server unless the current transaction already holds
			// response "TO", which keeps a timeout from being reported twice.
			if (io_transaction_manager.TransactionGet() == null || io_transaction_manager.TransactionGet().is_resposta == null || !("TO".equals(io_transaction_manager.TransactionGet().is_resposta)))
			{
				// An interruption maps to response "078" and any other failure to "TO". The
				// transaction is then sent as leg 3 with the error attached and no display text.
				if (twb instanceof InterruptedException) 
				  lo_transacao.is_resposta = "078";
				else
				  lo_transacao.is_resposta = "TO";

				lo_transacao.is_resposta_video = null;
				lo_transacao.io_problem = twb;
				lo_transacao.in_perna = new VeSInteger(3L);
				
				io_transaction_manager.io_client_to_server.TransactionSend(lo_transacao);
			}

			if (DalbeTorClient.VISIBLE) 
				throw new DalbeTorProcessamentoException(twb);
			else
			{
				// The exception text is shown when is_resposta refers to the "TO" literal;
				// otherwise a fixed cancellation message is shown.
				io_transaction_manager.io_client.new V$PagueClientWindowException(null, (lo_transacao.is_resposta == "TO" ? twb.getMessage() : "Transação cancelada"),	false, twb);
				io_transaction_manager.io_wn_processar.TodosComponentesRemover();
			}
		}

		// Thrown only in visible mode, after the reply has been stored as the current transaction.
		if (lo_problem != null)
			throw new DalbeTorProcessamentoException(lo_problem);
	}

	@Override
	public final boolean isCollect()
	{
		return true;
	}

	@Override
	protected void TransactionReceivedVerify() throws Exception {}
}
