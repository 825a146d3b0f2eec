/*
 * Read-only money field that shows the phone transaction's cost, loaded from the datastore.
 * PreConsistenciaFazer stores the cost in the public field ln_telefone_custo, which isCollect then
 * reads, so the load must happen before any collection check. In graphic mode the cost is shown
 * disabled unless the selected network's acquirer matches one of three excluded constants or the
 * cost is null or zero. Otherwise a hidden field with a non-zero cost may take its value from the
 * automation before the base pre-check. The setting and writing hooks have empty bodies.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTelefoneCusto extends DalbeTorCampoBaseDinheiroGenerico {
	/****************************************************
	 * ATRIBUTOS
	 ***************************************************/

	public VeSDecimal ln_telefone_custo;

	/****************************************************
	 * CONSTRUTORES
	 ***************************************************/

	public DalbeTorCampoTelefoneCusto(String as_name) {
		super( null, as_name );
		
		/* Inicializar */
		Inicializar();
	}

	public DalbeTorCampoTelefoneCusto() {
		this( "Custo" );
	}

	/****************************************************
	 * INICIALIZACAO
	 ***************************************************/
	private void Inicializar() {
	}

	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		/* Obter custo de Telefone */
		ln_telefone_custo = io_transaction_manager.io_datastore.TelefoneCustoGet();

		// The acquirer comparisons run first, so a null network index throws from RedeValidar even
		// when the cost is zero.
		if ( DalbeTorClient.VISIBLE ) {
			if ( ! DalbeTorClientUtil.TRANSACAO_REDE_GWCEL.equals( AcquirerGet()    ) && 
				 ! DalbeTorClientUtil.TRANSACAO_REDE_REDETREL.equals( AcquirerGet() ) &&
				 ! DalbeTorClientUtil.TRANSACAO_REDE_RV.equals( AcquirerGet()       ) &&
				   ln_telefone_custo != null && ln_telefone_custo.compareTo( 0L ) != 0 ) {
				// Shown but disabled, so the cost cannot be edited.
				setVeSDecimal( ln_telefone_custo );
				setVisible( true );
				setEnabled( false );
			} else {
				setVisible( false );
			}
		} else {
		    // Only a hidden field with a non-zero cost is filled. The automation is asked for
		    // "transacao_valor" with mask ".##" when there is no preset value, and focus moves on
		    // in both cases.
		    if ( ! isVisible() && isCollect() ) {
		    	if ( FixedValueGet() == null ) {
		    		DadoColetar( "transacao_valor", ".##" );
		    	}
		    	
		    	transferFocus();
		    }
		    
			// Reached only outside graphic mode.
			super.PreConsistenciaFazer();
		}
	}

	/**
	 * The preset value is shared with FixedValueSet through the parameters' in_valor.
	 */
	protected VeSDecimal FixedValueGet() {
		return ParametersGet().in_valor;
	}

	protected final void FixedValueSet(VeSDecimal an_value) {
		ParametersGet().in_valor = an_value;
	}

	public void DadoGravar() throws DalbeTorProcessamentoException {
	}

	/****************************************************
	 * COLETAR - setDado()
	 ***************************************************/
	protected void DadoSet(VeSDecimal an_dado) {
	}

	/**
	 * False when the cost is null, zero, or not yet loaded by PreConsistenciaFazer.
	 */
	public boolean isCollect() {
		boolean ib_collect = false;
		
		/* Coletar apenas se houver custo */
		if ( ln_telefone_custo != null && ln_telefone_custo.compareTo( 0L ) != 0 ) {
			ib_collect = true;
		}
		
		return ib_collect;
	}
	
	/****************************************************
	 * AUXILIAR PRIVADO
	 ***************************************************/
	private final int[] RedeValidar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		
		// A null index array is reported as a configuration error; otherwise the array is returned
		// as is, and AcquirerGet uses only its first entry.
		if ( ln_rede_index == null ) {
			throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException( "Há mais de uma rede disponível" );
		}
		
		return ln_rede_index;
	}
	
	private final String AcquirerGet() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		int[] ln_rede_index = RedeValidar();
		
		// Returns the acquirer string of the configuration entry at the first network index.
		return io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ ln_rede_index[ 0 ] ].io_valor_loja_rede.is_rede;
	}
}
