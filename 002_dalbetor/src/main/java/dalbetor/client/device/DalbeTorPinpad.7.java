package dalbetor.client.device;
import java.util.ArrayList;
import java.util.List;

import lib.VBI;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.file.VBIFile;
import lib.type.VeSInteger;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorPinpadMoedeiroExtrato;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorPinpad
	extends 	VeSPinpadCompartilhado {

protected                 DalbeTorClientTransactionManager io_transaction_manager;

private                   boolean                          ib_ppopen_file;
private                   DalbeTorPinpadStatistical        io_pinpad_statistical_section =
                                                                                  null;
private                   DalbeTorPinpadStatistical        io_pinpad_statistical_total   =
                                                                                  null;
public                    boolean                          ib_remove_card_request        =
                                                                                  false;

public final void StatisticalDataSectionStore()
throws
IllegalStateException {
	StatisticalDataSectionStore(new DalbeTorPinpadStatistical());
}

private final void StatisticalDataSectionStore(DalbeTorPinpadStatistical ao_new_statistical_section)
throws
IllegalStateException {
	if(io_pinpad_statistical_section != null) {
		io_pinpad_statistical_total.add(io_pinpad_statistical_section);
		io_pinpad_statistical_section = ao_new_statistical_section;
	}
	else {
		throw new IllegalStateException("Não há seção aberta para o PIN-Pad.");
	}
}

@Override
public final void PP_Open()
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		if(!Connected()) {
			Connect(null);
		}
		super.PP_Open();
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
	io_pinpad_statistical_section = new DalbeTorPinpadStatistical();
	ib_remove_card_request = false;
}

public final void PP_Open_File()
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		ib_ppopen_file = true;
		if(!Connected()) {
			Connect(null);
		}
		super.PP_GetInfo(0);
		String ls_filename = GetInfoFileName();
		if(!VBIFile.FileExists(ls_filename)) {
			super.PP_Open();
		}
		else {
			String   ls_file                        = VBIFile.FileToString(ls_filename);
			String[] ls_lines                       = ls_file.split("\n");
			if(ls_lines.length != REDES.length - 1) {
				VBIFile.FileDelete(ls_filename);
				VBIFile.FileDelete(MapaChaveFileName());
				PP_Open();
			}
			for(int ln_1 = 0; ln_1 < ls_lines.length && ls_lines[ln_1].trim().length() > 0; ln_1++) {
				super.PP_GetInfo_Rede_Desmontar(ln_1, ls_lines[ln_1].getBytes());
			}
			try {
				ib_chave_mapa = (Boolean[][][])VBIFile.FileToObject(MapaChaveFileName());
			}
			catch(Throwable ex) {
				ex.printStackTrace();
				KeymapLoad();
			}
		}
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
	io_pinpad_statistical_section = new DalbeTorPinpadStatistical();
	ib_remove_card_request = false;
}

private final String GetInfoFileName() {
	return io_transaction_manager.io_client.NomeArquivoCriar() + "_GetInfo_" + is_pinpad_hardware_modelo.trim() + "_" + is_pinpad_numero_serie.trim();
}

private final String MapaChaveFileName() {
	return io_transaction_manager.io_client.NomeArquivoCriar() + "_MapaChave_" + is_pinpad_hardware_modelo.trim() + "_" + is_pinpad_numero_serie.trim();
}

@Override
protected final void PP_GetInfo_Rede_Desmontar(int an_1, byte[] ah_receive_buffer) {
	super.PP_GetInfo_Rede_Desmontar(an_1, ah_receive_buffer);
	if(ib_ppopen_file) {
		try {
			VBIFile.StringToFile(GetInfoFileName(), new String(ah_receive_buffer) + "\n", true);
		}
		catch(VBIFile.VBIFileFileNotFoundException | VBIFile.VBIFileInputOutputException e) {
			throw new RuntimeException(e);
		}
	}
}

@Override
protected void KeymapLoad() {
	super.KeymapLoad();
	if(ib_ppopen_file) {
		try {
			VBIFile.ObjectToFile(MapaChaveFileName(), ib_chave_mapa, false);
		}
		catch(VBIFile.VBIFileFileNotFoundException | VBIFile.VBIFileInputOutputException e) {
			throw new RuntimeException(e);
		}
	}
}

public final DalbeTorPinpadMoedeiroExtrato MoedeiroExtratoGet() {
	return null;
}

public class DalbeTorCartaoException
	extends 	VeSPinpadCompartilhadoException {
	public static final int CODE_PORTABLE_NAME_INVALID    = 1;
	public static final int CODE_NO_SEPARATOR             = 2;
	public static final int CODE_NUMBER_NOT_FOUND_TRACK1  = 3;

	protected DalbeTorCartaoException(String as_message) {
		super(as_message);
	}

	protected DalbeTorCartaoException(Throwable ao_th_cause) {
		super(ao_th_cause);
	}

	public DalbeTorCartaoException(String as_message, Throwable ao_th_cause) {
		super(as_message, ao_th_cause);
	}

	protected DalbeTorCartaoException(String as_message, int an_code) {
		super(as_message, an_code);
	}

}

@Override
public final void PP_Display(String as_message)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
	try {
		super.PP_Display(as_message);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

@Override
public final String DisplayFormatarEx(String as_pinpad_message, VeSInteger an_visor_linhas, VeSInteger an_visor_colunas) {
	VeSInteger ln_visor_linhas  = an_visor_linhas;
	VeSInteger ln_visor_colunas = an_visor_colunas;
	if(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal != null) {
		if((io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_linhas != null && io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_linhas.compareTo(Integer.valueOf(ln_visor_linhas.intValue())) > 0) || (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_colunas != null && io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_colunas.compareTo(Integer.valueOf(ln_visor_colunas.intValue())) > 0)) {
			ln_visor_linhas = new VeSInteger(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_linhas.intValue());
			ln_visor_colunas = new VeSInteger(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_colunas.intValue());
		}
	}
	return super.DisplayFormatarEx(as_pinpad_message, ln_visor_linhas, ln_visor_colunas);
}

@Override
public final void PP_DisplayEx(String as_message)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
	try {
		super.PP_DisplayEx(as_message);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

@Override
public void PP_EncryptBuffer(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, byte[] ah_to_cryptograph)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
	try {
		super.PP_EncryptBuffer(an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, ah_to_cryptograph);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

@Override
public final void PP_FinishChip(boolean ab_cartao_issuer_emvfullgrade, boolean ab_transacao_rede_comunicacao, String as_transacao_resposta_rede, byte[] ah_transacao_tag_mandatory_optional, byte[] ah_transacao_tag_final, String as_rede_adquirente_informacao, VeSInteger an_comando_timeout)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		super.PP_FinishChip(ab_cartao_issuer_emvfullgrade, ab_transacao_rede_comunicacao, as_transacao_resposta_rede, ah_transacao_tag_mandatory_optional, ah_transacao_tag_final, as_rede_adquirente_informacao, an_comando_timeout);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

public void PP_GenericCmd_Execute(int an_rede, String as_comando, byte[] ah_argumento)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		super.PP_GenericCmd(new VeSInteger(an_rede), as_comando, ah_argumento);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

/**
 * Método para leitura do cartão.
 * Com ab_permite_contactless = true e PIN-Pad com leitor sem contato, tenta a leitura sem contato;
 * se ela não for concluída, a leitura segue pelo CHIP ou tarja magnética.
 *
 * @param ab_permite_contactless permite a leitura sem contato
 */
public void PP_GetCard(boolean ab_permite_contactless)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	if(ab_permite_contactless && io_transaction_manager.io_client.PinpadGet().ib_pinpad_hardware_contactless) {
		int     ln_tentativas_contactless = 0; // 3 encerra as tentativas sem contato
		boolean lb_leitura_ok             = false;
		do {
			try {
				String ls_mensagem = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(108), true);
				PP_GetCardInternal(ls_mensagem);
				if("Contactless".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) && io_transaction_manager.TransactionGet().in_valor != null) {
					// Consistir se a transação sem contato é permitida
					if(TransacaoSemContatoPermitir(in_cartao_rede_adquirente, in_cartao_registro_indice, io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid)) {
						// Consistir limite superior sem contato
						LimiteSuperiorSemContatoConsistir(io_transaction_manager.TransactionGet().in_valor, in_cartao_rede_adquirente, in_cartao_registro_indice, io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid);
						if(io_transaction_manager.TransactionGet().in_valor == null) {
							io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("EXCEDE LIMITE\nSEM CONTATO"));
							io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(109).toString(), null, 30104));
							ln_tentativas_contactless = 2;
						}
						else {
							lb_leitura_ok = true;
						}
					}
					else if (in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) == 0){
						lb_leitura_ok = true;
					}
					else {
						io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("TRNS SEM CONTATO\nNAO PERMITIDA"));
						io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(110).toString()));
						ln_tentativas_contactless = 2;
					}
				}
				else {
					lb_leitura_ok = true;
				}
			}
			catch(VeSPinpadCompartilhadoException ex) {
				if(ex instanceof VeSPinpadCompartilhadoCardContactlessCommunicationErrorException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless++;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessMultipleException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless++;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessInvalidateException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessInterfaceChangeException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessDeviceVerificationException) {
					VBI.Trace("Valor: " + io_transaction_manager.TransactionGet().in_valor);
					MensagemDispositivoMovel();
					ln_tentativas_contactless++;
				}
				else {
					throw ex;
				}
			}
		}
		while(ln_tentativas_contactless < 3 && !lb_leitura_ok);
		if(ln_tentativas_contactless == 3) {
			io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
			io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CONTACTLESS);
			String is_remove_card = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(61), true);
			PP_GetCardInternal(is_remove_card);
		}
	}
	else {
		io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
		String ls_mensagem = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(61), true);
		PP_GetCardInternal(ls_mensagem);
	}
}

private final boolean DispositivelMovelLimiteVerificar() {
	boolean lb_dispositivo_movel_limite_permitir = true;
	DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
	int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
	for(int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
		// Redes sem CHIP não são relevantes para a validação
		if(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) {
			for(int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++) {
				if(io_transaction_manager.TransactionGet().in_valor != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless == true && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile != null && io_transaction_manager.TransactionGet().in_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile) > 0) {
					lb_dispositivo_movel_limite_permitir = false;
					break;
				}
			}
		}
	}
	return lb_dispositivo_movel_limite_permitir;
}

public final void PP_GetCardInternal(String as_screen_message)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	Throwable ex = null;
	VeSInteger[] lo_EMV = io_transaction_manager.TransactionGet().is_rede != null ? new VeSInteger[]{AcquirerEMVIdentifyGet(io_transaction_manager.TransactionGet().is_rede)} : AcquirerEMVIdentifyListGet();
	switch(lo_EMV.length) {
		case 0:
			io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo = null;
			in_cartao_contactless_situacao = 9;
			PP_GetCardProcessar(as_screen_message, VeSInteger.ZERO, (String[])null);
			break;
		case 1:
			PP_GetCardProcessar(as_screen_message, lo_EMV[0], (String[])null);
			break;
		default:
			for(VeSInteger ln_index : lo_EMV) {
				try {
					PP_GetCardProcessar(as_screen_message, ln_index, (String[])null);
					ex = null;
					if(CARTAO_TIPO_MAGNETIC.equals(in_cartao_tipo) == false) {
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackRemove();
					}
					break;
				}
				catch(Exception ex_1) {
					if(ex_1 instanceof VeSPinpadCompartilhadoCardApplicationUnavailableException || ex_1 instanceof VeSPinpadCompartilhadoCardApplicationUnauthorizedException) {
						ex = ex_1;
					}
					else if(ex_1 instanceof VeSPinpadCompartilhadoIssuerPriorityException) {
						String[] ls_cartao_prior = CartaoRoteamentoIdentificar(is_cartao_numero, in_cartao_rede_adquirente.intValue(), in_cartao_registro_indice.intValue());
						if(ls_cartao_prior != null) {
							io_transaction_manager.TransactionGet().is_rede = AcquirerGet(new VeSInteger(ls_cartao_prior[0]), new VeSInteger(ls_cartao_prior[1]));
							ex = null;
							io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackRemove();
							PP_GetCardProcessar(as_screen_message, new VeSInteger(ls_cartao_prior[0]), ls_cartao_prior);
						}
						else {
							if(io_transaction_manager.TransactionGet().is_rede == null) {
								io_transaction_manager.TransactionGet().is_rede = AcquirerGet(in_cartao_rede_adquirente, in_cartao_registro_indice);
							}
						}
						break;
					}
					else {
						throw ex_1;
					}
				}
			} // fim do for
			break;
	} // fim do switch
	if(ex != null) {
		throw new Exception(ex);
	}
}

private final boolean VendaContactlessVerificar()
throws
Exception {
	if(ib_pinpad_hardware_contactless) {
		if(io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao == 0) {
			if(io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Contactless")) {
				return true;
			}
		}
	}
	return false;
}

private static final List<String> AID_ESTENDIDO_MASTERCARD = new ArrayList<String>();

}
