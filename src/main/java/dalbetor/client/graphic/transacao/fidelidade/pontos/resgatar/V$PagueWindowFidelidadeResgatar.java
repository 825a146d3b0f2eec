package dalbetor.client.graphic.transacao.fidelidade.pontos.resgatar;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueBotaoFidelidadeProcessar;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueCampoFidelidadeCPF;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueCampoFidelidadeCodigoFuncionario;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Resgate de pontos do programa de fidelidade: código do funcionário, CPF do portador (confirmado no PIN-pad)
 * e valor a resgatar; cada campo é coletado conforme a configuração do terminal. O botão processar pede a senha
 * de 6 dígitos do portador no PIN-pad (FidelidadeSenhaPerguntar) e envia a transação ao servidor.
 */
public final class V$PagueWindowFidelidadeResgatar
				extends DalbeTorWindowTransacaoCartaoProcessar
{
	private static final String NOME_VALOR = "Valor do Resgate";

	public V$PagueWindowFidelidadeResgatar(final DalbeTorClientTransactionManager ao_transaction_manager,
					final DalbeTorTransacao ao_transaction)
	{
		// Field order on screen: employee code, CPF, redeem value, then the process button. There
		// is no phone field for redemptions.
		super("Fidelidade Pontos Resgatar",
					new DalbeTorTransacaoComponenteManipular[] { new V$PagueCampoFidelidadeCodigoFuncionario(), new V$PagueCampoFidelidadeCPF(), new DalbeTorCampoTransacaoValor(NOME_VALOR), new V$PagueBotaoFidelidadeProcessar() }, ao_transaction_manager, ao_transaction);
	}

	@Override
	protected final void Inicializar(final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes)
					throws IllegalStateException
	{
		final DalbeTorTransacao lo_transaction = this.io_transaction_manager.TransactionGet();
		// The loyalty record must exist before any field saves, because the CPF DadoSet writes
		// straight into TransacaoFidelidadeGet().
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
		// Without a visible UI, this window becomes io_wn_processar, so the CPF field's cancel
		// handling removes this window's components.
		if (!DalbeTorClient.VISIBLE) this.io_transaction_manager.io_wn_processar = this;
		// The base initialization runs last, once the loyalty record and the configured list are
		// in place.
		super.Inicializar(this.io_lista_componentes);
	}
}
