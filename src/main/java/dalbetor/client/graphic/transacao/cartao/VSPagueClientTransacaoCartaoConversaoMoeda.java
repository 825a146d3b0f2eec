/*
 * A button component that runs a currency query for the card transaction and then puts the
 * original transaction back, carrying the query's result. isCollect decides whether it appears at
 * all, by combining the network configuration, the card entry mode, the chip table matched by AID
 * index, and the per-store parameters. DadoConsistir switches the transaction to the
 * currency-query type and sends it through the parent's send-and-receive. On an OK response it
 * reads the currency data from the pinpad. In all cases, in the finally step, it restores the
 * saved original under a lock on the transaction manager.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.VBI;
import lib.device.pinpad.VeSPinpadCompartilhado;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public final class VSPagueClientTransacaoCartaoConversaoMoeda extends DalbeTorBotaoCartaoProcessar {

	public VSPagueClientTransacaoCartaoConversaoMoeda() {
		super();
		
		// Hint text shown for the button.
		this.is_hint = "Consulta Moeda Portador";
	}
	
	
	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		if (isVisible()){
			try{
				TransactionToServerSendAndReceive();
			}catch (Exception ex){
				// A cancel pressed on the shared pinpad also finalizes the transaction components
				// before the common cancel handling runs.
				if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException)
					this.io_transaction_manager.io_wn_processar.TransacaoComponentesFinalizar();						
				TransactionCancel(ex);
			}finally{
				// Runs on success and on failure, so whenever a current transaction exists the
				// saved original is restored. Other code that locks the same manager cannot
				// interleave with the restore.
				DalbeTorTransacao lo_transaction = this.io_transaction_manager.TransactionGet();
				synchronized (this.io_transaction_manager) {
					if (lo_transaction != null)
						TransactionMoedaTrocar();
				}				
			}
		}
	}

	
	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		// The button is shown only when the query applies and stays disabled, so the query runs
		// from DadoConsistir rather than from a press.
		this.setVisible(isCollect());
		this.setEnabled(false);
	}

	
	/**
	 * Empty override, so no cardholder password is asked for during this query.
	 */
	@Override
	protected void SenhaPortadorColetar() throws Exception {
	}
	
	
	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception {
		// Replaces the transaction with a currency-query type; TransactionMoedaTrocar later brings
		// back the original through TransacaoConfiguracaoOriginalGet.
		this.TransacaoOriginalAlterar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR, ParametersGet().is_transacao_produto);
		
		this.ib_transaction_send = true;
		super.TransactionToServerSendAndReceive();
		
		if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ParametersGet().is_resposta)){
			
			ParametersGet().is_resposta_video_cliente = null;
			this.PinPadInformacaoMoedaConsultarColetar();
			// A problem recorded during the pinpad step is rethrown and lands in DadoConsistir's
			// catch, which cancels.
			if (ParametersGet().io_problem != null)
				throw (Exception)ParametersGet().io_problem;

			// Approval is taken from the response code as it stands after the pinpad step, not
			// from the first response.
			this.ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.
					contains(ParametersGet().is_resposta);
		}
	}
	
	
	@Override
	public final boolean isCollect() {
		 if(this.TrocaModedaConfiguracaoVerificar())
			 return true;
		 else
			 return false;
	}
	

	
	/**
	 * Returns true only when the chip flag, the parameter flag and the entry-mode flag all hold.
	 * The network flag acts only as a gate for the parameter search.
	 */
	private final boolean TrocaModedaConfiguracaoVerificar(){
	
		DalbeTorValorLojaRedeConfiguracao lo_loja_rede = this.ConfiguracaoAdquirenteGet();				
		boolean lb_modo_entrada_permite = false;		
		boolean lb_rede_permite = false;		
		boolean lb_chip_permite = false;
		boolean lb_parametro_permite = false;								
		int[][] ln_parametro_index = this.io_transaction_manager.DatastoreGet().ParametrosIndexGet();
			
		// A null Boolean in the network configuration counts as not allowed.
		lb_rede_permite = lo_loja_rede != null && lo_loja_rede.io_configuracao != null &&
						lo_loja_rede.io_configuracao.ib_transacao_troca_moeda != null && 
						lo_loja_rede.io_configuracao.ib_transacao_troca_moeda;


		lb_modo_entrada_permite = ParametersGet().TransacaoCartaoGet() != null &&
				io_transaction_manager.DatastoreGet().TransacaoConsultaMoedaVerificar(
													DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR,
													ParametersGet().TransacaoCartaoGet().is_entrada,
													ParametersGet().TransacaoCartaoGet().is_tipo);
				
		// Magnetic and typed entries count as chip-allowed straight away. The chip table below is
		// consulted only for other entry modes such as contactless.
		lb_chip_permite = lb_modo_entrada_permite &&
						("Magnético".equals(ParametersGet().TransacaoCartaoGet().is_entrada) || 
						"Digitado".equals(ParametersGet().TransacaoCartaoGet().is_entrada));
		
		// The chip table is checked only when the card issuer country differs from the configured
		// country code. With the same country, a non-magnetic, non-typed entry keeps
		// lb_chip_permite false, and the button stays hidden.
		if (ParametersGet().TransacaoCartaoGet() 												!=  null
				&& ParametersGet().TransacaoCartaoGet() 										!= null
				&& ParametersGet().TransacaoCartaoGet().in_cartao_country_issuer 				!= null 
				&& lo_loja_rede != null															
				&& lo_loja_rede.io_configuracao 												!= null 
				&& lo_loja_rede.io_configuracao.in_pais_codigo 									!= null 
				&& lo_loja_rede.io_configuracao.in_pais_codigo.compareTo(ParametersGet().TransacaoCartaoGet().in_cartao_country_issuer) != 0 
				&& !lb_chip_permite  && lb_modo_entrada_permite){
			
						
			for (DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_loja_rede.io_chip  ){
				// The first chip entry whose AID index equals the pinpad's card record index
				// decides, and the loop stops there.
				if (lo_chip.in_aid_index.compareTo(this.io_transaction_manager.io_client.PinpadGet().in_cartao_registro_indice) == 0){
					
					lb_chip_permite = lo_chip.ib_dcc_permitir != null &&
							lo_chip.ib_dcc_permitir;
					
					if (lo_chip.ib_contactless_dcc_check_cvm_required != null 	&& 
							lo_chip.ib_contactless_dcc_check_cvm_required 		&& 
						"Contactless".equals(ParametersGet().TransacaoCartaoGet().is_entrada)){

						// For contactless entry with the CVM check required, this overrides
						// ib_dcc_permitir. It allows the query only when the amount is strictly
						// above the limit; with a limit of 100, an amount of 100 gives false.
						lb_chip_permite = ParametersGet().in_valor.compareTo(lo_chip.in_contactless_cvm_requered_limit)>0 ? 
								true: false;
												
					}
					break;				
				}
				
			}			
		}
			
		if (lb_modo_entrada_permite && lb_rede_permite){
			// Walks the index pairs (configuration index, store-parameter index) until one allows.
			// A pair qualifies when both sides name the same network, and, for any type other than
			// sale, when ib_preautorizacao_consulta_moeda is null or true.
			for ( int ln_parametro = 0; ln_parametro < ln_parametro_index.length && !lb_parametro_permite; ln_parametro++){
				if ((io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.is_rede.equals(
						io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[ln_parametro][0]].
						io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede))
						&& ((! DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER.equals(
								io_transaction_manager.DatastoreGet().TransacaoGet().is_tipo)
								&& (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[ln_parametro][0]].
										io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].ib_preautorizacao_consulta_moeda == null
										||
										io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[ln_parametro][0]].
										io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].ib_preautorizacao_consulta_moeda))
										|| DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER.equals(
										io_transaction_manager.DatastoreGet().TransacaoGet().is_tipo))){ 									
					// A qualifying pair with a null or false flag does not end the search, so any
					// later qualifying pair with a true flag still allows.
					lb_parametro_permite = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[ln_parametro][0]].
							io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].ib_transacao_venda_dcc != null &&
							io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[ln_parametro][0]].
							io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].ib_transacao_venda_dcc;
				}
			}
		}
	
			
		if (lb_chip_permite && lb_parametro_permite && lb_modo_entrada_permite)
			return true;
		else 
			return false; 			
	}
	
	
	/**
	 * Takes the network configuration at the first network index; the result may be null, which
	 * TrocaModedaConfiguracaoVerificar checks.
	 */
	private final DalbeTorValorLojaRedeConfiguracao ConfiguracaoAdquirenteGet(){

		int[] ln_rede_idex = io_transaction_manager.DatastoreGet().RedeIndexGet();
		
		return io_transaction_manager.DatastoreGet().
				ConfiguracaoDataGet().io_cfg_parametro[ln_rede_idex[0]].io_valor_loja_rede;
		
	}

	
	/**
	 * Does nothing when no original was saved. Otherwise it recovers the original, then copies
	 * into it the query's screen text, response, sequence and NSU.
	 */
	protected final void TransactionMoedaTrocar() {
		if (TransacaoConfiguracaoOriginalGet() != null){
			VBI.Trace("Recupera a transação original..");
			// After StateRecovery, TransacaoGet returns the original transaction instead of the
			// query.
			this.io_transaction_manager.DatastoreGet().StateRecovery(TransacaoConfiguracaoOriginalGet());
			DalbeTorTransacao lo_transacao_original   = this.io_transaction_manager.DatastoreGet().TransacaoGet();
			lo_transacao_original.is_resposta_video   = ParametersGet().is_resposta_video;
			lo_transacao_original.is_resposta         = ParametersGet().is_resposta;
			lo_transacao_original.in_sequencial       = ParametersGet().in_sequencial;
			// The query's NSU becomes the original's in_nsu_original.
			lo_transacao_original.in_nsu_original     = ParametersGet().in_nsu;
			
			if (ParametersGet().is_resposta != null && 
					DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ParametersGet().is_resposta) && 
					ParametersGet().TransacaoConversaoMoedaGet() != null){
				
				// Currency fields move over only when ib_cartao_vender_dcc is null or false.
				if ((ParametersGet().TransacaoConversaoMoedaGet().ib_cartao_vender_dcc == null || 
						!ParametersGet().TransacaoConversaoMoedaGet().ib_cartao_vender_dcc)){
					
					VBI.Trace("Define a moeda escolhida..");
					// Keeps the amount from before conversion, then overwrites the amount and
					// currency with the query's values.
					lo_transacao_original.in_valor_original = lo_transacao_original.in_valor;
	                lo_transacao_original.in_valor          = ParametersGet().in_valor;
	                lo_transacao_original.in_moeda          = ParametersGet().in_moeda;
	                lo_transacao_original.TransacaoConversaoMoedaSet(ParametersGet().TransacaoConversaoMoedaGet());
				}
			}
			this.io_transaction_manager.TransactionSet(lo_transacao_original);	
			VBI.Trace("Atualiza os dados recuperados..");
		}		
	}	
}
