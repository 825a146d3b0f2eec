package dalbetor.client.device;

import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSInteger;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {

	protected DalbeTorClientTransactionManager io_transaction_manager;

	/**
	 * Nacionalidade do cartão de acordo com o service code.
	 */
	public VeSInteger in_cartao_nacionalidade = DalbeTorPinpad.CARTAO_NACIONALIDADE_INVALIDA;
	
	/**
	 * O tipo de autorização atribuida pelo cartão de acordo com o service code.
	 */
	public VeSInteger in_transacao_autorizacao = DalbeTorPinpad.CARTAO_AUTORIZACAO_TIPO_INVALIDO;
	
	public final void ConfirmacaoPositivaPerguntar()throws Exception	{
		int[] ln_minimum_length = new int[this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length];
		int[] ln_maximum_length = new int[ln_minimum_length.length];
		String[] ls_prompt = new String[ln_minimum_length.length];
		int ln_index;

		for(ln_index = 0; ln_index < ln_minimum_length.length; ln_index++)	{
			ln_minimum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_minimo.intValue();
			ln_maximum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_maximo.intValue();
			ls_prompt[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].is_pergunta;
		}
		byte[] lh_informacao = null;
		if (in_transacao_masterkey_dukpt_indice!=null && in_transacao_cryptograph_mode!=null && (in_transacao_cryptograph_mode.intValue()==2 || in_transacao_cryptograph_mode.intValue()==3) && this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT!=null)
			lh_informacao = this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2]; 
		this.PP_GetPin(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(77), false), ln_minimum_length, ln_maximum_length, ls_prompt);
		this.PP_Display("Processando ...");
		for(ln_index = 0; ln_index < this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length; ln_index++)
			this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].ih_resposta = ih_transacao_informacao_criptografada;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
		if((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue()==3) && this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada && this.io_transaction_manager.TransactionGet().ih_senha!=null && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 2  || this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 3) && lh_informacao!=null)
			this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2] = (byte[])VeSUtil.ArrayConcatenate(		lh_informacao, this.ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2]);
		else
			this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = this.ih_transacao_chave_criptografica_identificacao;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = this.in_transacao_cryptograph_mode;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = this.in_transacao_masterkey_dukpt_indice;

		if((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3) && ih_transacao_informacao_criptografada!=null)
			this.io_transaction_manager.TransactionGet().DataEncryptConfirmacaoPositivaSet(ih_transacao_informacao_criptografada,this.ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2]);
	}
	
	public final void ConfirmacaoPositivaPerguntar(DalbeTorConfirmacaoPositiva[] ao_perguntas)throws Exception	{
		this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad = ao_perguntas;
		this.ConfirmacaoPositivaPerguntar();
	}
	
	public final void FidelidadeSenhaPerguntar(DalbeTorConfirmacaoPositiva[] ao_perguntas)throws Exception	{
		this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad = ao_perguntas;
		this.FidelidadeSenhaPerguntar();
	}
	
	public final void FidelidadeSenhaPerguntar()throws Exception	{
		int[] ln_minimum_length = new int[this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length];
		int[] ln_maximum_length = new int[ln_minimum_length.length];
		String[] ls_prompt = new String[ln_minimum_length.length];
		int ln_index;
		for(ln_index = 0; ln_index < ln_minimum_length.length; ln_index++)	{
			ln_minimum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_minimo.intValue();
			ln_maximum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_maximo.intValue();
			ls_prompt[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].is_pergunta;
		}
		this.PP_GetPin("Solicite a digitação da senha no Pin-Pad", ln_minimum_length, ln_maximum_length, ls_prompt);
		this.PP_Display("Processando ...");
		for(ln_index = 0; ln_index < this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length; ln_index++)
			this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].ih_resposta = ih_transacao_informacao_criptografada;
	}
	
	/**
	 * Indicativo do resultado da consulta do tipo de coleta de pin (PIN Collect) através
	 * do service code.
	 */
	public VeSInteger in_cartao_status_pedir_senha = PIN_COLLECT_INVALID;

	/**
	 * Mensagem de erro: Trilha inválida.
	 */
	protected final static DalbeTorMessageOld MESSAGE_INVALID_TRAIL = DalbeTorMessageOld.MessageGet(45);
	
	/**
	 * Nome de Padrão Portátil da trilha processada pelo método 'BINProcessar'. Nos casos
	 * em que o cartão não possui esse padrão, essa variável será igual a {@code null}.
	 */
	public String is_cartao_trilha_padrao;

	public class DalbeTorCartaoException extends VeSPinpadCompartilhadoException {

		/**
		 * Código de erro quando o nome de padrão portátil inválido para a trilha 2 informado.
		 */
		public final static int CODE_PORTABLE_NAME_INVALID = 1;

		/**
		 * Código de erro quando não encontrado o separador de informações na trilha 1 do cartão.
		 */
		public final static int CODE_NO_SEPARATOR = 2;

		/**
		 * Código de erro quando não encontrado o número do cartão na trilha 1.
		 */
		public final static int CODE_NUMBER_NOT_FOUND_TRACK1 = 3;

		protected DalbeTorCartaoException(String as_message) {
			super(as_message);
		}

		protected DalbeTorCartaoException(Throwable ao_th_cause) {
			super(ao_th_cause);
		}

		public DalbeTorCartaoException(String as_message, Throwable ao_th_cause) {
			super(as_message, ao_th_cause);
		}

		/**
		 * Instancia uma exceção a partir de uma mensagem e de um código de erro previamente definido.
		 * @param as_message A mensagem da exceção.
		 * @param an_code O código de erro, com um das constantes CODE_PORTABLE_NAME_INVALID - código
		 * para nome de padrão portátil inválido.
		 * @see #CODE_PORTABLE_NAME_INVALID
		 */
		protected DalbeTorCartaoException(String as_message, int an_code)	{
			super(as_message, an_code);
		}
	}

	/**
	 * Parsea os dados da trilha 1 do cartão.
	 * @param ah_cartao_trilha1 Os bytes a serem parseados.
	 */
	public final void Trilha1Desmontar(byte[] ah_cartao_trilha1) throws DalbeTorCartaoException	{
		this.is_cartao_trilha1 = new String(ah_cartao_trilha1);
		this.Trilha1Desmontar();
		this.is_cartao_trilha1 = null;
	}

	/**
	 * Parsea os dados da trilha 1 do cartão.
	 */
	@SuppressWarnings("deprecation")
	protected void Trilha1Desmontar() throws DalbeTorCartaoException	{
		int ln_posicao;
		if(is_cartao_trilha1.length() < 40 && is_cartao_trilha1.indexOf("^") <= 0)	{
			throw new DalbeTorCartaoException(DalbeTorPinpad.MESSAGE_INVALID_TRAIL.toString());
		}

		ln_posicao = this.PosicaoAposNumeroCartaoVerificar(this.is_cartao_trilha1, this.is_cartao_numero);
		int ln = 0;

		if(ln_posicao == -1)	{
			String ls_cartao_numero_trilha1 = (ln = this.is_cartao_trilha1.indexOf("^")) == -1 ? null : this.is_cartao_trilha1.substring(1, ln);
			if(ls_cartao_numero_trilha1 == null || (ls_cartao_numero_trilha1 != null && !ls_cartao_numero_trilha1.equals(this.is_cartao_numero))) {
				throw new DalbeTorCartaoException("ERRO DE LEITURA TARJA",
												 CODE_NUMBER_NOT_FOUND_TRACK1);
			}
		}

		if(this.is_cartao_trilha1.charAt(ln_posicao) != '^')	{
			throw new DalbeTorCartaoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false),
											 CODE_NO_SEPARATOR);
		}
		
		ln_posicao++;
		int ln_tamanho_cartao_numero = this.is_cartao_numero.length();
		if(ln_tamanho_cartao_numero < 11 || ln_tamanho_cartao_numero > 19) {
			throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(50).toString());
		}
		
		int ln_posicao_sentinela = this.is_cartao_trilha1.indexOf('^',ln_posicao);
		
		if(ln_posicao_sentinela > -1) {
			
			if(this.in_cartao_tipo==CARTAO_TIPO_MAGNETIC
					|| this.in_cartao_tipo==CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR
					|| this.in_cartao_tipo==CARTAO_TIPO_EMV_CONTACTLESS
			) {
				this.is_cartao_nome = this.is_cartao_trilha1.substring(ln_posicao, ln_posicao_sentinela);
				if(this.is_cartao_nome == null || this.is_cartao_nome.length() < 2) {
					throw new DalbeTorCartaoException(
						this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(44), false),
						CODE_PORTABLE_NAME_INVALID);
				}
			}
			ln_posicao = ln_posicao_sentinela + 1;

			this.BINProcessar();

			this.id_cartao_validade = VBIDatetime.Datetime(
				this.is_cartao_trilha1.substring(ln_posicao, ln_posicao + 4).trim(), "yyMM") ?
					new VBIDatetime("20" + this.is_cartao_trilha1.substring(ln_posicao, ln_posicao + 4).trim(), "yyyyMM")
					:
					new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			ln_posicao += 4;
			String ls_service_code = is_cartao_trilha_padrao == "Amex" && this.is_cartao_trilha1.substring(ln_posicao).trim().length() <= 9 ?
				"101"
				:
				this.is_cartao_trilha1.substring(ln_posicao, ln_posicao + 3);
			this.ServiceCodeDesmontar(ls_service_code);
		}
		else	{
			throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(44).toString());
		}
	}

	/**
	 * Parsea os dados da trilha 2 do cartão.
	 * @param ah_cartao_trilha2 Os bytes a serem parseados.
	 */
	public final void Trilha2Desmontar(byte[] ah_cartao_trilha2) throws DalbeTorCartaoException	{
		this.is_cartao_trilha2 = new String(ah_cartao_trilha2);
		this.Trilha2Desmontar();
		this.is_cartao_trilha2 = null;
	}

	/**
	 * Parsea os dados da trilha 2 do cartão.
	 */
	@SuppressWarnings("deprecation")
	protected void Trilha2Desmontar() throws DalbeTorCartaoException	{
		this.BINProcessar();
		if(is_cartao_trilha2.length() < 25 && is_cartao_trilha_padrao != "Amex")	{
			if(is_cartao_trilha_padrao == "Extracard")	{
				this.is_cartao_numero = this.is_cartao_trilha2.substring(this.is_cartao_trilha2.length() - 15);
				this.id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			}
			else if(is_cartao_trilha_padrao == "Verdecard" && is_cartao_trilha2.length() == 22)	{
				this.is_cartao_numero = is_cartao_trilha2.substring(0, 16);
				this.id_cartao_validade = new VBIDatetime(this.is_cartao_trilha2.substring(16, 22), "MMyyyy");
			}			
			//SOROCRED: trilha com 16 dígitos.
			else if( is_cartao_trilha_padrao == "Sorocred" && is_cartao_trilha2.length()==16) {
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			}
			//GOODCARD: trilha com 18 dígitos.
			else if( is_cartao_trilha_padrao == "Goodcard" && is_cartao_trilha2.length()==18) {
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			}
			//CONVCARD: trilha com 13 ou 19 dígitos. Com 19 dígitos, o 7º caractere igual a '1' indica que a senha é obrigatória.
			else if( is_cartao_trilha_padrao == "Convcard" && (is_cartao_trilha2.length()==13 || is_cartao_trilha2.length()==19)) {
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				if(is_cartao_trilha2.length()==19 && is_cartao_trilha2.charAt(6)=='1')
					this.in_cartao_status_pedir_senha = PIN_COLLECT_MANDATORY;
			}
			//SIMCRED: número do cartão com mais de 19 dígitos é reduzido aos 16 primeiros.
			else if(is_cartao_trilha_padrao == "Simcred")	{
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				is_cartao_numero = this.is_cartao_numero.length()>19 ? this.is_cartao_numero.substring(0,16):this.is_cartao_numero;
			}
			//VALECONCARD ou "19 Digitos" com trilha de 19 dígitos: a trilha inteira é o número do cartão.
			else if((is_cartao_trilha_padrao == "Valeconcard" || is_cartao_trilha_padrao=="19 Digitos") && is_cartao_trilha2.length()==19)	{
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				is_cartao_numero = is_cartao_trilha2;
			}
			else	{
				if(this.is_cartao_trilha2.indexOf('=') < 0 && is_cartao_trilha2.length() > 11 && is_cartao_trilha2.length() < 19) {
					id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				}
				else	{
					if (this.is_cartao_trilha2 == null || this.is_cartao_trilha2.indexOf("=") <= -1 || this.is_cartao_trilha2.substring(this.is_cartao_trilha2.indexOf("="),this.is_cartao_trilha2.trim().length()).length() > 9)
						throw new DalbeTorCartaoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));
					else	{
						this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 =
							this.is_cartao_trilha2.trim().getBytes();
					}
				}
			}
		}
		else	{
			int ln_tamanho_cartao_numero = this.is_cartao_numero.length();
			int ln_posicao = this.PosicaoAposNumeroCartaoVerificar(this.is_cartao_trilha2, this.is_cartao_numero);
			if(ln_posicao == -1)
				throw new RuntimeException("N\u00famero do cart\u00e3o ("+is_cartao_numero+") n\u00e3o encontrado na trilha 2 ("+is_cartao_trilha2+")");
			if(is_cartao_trilha_padrao == "Plenocard")	{
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				is_cartao_numero = this.is_cartao_numero.length()>19 ? this.is_cartao_numero.substring(0,16):this.is_cartao_numero;
			}
			else if(is_cartao_trilha_padrao == "Valecard" && (is_cartao_trilha2.indexOf('=') > 19 || is_cartao_trilha2.indexOf('d') > 19))	{
				is_cartao_numero = this.is_cartao_numero.substring(0,19);
				id_cartao_validade = new VBIDatetime();
			}
			else	{
				if(is_cartao_trilha_padrao == "Verdecard" && is_cartao_trilha2.length() == 28)	{
					this.is_cartao_numero = this.is_cartao_numero.substring(0, 16);
					this.id_cartao_validade = new VBIDatetime(this.is_cartao_trilha2.substring(16,24), "ddMMyyyy");
				}
				else if(is_cartao_trilha_padrao == "Goodcard" && is_cartao_trilha2.length() == 26)	{
					this.is_cartao_numero = this.is_cartao_numero.substring(0, 19);				
					id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				}
				else	{
					if(ln_tamanho_cartao_numero < 11 || ln_tamanho_cartao_numero > 19) {
						throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(50).toString());
					}
					else	{
						if(is_cartao_trilha2.charAt(ln_posicao) != '=' || is_cartao_trilha2.contains("=="))	{
							throw new DalbeTorCartaoException(
								this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));
						}
						ln_posicao++;
						this.id_cartao_validade = VBIDatetime.Datetime(
							this.is_cartao_trilha2.substring(ln_posicao, ln_posicao + 4).trim(), "yyMM") ?
							new VBIDatetime("20" + this.is_cartao_trilha2.substring(ln_posicao, ln_posicao + 4).trim(), "yyyyMM"):
							new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
						ln_posicao += 4;
						String ls_service_code = is_cartao_trilha_padrao == "Amex" && this.is_cartao_trilha2.substring(ln_posicao).trim().length() <= 9 ?
							"101" 
							: 
							this.is_cartao_trilha2.substring(ln_posicao, ln_posicao + 3);
						this.ServiceCodeDesmontar(ls_service_code);
						ln_posicao += 4;
					}
				}
			}
		}
	}

	/**
	 * Desmonta o service code, atualizando a nacionalidade, o tipo de autorização e a
	 * coleta de senha do cartão.
	 * @param as_service_code O service code, com 3 caracteres.
	 * @return O service code, ou {@code null} se o padrão da trilha for "TecBan" ou o
	 * service code estiver vazio.
	 * @throws DalbeTorCartaoException Se o service code não for numérico.
	 */
	public final VeSInteger ServiceCodeDesmontar(String as_service_code)
		throws DalbeTorCartaoException, IllegalArgumentException {
		assert as_service_code != null && as_service_code.length() == 3 : "'as_service_code' deve ser diferente de null e ter tamanho igual a 3.";
		as_service_code = as_service_code.trim();
		if(is_cartao_trilha_padrao!="TecBan" && as_service_code.length()!=0) {
			try	{
				this.in_cartao_service_code = new VeSInteger(as_service_code);

				this.in_cartao_nacionalidade = this.CartaoNacionalidadeVerificar();
				this.in_transacao_autorizacao = this.CartaoAutorizacaoVerificar();
				this.in_cartao_status_pedir_senha = this.PinCollectVerify();
			}
			catch(NumberFormatException ex)	{
				throw new DalbeTorCartaoException(
						"CARTAO INVALIDO\n\n" +
						this.io_transaction_manager.io_datastore.
							RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(46), false));
			}
		}
		else	{
			this.in_cartao_service_code = null;
		}
		return this.in_cartao_service_code;
	}
}
