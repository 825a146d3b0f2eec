package dalbetor.client.device;

import java.util.Arrays;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.security.VBISecurity;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.type.DalbeTorMessageOld;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {

	protected DalbeTorClientTransactionManager io_transaction_manager					= null;
	public boolean ib_remove_card_request			= false;

	private final String DadoPortadorColetar() throws VeSPinpadCompartilhadoException, Exception {
		VeSInteger ln_visor_coluna = this.Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : this.Visor_Colunas;
		String ls_backup_card = this.is_cartao_numero;
		String ls_dados_especificos = "";
		int ln_1;
		
		// Numero de cartao temporario usado apenas para montar o bloco da senha
		this.is_cartao_numero = Arrays.toString(VeSUtil.Random(0, 20)).replaceAll("[^0-9]", "").substring(0,16);
		ls_dados_especificos = 
				( io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0 ? 
					io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00").length() > ln_visor_coluna.intValue() - 6 ?
						VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00") , ln_visor_coluna.intValue(), 2) :
						"VALOR " + VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue() - 6, 2) 
					: "" )
				+ "SENHA";

		this.PP_GetPin(
			io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(76), true), 
			VeSInteger.ONE , 
			new VeSInteger(13L),
			
			this.io_transaction_manager.io_client.ih_workingkey_crypt,
			new int[] { 4 },
			new int[] { 12 },
			new String[] { ls_dados_especificos });
		this.PP_Display("Processando ...");
		String ls_return = "";
		
		ln_1 = this.is_cartao_numero.length();
		String ls_card = this.is_cartao_numero.substring(0, --ln_1);
		if (ln_1  > 12) {
			ls_card = ls_card.substring(ln_1 - 12);
		}		
		byte[] lh_card_number = VeSUtil.HexaToByte(("0000000000000000" + ls_card).substring(ls_card.length()));
		this.is_cartao_numero = ls_backup_card;

		try {

			byte[] lh_buffer = VBISecurity.TripleDESDecrypt(this.io_transaction_manager.io_client.ih_workingkey, ih_transacao_informacao_criptografada);

			for (ln_1 = lh_buffer.length -1 ; ln_1 >= 0 ; ln_1--) {
				lh_buffer[ln_1] ^= lh_card_number[ln_1];
			}

			ls_return = VeSUtil.ByteToHexa(lh_buffer);
			ls_return = ls_return.substring(2, Integer.parseInt(ls_return.substring(0,2), 16) + 2);

			this.ih_transacao_informacao_criptografada = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls_return;
	}
	
	
	
	private final void IssuerScriptExecutar(String as_scripts) throws VeSPinpadCompartilhadoException, Exception {
		int ln_posicao = 0;
		int ln_contador_script = 0;
		String ls_scrit 		= as_scripts;
		String ls_tag9F18 		= "";
		String ls_tag86 		= "";
		String ls_issuer_script_result = "";
		while(ln_posicao < ls_scrit.length()) {
			if("9F18".equals(ls_scrit.substring(ln_posicao, ln_posicao+4))) {
				ln_posicao += 6;
				ls_tag9F18 = ls_scrit.substring(ln_posicao, ln_posicao+8);
				ln_posicao += 8;
			}else if("86".equals(ls_scrit.substring(ln_posicao, ln_posicao+2))) {
				ln_posicao       += 2;
				int ln_tamanho_tag86 = Integer.parseInt(ls_scrit.substring(ln_posicao, ln_posicao+2), 16);
				ln_posicao       += 2;
				ls_tag86    = ls_scrit.substring(ln_posicao, ln_posicao+ln_tamanho_tag86*2);	
				ln_posicao += ln_tamanho_tag86*2;
				
				PP_ChipUpdateAddData(ls_tag86);

				ls_issuer_script_result += VeSNumber.format(this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_codigo_entidade,"000000000000");
				ls_issuer_script_result += (is_chip_comando_codigo_sw1sw2 != null? (is_chip_comando_codigo_sw1sw2.equals("9000")? "2":"1") : "0");
				ls_issuer_script_result += Integer.toHexString(++ln_contador_script);
				ls_issuer_script_result += ls_tag9F18;
			}
		}



		if(!ls_issuer_script_result.isEmpty()) {
			ih_transacao_issuer_script_results = VeSUtil.HexaToByte(ls_issuer_script_result);
		}
	}

	
	
   /**
    * Retorna VeSPinpadCompartilhadoException mapeando para o padrão Rede
    * @param ao_ex_pinpad
    */
	public final VeSPinpadCompartilhadoException ExceptionDefaultGet(
	//===============================================================
		VeSPinpadCompartilhadoException ao_ex_pinpad
	) {
    	// Deve-se montar uma exception baseada no código de retorno da exception do device
    	return ExceptionDefaultGet(ao_ex_pinpad, this.io_transaction_manager);
	}

    private VeSPinpadCompartilhadoException ExceptionDefaultGet(
			VeSPinpadCompartilhadoException ao_ex_pinpad, DalbeTorClientTransactionManager ao_transaction_manager
	) {
    	// Deve-se montar uma exception baseada no código de retorno da exception do device
    	
    	Exception lex_novo = ao_ex_pinpad;
		
		
		if (lex_novo instanceof VeSPinpadCompartilhadoCommunicationErrorException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoCommunicationErrorException(
				io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet(70), 
					new Object[] { VeSException.MessageGet(lex_novo) }, true));
		} 
		else if (lex_novo instanceof VeSPinpadCompartilhadoCommunicationTimeoutException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoCommunicationTimeoutException(
				io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet(70), 
					new Object[] { VeSException.MessageGet(lex_novo) }, true));
		}
		else if (lex_novo instanceof VeSPinpadCompartilhadoPortErrorException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoPortErrorException(lex_novo);
		}
		else if (lex_novo instanceof VeSPinpadCompartilhadoTimeoutException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoTimeoutException((Exception) lex_novo);
		}

		return (VeSPinpadCompartilhadoException) lex_novo;
	}

}
