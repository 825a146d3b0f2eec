/*
 * Handles the full-address text field. As the user types, input is upper-cased and capped in
 * length; on consistency a minimum trimmed length is enforced, and three networks lower that
 * minimum to zero. Visibility comes from a collect combination built from the current BIT flows
 * and parameters. Here, checking collection never changes indexes. Saving narrows the datastore's
 * BIT indexes to flows that collect the full address, and its parameter indexes to those whose
 * address-query flag is null or true, then advances the datastore state.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.VeSCombination.VeSInvalidCombinationException;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorCampoTransacaoEnderecoCompleto extends DalbeTorCampoBaseTextoGenerico {

	public DalbeTorCampoTransacaoEnderecoCompleto(){
		super(320, 5, 40, 0, 0, "Endere\u00e7o Completo");
		
			// The custom document applies upper-casing and the per-network length rules to every
			// insert, typed or pasted.
			setDocument(new UpperCaseDocument());
			
			MinimoColunasSet(MinimoColunasGet());
	}
	
	@Override
	public void DadoConsistir()throws DalbeTorProcessamentoException{
		// For example, with a minimum of 5, "  RUA " trims to 3 characters and is rejected with
		// code 30101 and message 6 filled with the field name and the minimum.
		if(getText().trim().length() < MinimoColunasGet())
			throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(6).toString(
				new Object[]{getName(), Integer.toString(MinimoColunasGet())}), 30101);
	}
	
	@Override
	public void PreConsistenciaFazer()throws DalbeTorProcessamentoException{
		boolean lb_coletar = isCollect();
		
		if (DalbeTorClient.VISIBLE)//when Client.VISIBLE variable is false, that means is not necessary to show up the informations!
			setVisible(lb_coletar);
		else
			setVisible(false);

		if (lb_coletar){
			// For any of the three network constants tested here the minimum becomes zero, so an
			// empty address passes DadoConsistir; nothing in this class raises it again.
			if(DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
				MinimoColunasSet(0);
	
			// A required but hidden field is filled through DadoColetar without user input, and
			// focus moves on.
			if (!isVisible()){
				DadoColetar("transacao_endereco_completo", null);
				transferFocus();			
			}
		}
	}

	@Override
	protected void DadoSet(String as_dado) {
		// Blank or whitespace-only input is stored as null; other values are stored untrimmed.
		io_transaction_manager.TransactionGet().is_endereco_completo = as_dado != null && as_dado.trim().length() != 0 ? as_dado : null;
	}

	@Override
	protected String FixedValueGet() { 
		return ParametersGet().is_endereco_completo;
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {
		super.DadoGravar();
		// Filtering runs after the base save and throws when no BIT flow collects the full
		// address.
		TransacaoEnderecoFiltrar();
	}

	@Override
	public boolean isCollect() {
		boolean ib_collect;
		
		ib_collect = false;
		// Lookup failures are dropped without logging, which leaves false and hides the field.
		try {
			ib_collect = TransacaoEnderecoColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisarException e) {
		}
		
		return ib_collect;
	}
	
	/* Upper-cases input; for AMEX only letters, digits and spaces up to 20 characters are accepted. */
	private class UpperCaseDocument extends PlainDocument {

		/**
		 * Each insert first builds the text it would produce, so length limits are checked on the
		 * result rather than on the current content.
		 */
		@Override
		public void insertString(int an_position, String as_character, AttributeSet ao_attribute) throws BadLocationException {
			String ls_old_text, ls_new_text;

			ls_old_text = getText(0, getLength());
			// For example, text "RUA" with "X" inserted at position 1 gives "RXUA", of length 4.
			ls_new_text = ls_old_text.substring(0, an_position) + as_character + ls_old_text.substring(an_position);

			// The network is read from the datastore on every insert, so the rule in force follows
			// the current network. For the network constant compared here, the insert is accepted
			// only if the result is at most 20 characters and the first inserted character is a
			// space, an ASCII digit or an ASCII letter.
			if(DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equals(io_transaction_manager.io_datastore.RedeNomeCapturar())){
				if(ls_new_text.length() <= 20 && (as_character.charAt(0) == ' ' || (as_character.charAt(0) >= '0' && as_character.charAt(0) <= '9') || (as_character.charAt(0) >= 'A' && as_character.charAt(0) <= 'Z') || (as_character.charAt(0) >= 'a' && as_character.charAt(0) <= 'z')))
					super.insertString(an_position, as_character.toUpperCase(), ao_attribute);
			}else if(ls_new_text.length() < MaximoColunasGet()){
				// For other networks the strict "<" keeps the text one short of MaximoColunasGet;
				// with a maximum of 40, at most 39 characters fit.
				super.insertString(an_position, as_character.toUpperCase(), ao_attribute);
			}
		}
	}
	
		
	/**
	 * Feeds each BIT triple's full-address collect flag and each parameter's address-query flag
	 * into a fresh combination, adds a false entry for cash payments, and returns true unless the
	 * result is the datastore's ignore marker, compared by reference.
	 */
	@SuppressWarnings("unchecked")
	private final boolean TransacaoEnderecoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException{
		Object							lo_combinacao, lo_result;
		boolean							lb_collect;
		int[][]							ln_bits_index, ln_parametro_index;
		int	 						ln_bits, ln_parametro;
		DalbeTorConfiguracaoData 		lo_cfg_data;
		
		lb_collect		= false;
		lo_combinacao 	= io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
		ln_bits_index	= io_transaction_manager.io_datastore.BitIndexGet();
		ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		lo_cfg_data	    = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		
		for(ln_bits=0;ln_bits < ln_bits_index.length; ln_bits++){
					io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
							lo_combinacao, 
							lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_bits][0]].io_valor_loja_bits[ln_bits_index[ln_bits][1]].is_rede, 
							lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_bits][0]].io_valor_loja_bits[ln_bits_index[ln_bits][1]].io_fluxos[ln_bits_index[ln_bits][2]].endereco_completo.ib_collect);
		}
		for(ln_parametro=0;ln_parametro < ln_parametro_index.length; ln_parametro++){
					io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
							lo_combinacao,
							lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede,
							lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].ib_endereco_consultar);
		}
		
		if(io_transaction_manager.io_datastore.ContaPagamentoDinheiro())
			io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
					lo_combinacao,
					DalbeTorClientUtil.TRANSACAO_REDE_REDECARD,
					false);
		try{
			lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
		} catch (VeSInvalidCombinationException ex) {
			throw new DalbeTorConfiguracaoPesquisarException("Problemas ao verificar coleta do endere\u00e7o.", ex);
		}

		lb_collect	= (lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet());
		
		return lb_collect;
	}

	/**
	 * Keeps the BIT triples whose flow collects the full address, then the parameter pairs whose
	 * ib_endereco_consultar is null or true. For example, parameters flagged null, false, true
	 * keep the first and third.
	 */
	@SuppressWarnings("unchecked")
	private final void TransacaoEnderecoFiltrar()throws DalbeTorConfiguracaoPesquisarException{
		ArrayList<int[]> 				lo_vt_temp;
		DalbeTorTransacao				lo_transaction;
		boolean							lb_coletado;
		int[][]							ln_bits_index, ln_parametro_index;
		int								ln_index;
		DalbeTorConfiguracaoData 		lo_cfg_data;

		lo_vt_temp			= new ArrayList<int[]>();
		// lb_coletado is fixed at true, so only collecting BITs are kept and the parameter filter
		// runs whenever any BIT remains.
		lb_coletado			= true;
		ln_bits_index		= io_transaction_manager.io_datastore.BitIndexGet();
		ln_parametro_index  = io_transaction_manager.io_datastore.ParametrosIndexGet();
		lo_transaction		= io_transaction_manager.io_datastore.TransacaoGet();
		lo_cfg_data  		= io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for(ln_index=0; ln_index < ln_bits_index.length; ln_index++)
			if(lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].endereco_completo.ib_collect)
				lo_vt_temp.add(ln_bits_index[ln_index]);
		
		
		if(!lo_vt_temp.isEmpty()){
			// The BIT index is replaced before the parameter check, so it stays narrowed even if
			// that check then throws.
			io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
		
			if(lb_coletado){
				lo_vt_temp.clear();

				for(ln_index=0; ln_index < ln_parametro_index.length; ln_index++)
					if(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_endereco_consultar == null || lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_endereco_consultar.booleanValue() == lb_coletado)
						lo_vt_temp.add(ln_parametro_index[ln_index]);
			}
			
			// A cash product passes even with no matching parameters, and the empty list then
			// replaces the datastore's parameter index.
			if(!lo_vt_temp.isEmpty() || lo_transaction.is_transacao_produto.equals(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_DINHEIRO)){
				io_transaction_manager.io_datastore.ParametroIndexSet(lo_vt_temp);
				io_transaction_manager.io_datastore.EstadoProximoIr();
			}else
				throw new DalbeTorConfiguracaoPesquisarException("N\u00e3o h\u00e1 PAR\u00c2METROs para continuar a transa\u00e7\u00e3o.");
		}else{
			if(lb_coletado)
				throw new DalbeTorConfiguracaoPesquisarException("Limite de caracteres invalido");
			else
				throw new DalbeTorConfiguracaoPesquisarException("N\u00e3o h\u00e1 BITs para continuar a transa\u00e7\u00e3o.");
		}
	}
}
