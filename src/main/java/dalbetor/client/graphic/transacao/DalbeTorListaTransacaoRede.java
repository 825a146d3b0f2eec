/*
 * Holds the transaction's network name, reading and writing is_rede directly, and never shows
 * itself. Before collection it blocks card consult and redeem operations when the promotional
 * platform is turned off for any network in the datastore's index list. In that case it reports an
 * error and sends the abort-and-close command to its window.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;

/**
	The DalbeTorWindow to get Rede name list
 *
 */
public class DalbeTorListaTransacaoRede extends DalbeTorListaBaseGenerica
{
	public DalbeTorListaTransacaoRede()
	{
		super("Rede");
	}

	@Override
	protected Object FixedValueGet()
	{
		return io_transaction_manager.TransactionGet().is_rede;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		io_transaction_manager.TransactionGet().is_rede= as_dado;;
	}

	
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// The error is reported with the client's visibility flag, and the command makes the
		// enclosing processing window abort and close.
		if (!PromocaoHabilitadaRetornar() && (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR.equals(io_transaction_manager.TransactionGet().is_tipo) ||
				DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR.equals(io_transaction_manager.TransactionGet().is_tipo)))
		{
			io_transaction_manager.io_client.new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, new DalbeTorProcessamentoException("PLATAFORMA PROMOCIONAL NÃO HABILITADA"));
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}

		// The field is hidden in every case, blocked or not.
		setVisible(false);
	}

	/**
	 * No check is done, so any value is accepted.
	 */
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
	}
	
	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;

		if(io_lt_list.getModel().getSize()>= 1)
			ib_collect=true;
		
		return ib_collect;
	}
	
	// Promocao habilitada somente se nenhuma rede a desabilitar (valor nulo conta como habilitado)
	private boolean PromocaoHabilitadaRetornar()
	{
		// Starting at false means an empty network index list yields false, which blocks consult
		// and redeem.
		boolean lb_promocao = false;
		int[] ln_rede_index;
		DalbeTorConfiguracaoData lo_cfg_data;

		lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();

		// The loop stops at the first network whose flag is false. For example, indexes [2, 5]
		// with index 2 true and index 5 false return false.
		for (int ln_index = 0; ln_index < ln_rede_index.length; ln_index++)
			if ((lb_promocao = ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.io_configuracao.ib_plataforma_promocional == null) || lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.io_configuracao.ib_plataforma_promocional)) == false)
				break;

		return lb_promocao;
	}
}
