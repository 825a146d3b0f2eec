/*
 * Collects a new card password twice from the pinpad, stores the first entry in the transaction's
 * ih_nova_senha and rejects the pair when the two entries differ. PreConsistenciaFazer does all
 * the work. When the datastore asks for collection and the field is shown, it prompts the pinpad
 * directly and masks the field. When the field is hidden, DadoColetar first asks the automation
 * side to confirm each prompt. DadoSet, DadoGravar and DadoConsistir do nothing because the value
 * never passes through the text field.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.cartao;

import lib.VeSUtil;
import lib.type.VeSException;
import lib.type.VeSInteger;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoNovaSenha extends DalbeTorCampoBaseTextoGenerico
{
	public static final int WIDTH_DEFAULT = 158;
	public static final int MINIMUM_COLUMNS_DEFAULT = 8;
	public static final int MAXIMUM_COLUMNS_DEFAULT = 8;
	public static final String NAME_DEFAULT = "Nova Senha";
	public static final String CONFIRMA_SENHA = "CONFIRMA SENHA:";

	/**
	 * Second pinpad entry, kept only to compare against the first.
	 */
	private byte[] ih_confirmacao_senha = null;

	public DalbeTorCampoAdministracaoNovaSenha()
	{
		super(158, MINIMUM_COLUMNS_DEFAULT, MAXIMUM_COLUMNS_DEFAULT, 0, 0, NAME_DEFAULT);
	}

	@Override
	protected final void DadoSet(String as_dado)
	{
		// empty
	} // end method DadoSet.

	@Override
	public final void DadoGravar() throws DalbeTorProcessamentoException
	{
		// empty
	} // end method DadoGravar.

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		boolean lb_coletar = isCollect();

		setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);

		if (lb_coletar)
		{
			if (isVisible())
			{
				try
				{
					// The first prompt is the upper-cased field name plus a colon, giving "NOVA
					// SENHA:" alongside CONFIRMA_SENHA.
					io_transaction_manager.TransactionGet().ih_nova_senha = io_transaction_manager.io_client.PinpadGet().
				        AdministracaoNovaSenhaColetar(NAME_DEFAULT.toUpperCase() + ":", 5);
					ih_confirmacao_senha = io_transaction_manager.io_client.PinpadGet().
					        AdministracaoNovaSenhaColetar(CONFIRMA_SENHA, 9);

					// Entries are compared as VeSInteger values. A mismatch raises the datastore's
					// text for message 106, which the catch below wraps again.
					if (new VeSInteger(io_transaction_manager.TransactionGet().ih_nova_senha).
					        compareTo(new VeSInteger(ih_confirmacao_senha)) != 0)
						throw new DalbeTorProcessamentoException
						(
							io_transaction_manager.io_datastore.RedeMensagemEspecificaGet
							(
								DalbeTorMessageOld.MessageGet(106), false
							)
						);

					setEnabled(false);

					// Shows one asterisk per character of the password, so a 6-digit entry becomes
					// "******" and only the length is visible.
					String ls_character = "";

					for (int ln_1 = 0; ln_1 < new String(io_transaction_manager.TransactionGet().ih_nova_senha).
					        length(); ln_1++)
					    ls_character += "*";

					setText(ls_character);
				} // end try
				catch (Exception ex)
				{
					// Any failure, from the pinpad or a mismatch, surfaces as a processing
					// exception, so the focus transfer below is skipped.
					throw new DalbeTorProcessamentoException(ex);
				} // end catch
			} // end if
			else
			{
				// Hidden field: collection goes through the automation exchange instead.
				DadoColetar();
			} // end else

			transferFocus();
		} // end if
	} // end method PreConsistenciaFazer.

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException
	{
		// empty
	} // end method DadoConsistir.

	/**
	 * For each of the two prompts, this sends the prompt text to the automation side with return
	 * 0. It checks the response for that exchange's sequence number against the
	 * success-confirmation code, then reads the pinpad. The send object is reset between the two
	 * prompts.
	 */
	public final void DadoColetar()
	{
		DalbeTorClientToAutomation io_automation_send = new DalbeTorClientToAutomation("");

		io_automation_send.automacao_coleta_retorno = VeSInteger.ZERO;
		io_automation_send.automacao_coleta_mensagem = new String[] { NAME_DEFAULT };

		try
		{
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send
			(
				io_automation_send, 0, true, null
			);
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.
			    RespostaAplicacaoComercialConsistir
			(
				io_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
			);

			io_transaction_manager.TransactionGet().ih_nova_senha = io_transaction_manager.io_client.PinpadGet().
		        AdministracaoNovaSenhaColetar(NAME_DEFAULT.toUpperCase() + ":", 5);

			io_automation_send.Reset();

			io_automation_send.automacao_coleta_retorno = VeSInteger.ZERO;
			io_automation_send.automacao_coleta_mensagem = new String[] { CONFIRMA_SENHA };

			io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send
			(
				io_automation_send, 0, true, null
			);
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.
			    RespostaAplicacaoComercialConsistir
			(
				io_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
			);

			ih_confirmacao_senha = io_transaction_manager.io_client.PinpadGet().
			    AdministracaoNovaSenhaColetar(CONFIRMA_SENHA, 9);

			// Hex strings of equal byte arrays are equal, so this is a byte-for-byte comparison of
			// the two entries.
			if (VeSUtil.ByteToHexa(io_transaction_manager.TransactionGet().ih_nova_senha).
			        compareTo(VeSUtil.ByteToHexa(ih_confirmacao_senha)) != 0)
				throw new DalbeTorProcessamentoException
				(
					io_transaction_manager.io_datastore.RedeMensagemEspecificaGet
					(
						DalbeTorMessageOld.MessageGet(106), false
					)
				);
		} // end try
		catch (Exception ex)
		{
			// Errors are not rethrown. The message goes into a client window exception, and every
			// component is removed from io_wn_processar, which the maintenance window sets to
			// itself when the client runs without a display.
			io_transaction_manager.io_client. new V$PagueClientWindowException
			(
				null, VeSException.MessageGet(ex), false, null
			);

			io_transaction_manager.io_wn_processar.TodosComponentesRemover();
		} // end catch
	} // end method DadoColetar.

	@Override
	protected final String FixedValueGet()
	{
		return null;
	}

	@Override
	public final boolean isCollect()
	{
		return io_transaction_manager.io_datastore.AdministracaoNovaSenhaColetaVerificar();
	}
} // end class DalbeTorCampoAdministracaoNovaSenha.
