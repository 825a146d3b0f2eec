package dalbetor.client.graphic.transacao.cheque;

import lib.graphic.window.VeSWindowException;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class V$PagueCampoChequeQuantidade extends DalbeTorCampoBaseNumericoGenerico {
	public V$PagueCampoChequeQuantidade(String as_texto) {
		super(20, 2, "Quantidade", as_texto);
		ValorMinimoSet(new VeSInteger(1));
		// This 1..15 range is checked again in DadoConsistir.
		ValorMaximoSet(new VeSInteger(15));
	}

	public V$PagueCampoChequeQuantidade() {
		this("");
	}

	@Override
	protected void DadoSet(VeSInteger an_dado) {
		// Stores a new VeSInteger holding the same int. Null clears the quantity.
		io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_quantidade = an_dado != null ? new VeSInteger(an_dado.intValue()) : null;
	}

	/**
	 * Metodo desenvolvido para verificar os campos de forma generica, regras
	 * similares para todos os campos devem ser implementadas.
	 *
	 * @throws DalbeTorProcessamentoException
	 */
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		try {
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

				super.PreConsistenciaFazer();
			}
		} catch (Exception e) {
			// Envio do erro para a exibição para o usuário
			new VeSWindowException("Impossivel ler o campo <CHEQUE QUANTIDADE>" + "\n" + "\n", e);

			// Enviar comando para a window de processamento da transação,
			// abortando a execução da transação imediatamente
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}
	}

	@Override
	protected VeSInteger FixedValueGet() {
		// Null when there are no cheque parameters, and also when no quantity is configured.
		return ParametersGet().TransacaoChequeGet() != null ? ParametersGet().TransacaoChequeGet().in_cheque_quantidade : null;
	}

	/**
	 * Verifica se a quantidade de cheques informada esta entre 1 e 15.
	 *
	 * @throws DalbeTorNoFocusChangeSign
	 */
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		// The text is trimmed and tested against both bounds, so " 15 " passes and "16" is
		// rejected. The base class check is not called here.
		if (Integer.parseInt(getText().trim()) < 1)
			throw new DalbeTorProcessamentoException("Quantidade de cheques não pode ser inferior a 1.");
		if (Integer.parseInt(getText().trim()) > 15)
			throw new DalbeTorProcessamentoException("Quantidade de cheques não pode ser superior a 15.");
	}

	@Override
	public boolean isCollect() {
		// Stays false when the configuration lookup fails, so the field is then hidden and not
		// collected.
		boolean ib_collect = false;

		try {
			ib_collect = io_transaction_manager.io_datastore.TransacaoChequeQuantidadeColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
			ex.printStackTrace();
		}

		return ib_collect;
	}
}
