/*
 * Read-only money field that shows the phone transaction's bonus. The bonus comes from the
 * datastore as a fixed value or, failing that, as a percentage marked with the hint "( % )".
 * PreConsistenciaFazer loads the bonus into the public field ln_telefone_bonus, which isCollect
 * then reads, so isCollect returns false until that load has run. In graphic mode the field is
 * shown disabled unless the selected network's acquirer matches one of three excluded constants or
 * the bonus is zero. Otherwise a hidden field may take its value from the automation before the
 * base pre-check runs. Its data-setting, consistency and writing hooks have empty bodies.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTelefoneBonus extends DalbeTorCampoBaseDinheiroGenerico {
	/****************************************************
	 * ATRIBUTOS
	 ***************************************************/

	public VeSDecimal ln_telefone_bonus;

	/****************************************************
	 * CONSTRUTORES
	 ***************************************************/

	public DalbeTorCampoTelefoneBonus(String as_name) {
		super(null, as_name);
		
		/* Inicializar */
		Inicializar();
	}

	public DalbeTorCampoTelefoneBonus() {
		this("Bônus");
	}

	/****************************************************
	 * INICIALIZACAO
	 ***************************************************/
	private void Inicializar() {
	}

	/****************************************************
	 * COLETAR - setDado()
	 ***************************************************/
	protected void DadoSet(VeSDecimal an_dado) {
	}

	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
	}

	/****************************************************
	 * PROCESSAR
	 ***************************************************/
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		VeSInteger ln_telefone_bonus_p;
		
		/* Obter bônus de Telefone */
		ln_telefone_bonus = io_transaction_manager.io_datastore.TelefoneBonusGet();

		/* Valor em branco */
		is_hint = "";
		
		/* Verificar valor e percentual. Assumir o seguinte:
		 * - Se o valor está preenchido, ignorar percentual
		 * - Se o valor não está preenchido, considerar percentual */		
		if ( ln_telefone_bonus == null || ln_telefone_bonus.compareTo( 0L ) == 0 ) {
			// Reached only when the fixed bonus is null or zero. Example: a bonus of 0 and a
			// percentage of 15 display 15 with the hint "( % )". A percentage that is null or 0
			// leaves the bonus unchanged, so the field stays hidden.
			ln_telefone_bonus_p = io_transaction_manager.io_datastore.TelefoneBonusPercentualGet();
			
			if ( ln_telefone_bonus_p != null && ln_telefone_bonus_p.compareTo( 0L ) != 0 ) {
				ln_telefone_bonus = new VeSDecimal( ln_telefone_bonus_p );
				is_hint           = "( % )";
			}
		}
		
		if ( DalbeTorClient.VISIBLE ) {
			// The acquirer comparisons run before the bonus test, so a null network index throws
			// from RedeValidar even when the bonus is zero. Each comparison re-reads the index.
			if ( ! DalbeTorClientUtil.TRANSACAO_REDE_GWCEL.equals( AcquirerGet()    ) && 
				 ! DalbeTorClientUtil.TRANSACAO_REDE_REDETREL.equals( AcquirerGet() ) &&
				 ! DalbeTorClientUtil.TRANSACAO_REDE_RV.equals( AcquirerGet()       ) &&
				   ln_telefone_bonus != null && ln_telefone_bonus.compareTo( 0L ) != 0   ) {
				// The bonus is only displayed; the field is disabled so it cannot be edited.
				setVeSDecimal( ln_telefone_bonus );
				setVisible( true );
				setEnabled( false );
			} else {
				setVisible( false );
			}
		} else {
		    // isCollect reads ln_telefone_bonus, so this test must come after the load above. The
		    // automation request uses key "transacao_valor" with mask ".##" only when there is no
		    // preset value, but focus moves on in both cases.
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
	 * The preset value is the parameters' in_valor, the same field that FixedValueSet writes.
	 */
	protected VeSDecimal FixedValueGet() {
		return ParametersGet().in_valor;
	}

	protected final void FixedValueSet(VeSDecimal an_value) {
		ParametersGet().in_valor = an_value;
	}

	public void DadoGravar() throws DalbeTorProcessamentoException {
	}

	/**
	 * True only for a non-null, non-zero bonus, including one taken from the percentage.
	 */
	public boolean isCollect() {
		boolean ib_collect = false;
		
		/* Coletar apenas se houver bônus */
		if ( ln_telefone_bonus != null && ln_telefone_bonus.compareTo( 0L ) != 0 ) {
			ib_collect = true;
		}
		
		return ib_collect;
	}
	
	/****************************************************
	 * AUXILIAR PRIVADO
	 ***************************************************/
	private final int[] RedeValidar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		
		// A null index array is reported as a configuration error; any other array is returned as
		// is, and AcquirerGet uses only its first entry.
		if ( ln_rede_index == null ) {
			throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException( "Há mais de uma rede disponível" );
		}
		
		return ln_rede_index;
	}
	
	private final String AcquirerGet() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		int[] ln_rede_index = RedeValidar();
		
		// The first network index selects the configuration parameter entry whose store-network
		// record holds the acquirer string.
		return io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ ln_rede_index[ 0 ] ].io_valor_loja_rede.is_rede;
	}
}
