package dalbetor.client.graphic.transacao.cheque;

import lib.graphic.window.VeSWindowException;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * Cheque branch field. It is collected only when the datastore configuration enables branch
 * collection.
 */
public class DalbeTorCampoChequeAgencia extends DalbeTorCampoBaseTextoGenerico {
	public DalbeTorCampoChequeAgencia() {
		super(37, 1, 4, 1, 0, "Agência" );
	}

	@Override
	protected void DadoSet(String as_agencia) {
		// Null stores null. Any other text is parsed into a VeSInteger.
		io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_agencia = as_agencia != null ? new VeSInteger(as_agencia) : null;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException {
		// Trimmed, so text made only of whitespace counts as empty.
		if (getText() == null || getText().trim().isEmpty())
			throw new DalbeTorProcessamentoException("Campo <AGENCIA> não pode ser vazio.");

		// A DalbeTorNoFocusChangeSign from the base check is swallowed and never reaches the
		// caller.
		try {
			super.DadoConsistir();
		} catch (DalbeTorNoFocusChangeSign e) {
		}
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		try {
			// The field is shown only when the client is visible and collection is enabled.
			boolean lb_coletar = this.isCollect();
			// Verificar se o campo será exibido ou não
			if (DalbeTorClient.VISIBLE)
				setVisible(lb_coletar);
			else
				setVisible(false);

			// Verificar se o campo é coletado ou não durante o processamento da
			// transação
			if (lb_coletar) {
				// o processo de consistência não é realizado sobre um campo
				// invisivel
				if (!isVisible() && FixedValueGet() == null) {
					// Atribuir um valor vazio ao campo caso o mesmo não seja
					// visível pois o processo que mombar os dados necessários a
					// transação tera de uma maneira ou de outra atribuir uma
					// valor ao dado e quando o campo não é visivel o metodo
					// padrão de DadoGet é ignorado não havendo atribuição de
					// valores ao dado, impossibilitando a leitura do mesmo pelo
					// metodo padrão

					DadoColetar(null, null);

					// Pular para o proximo componente pois a consistencia do
					// campo invisível é desnecessário e podera gerar um erro
					// pois o DadoGet é ignotado causando vazamento em alguns
					// campos
					transferFocus();
				}

				// Skipped when the field is not collected, so such a field is hidden and never
				// checked.
				super.PreConsistenciaFazer();
			}

		} catch (Exception e) {
			// Envio do erro para a exibição para o usuário
			new VeSWindowException("Impossivel ler o campo <AGENCIA>"
					+ "\n" + "\n", e);

			// Enviar comando para a window de processamento da transação,
			// abortando a execução da transação imediatamente
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(
							this,
							DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}
	}
	
	@Override
	protected String FixedValueGet() {
		// A branch preset in the parameters counts as the value and is returned as text.
		return ParametersGet().TransacaoChequeGet().in_cheque_agencia != null ? ParametersGet().TransacaoChequeGet().in_cheque_agencia.toString() : null;
	}

	@Override
	public boolean isCollect() {
		boolean lb_agencia_coletar = false;

		try {
			// A failed configuration lookup is printed and treated as "not collected", which hides
			// the field.
			lb_agencia_coletar = io_transaction_manager.io_datastore.TransacaoChequeAgenciaColetaVerificar();
		}catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e) {
			e.printStackTrace();
		}

		return lb_agencia_coletar;
	}
}
