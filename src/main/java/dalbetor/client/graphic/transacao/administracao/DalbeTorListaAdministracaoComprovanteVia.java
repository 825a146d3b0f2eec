/*
 * List of receipt copies that can be reprinted. When the transaction has no recorded problem,
 * PreConsistenciaFazer loads the items from the datastore. The list counts as collectable only if
 * it holds at least one item. FixedValueGet snapshots the three receipt texts of the datastore
 * transaction. DadoGravar writes that snapshot back and then asks the datastore to filter by the
 * selected copy, so FixedValueGet must run before DadoGravar or the texts are overwritten with
 * null.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorListaAdministracaoComprovanteVia
	extends DalbeTorListaBaseGenerica
{

	private static final long serialVersionUID = 8360322741371195001L;

	public boolean isCollect()
	{
		// An empty list is not collected.
		if ( io_lt_list.getModel().getSize() >= 1 ) return true;
		return false;
	}

	public DalbeTorListaAdministracaoComprovanteVia()
	{
		super( 130, "Reimprimir" );
	}

	/**
	 * These three fields hold the receipt texts read in FixedValueGet until DadoGravar restores
	 * them.
	 */
	private String is_comprovante_primeira_via = null;
	private String is_comprovante_segunda_via = null;
	private String is_comprovante_resumido = null;

	protected Object FixedValueGet() {
		is_comprovante_primeira_via =
			io_transaction_manager.io_datastore.TransacaoGet().is_comprovante_primeira_via;
		is_comprovante_segunda_via =
			io_transaction_manager.io_datastore.TransacaoGet().is_comprovante_segunda_via;
		is_comprovante_resumido =
			io_transaction_manager.io_datastore.TransacaoGet().is_comprovante_resumido;
		// The option is returned only when exactly one is given. For example, {"A","B"} or a null
		// array yields null.
		return ParametersGet().is_transacao_opcao == null
			|| ParametersGet().is_transacao_opcao.length != 1 ? null : ParametersGet().is_transacao_opcao[ 0 ];
	}

	/**
	 * The selection is not stored here. DadoGravar reads it from the list directly.
	 */
	protected void DadoSet( String as_dado ) {}

	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		io_transaction_manager.io_datastore.TransacaoGet().is_comprovante_primeira_via = is_comprovante_primeira_via;
		io_transaction_manager.io_datastore.TransacaoGet().is_comprovante_segunda_via = is_comprovante_segunda_via;
		io_transaction_manager.io_datastore.TransacaoGet().is_comprovante_resumido = is_comprovante_resumido;
		// The restore happens first, so the filter works on the snapshot texts.
		io_transaction_manager.io_datastore.TransacaoComprovanteViaFiltrar(
			io_lt_list.getSelectedValue() );
	}

	public void DadoReset() 
	{}

	public void PreConsistenciaFazer()
		throws DalbeTorProcessamentoException
	{
		if ( io_transaction_manager.TransactionGet().io_problem == null )
		{
			// The processing window is shown or hidden to match the client mode, and only when one
			// is registered.
			if ( io_transaction_manager.io_wn_processar != null ) {
				io_transaction_manager.io_wn_processar.setVisible( DalbeTorClient.VISIBLE );
			}
			io_lt_list.setListData(
				io_transaction_manager.io_datastore.TransacaoComprovanteViaGet() );
			if ( DalbeTorClient.VISIBLE )
			{
				super.PreConsistenciaFazer();
			} else if ( this.isCollect() ) {
				this.setVisible( false );
				this.DadoColetar( null, null );
			}
		} else {
			// With a recorded problem, only the stack trace is printed and the list is not loaded.
			io_transaction_manager.TransactionGet().io_problem.printStackTrace();
		}
	}
}
