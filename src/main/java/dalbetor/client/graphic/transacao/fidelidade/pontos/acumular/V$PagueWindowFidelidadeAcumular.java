package dalbetor.client.graphic.transacao.fidelidade.pontos.acumular;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueBotaoFidelidadeProcessar;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueCampoFidelidadeCPF;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueCampoFidelidadeCodigoFuncionario;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueCampoFidelidadeTelefone;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Acúmulo de pontos no programa de fidelidade: código do funcionário, CPF do portador (confirmado no PIN-pad),
 * celular do portador (confirmado no PIN-pad) e valor da compra que gera os pontos; cada campo é coletado
 * conforme a configuração do terminal. O botão processar envia a transação ao servidor.
 */
public final class V$PagueWindowFidelidadeAcumular
				extends DalbeTorWindowTransacaoCartaoProcessar
{
	private static final String NOME_VALOR = "Valor da Compra";

	public V$PagueWindowFidelidadeAcumular(final DalbeTorClientTransactionManager ao_transaction_manager,
					final DalbeTorTransacao ao_transaction)
	{
		// The order of this array is the field order on screen: employee code, CPF, phone,
		// purchase value, then the process button.
		super("Fidelidade Pontos Acumular",
					new DalbeTorTransacaoComponenteManipular[] { new V$PagueCampoFidelidadeCodigoFuncionario(), new V$PagueCampoFidelidadeCPF(), new V$PagueCampoFidelidadeTelefone(), new DalbeTorCampoTransacaoValor(NOME_VALOR), new V$PagueBotaoFidelidadeProcessar() }, ao_transaction_manager, ao_transaction);
	}

	@Override
	protected final void Inicializar(final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes)
					throws IllegalStateException
	{
		final DalbeTorTransacao lo_transaction = this.io_transaction_manager.TransactionGet();
		// The loyalty record must exist before any field saves, because the CPF and phone DadoSet
		// write straight into TransacaoFidelidadeGet().
		if (lo_transaction.TransacaoFidelidadeGet() == null) lo_transaction.TransacaoFidelidadeAdd();
		for (int ln_index = 0; ln_index < ao_lista_componentes.length; ln_index++)
		{
			// Every component receives the transaction manager before it is installed in the
			// window.
			ao_lista_componentes[ln_index].Configurar(this.io_transaction_manager);
		}
		// Any earlier components are removed before the new list replaces io_lista_componentes.
		this.TodosComponentesRemover();
		this.io_lista_componentes = ao_lista_componentes;
		// Without a visible UI, this window becomes io_wn_processar, so the fields' cancel
		// handling removes this window's components.
		if (!DalbeTorClient.VISIBLE) this.io_transaction_manager.io_wn_processar = this;
		// The base initialization runs last, once the loyalty record and the configured list are
		// in place.
		super.Inicializar(this.io_lista_componentes);
	}
}
