/*
 * Drives the address-complement field of the transaction form. Before consistency checks, it asks
 * the datastore's collect combination whether any current BIT flow or parameter needs the value.
 * It then shows or hides the field, and collects the value directly when it is needed but hidden.
 * When nothing needs the complement, and again after a value is saved, the datastore's BIT index
 * list is narrowed by each flow's complement collect flag and the datastore moves to its next
 * state. All shared state lives in io_transaction_manager and its datastore, so each check or save
 * changes what later fields read.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.VeSCombination.VeSInvalidCombinationException;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException;

public final class DalbeTorCampoTransacaoEnderecoComplemento extends DalbeTorCampoBaseTextoGenerico {

	public DalbeTorCampoTransacaoEnderecoComplemento(){
		super(410, 0, 50, 0, 0, "Complemento");
	}
	
	@Override
	public void PreConsistenciaFazer()throws DalbeTorProcessamentoException{
		boolean lb_coletar;

		// isCollect prints and swallows configuration lookup errors and returns false, so a failed
		// lookup hides the field; when it returns false it may already have narrowed the BITs and
		// advanced the state.
		lb_coletar = isCollect();

		// With the global VISIBLE switch off, the field is hidden even when collection is
		// required, which is why the next block exists.
		if (DalbeTorClient.VISIBLE)//when Client.VISIBLE variable is false, that means is not necessary to show up the informations!
			setVisible(lb_coletar);
		else
			setVisible(false);
		
		// A required but hidden field gets no user input, so the value is taken through
		// DadoColetar under this key and focus moves on.
		if (lb_coletar && !isVisible()){
			DadoColetar("transacao_endereco_complemento", null);
			transferFocus();			
		}
	}

	@Override
	protected void DadoSet(String as_dado) {
		// Blank or whitespace-only input is stored as null, so "  " becomes null; any other value
		// is stored as typed, untrimmed.
		io_transaction_manager.TransactionGet().is_endereco_complemento = as_dado != null && as_dado.trim().length() > 0 ? as_dado : null; 
	}

	@Override
	protected String FixedValueGet() {
			return ParametersGet().is_endereco_complemento;
	}
	
	@Override
	public boolean isCollect(){
		boolean ib_collect;
		
		ib_collect = false;

		try {
			ib_collect = TransacaoEnderecoComplementoColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisarException e) {
			e.printStackTrace();
		}

		return ib_collect;
	}
	
	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {
		super.DadoGravar();
		// Filtering uses the trimmed text, so whitespace-only input counts as absent and keeps
		// only BITs whose flow does not collect the complement.
		TransacaoEnderecoComplementoFiltrar(getTextTrim());
	}
	
	/* Combines the collect flags of the current BITs and parameters to decide whether the field is collected. */
	@SuppressWarnings("unchecked")
	private final boolean TransacaoEnderecoComplementoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException{
		Object							lo_combinacao, lo_result;
		boolean							lb_collect;
		int[][]							ln_bits_index, ln_parametro_index;
		int	 						ln_bits, ln_parametro;
		DalbeTorConfiguracaoData 		lo_cfg_data;

		lb_collect		= false;
		// A fresh combination gets one entry per BIT triple (parameter index, store BIT index,
		// flow index) and one per parameter pair (parameter index, store parameter index), each
		// pairing a network name with a collect flag.
		lo_combinacao 	= io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
		ln_bits_index	= io_transaction_manager.io_datastore.BitIndexGet();
		ln_parametro_index	= io_transaction_manager.io_datastore.ParametrosIndexGet();
		lo_cfg_data	    = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for(ln_bits=0;ln_bits < ln_bits_index.length; ln_bits++){
			io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
					lo_combinacao, 
					lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_bits][0]].io_valor_loja_bits[ln_bits_index[ln_bits][1]].is_rede, 
					lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_bits][0]].io_valor_loja_bits[ln_bits_index[ln_bits][1]].io_fluxos[ln_bits_index[ln_bits][2]].endereco_complemento.ib_collect);
		}
		for(ln_parametro=0;ln_parametro < ln_parametro_index.length; ln_parametro++){
			// Parameters contribute ib_endereco_consultar, the same address-query flag the
			// full-address and number fields use, not a complement-specific one.
			io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
					lo_combinacao,
					lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede,
					lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].ib_endereco_consultar);
		}
		
		// For a cash payment, one more parameter entry is added with a fixed network constant and
		// a false flag.
		if(io_transaction_manager.io_datastore.ContaPagamentoDinheiro())
			io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
					lo_combinacao,
					DalbeTorClientUtil.TRANSACAO_REDE_REDECARD,
					false);
		try{
			lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
		} catch (VeSInvalidCombinationException ex_combinacao) {
			throw new DalbeTorConfiguracaoPesquisarException("Problemas ao verificar coleta do endere\u00e7o.", ex_combinacao);
		}

		// This is a reference comparison: the field is collected unless the result is the exact
		// ignore marker object the datastore returns.
		lb_collect	= (lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet());
		
		// When nothing asks for the complement, the BIT list is narrowed right away to flows that
		// do not collect it.
		if(!lb_collect)
			TransacaoEnderecoComplementoFiltrar(null);
		
		return lb_collect;
	}
	
	/**
	 * Keeps only the BIT triples whose flow complement flag equals whether a non-empty complement
	 * was given. For example, flags true, false, true with complement "B" keep two triples, which
	 * replace the datastore's BIT index before the state advances.
	 */
	@SuppressWarnings("unchecked")
	private final void TransacaoEnderecoComplementoFiltrar(String as_complemento) throws DalbeTorConfiguracaoPesquisarException{
		int[][]							ln_bits_index;
		int								ln_index;
		boolean							lb_coletado;
		DalbeTorConfiguracaoData 		lo_cfg_data;
		ArrayList<int[]>				lo_vt_temp;

		ln_bits_index  = io_transaction_manager.io_datastore.BitIndexGet();
		lo_cfg_data  	= io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		lb_coletado		= (as_complemento != null && as_complemento.length() != 0);
		lo_vt_temp		= new ArrayList<int[]>();

		for(ln_index=0; ln_index < ln_bits_index.length; ln_index++)
			if(lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].endereco_complemento.ib_collect == lb_coletado)
				lo_vt_temp.add(ln_bits_index[ln_index]);
		
		
		if(!lo_vt_temp.isEmpty()){
			io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
			io_transaction_manager.io_datastore.EstadoProximoIr();
		}else{
			// An empty result fails either way. A given complement that no BIT collects reports
			// message 6 filled with the field name and 0; an absent one reports that no BITs
			// remain.
			if(lb_coletado)
				throw new DalbeTorConfiguracaoPesquisarException(DalbeTorMessageOld.MessageGet(6).toString(new Object[]{getName(), new Integer(0)}));
			else
				throw new DalbeTorConfiguracaoPesquisarException("N\u00e3o h\u00e1 BITs para continuar a transa\u00e7\u00e3o.");
		}
	}
}
