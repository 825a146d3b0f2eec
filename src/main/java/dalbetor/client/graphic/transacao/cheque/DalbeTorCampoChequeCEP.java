package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Check CEP field. Blank input is stored as null, and for some networks and products the field is
 * not collected.
 */
public final class DalbeTorCampoChequeCEP extends DalbeTorCampoBaseTextoGenerico {

	public DalbeTorCampoChequeCEP() {
		super(77, 8, "AAAAAAAAA", "CEP");
	}

	@Override
	protected void DadoSet(String as_dado) {
		// Whitespace-only input becomes null. Non-blank input is kept as typed, without trimming.
		io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cep = as_dado != null && as_dado.trim().length() != 0 ? as_dado : null;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException {
		// Empty trimmed text fails with 30105. Text shorter than the minimum column count fails
		// with 30101, and the message names the field and the minimum.
		if (getTextTrim().isEmpty())
			throw new DalbeTorProcessamentoException("Campo endere\u00e7o ou CEP devem estar preenchidos.", 30105);
		else if (getTextTrim().length() < MinimoColunasGet())
			throw new DalbeTorProcessamentoException(DalbeTorMessageOld
				.MessageGet(6).toString(
					new Object[] { getName(), Integer.toString(MinimoColunasGet()) }), 30101);
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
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

				DadoColetar("transacao_endereco_cep", null);

				// Pular para o proximo componente pois a consistencia do
				// campo invisível é desnecessário e podera gerar um erro
				// pois o DadoGet é ignotado causando vazamento em alguns
				// campos
				transferFocus();
			}

			// Runs for every collected field, even after a hidden field was filled with null and
			// lost focus.
			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected String FixedValueGet() {
		// A non-null value here keeps a hidden field from being filled with null.
		return ParametersGet().TransacaoChequeGet().is_cheque_cep;
	}

	@Override
	public boolean isCollect() {
		// On the FCDLSC network a datastore setting decides. Elsewhere the CEP is collected except
		// for financial check queries and the Banrisul and Vero networks.
		if (DalbeTorClientUtil.TRANSACAO_REDE_FCDLSC.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
			return io_transaction_manager.io_datastore.TransacaoCEPColetaVerificar();
		else
			return !(DalbeTorClientUtil.tRANSACAO_PRODUTO_TIPO_CHEQUE_FINANCEIRO_CONSULTAR.equals(io_transaction_manager.TransactionGet().is_transacao_produto) || DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL
				.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(io_transaction_manager.io_datastore
				.RedeNomeCapturar()));
	}
}
